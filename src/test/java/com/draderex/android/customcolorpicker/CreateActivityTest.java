/*
 * Tests the screen that edits one palette's colours. The add dialog saves a colour only when all
 * five fields are filled and no channel is above 255. Saved colours are listed by name and deleted
 * through the swipe menu, and the record guide opens after a pause. open passes the palette's name
 * and id as extras. addDialog presses the add button and fills the dialog's fields in FIELDS
 * order.
 */
package com.draderex.android.customcolorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

public class CreateActivityTest extends AppTest {
    /**
     * Order of the values addDialog takes: code, name, R, G, B; passing fewer leaves the later
     * fields empty.
     */
    private static final int[] FIELDS = {R.id.editCode, R.id.editName, R.id.editR, R.id.editG, R.id.editB};

    private CreateActivity open(String id) {
        return start(CreateActivity.class, new Intent(app(), CreateActivity.class).putExtra("name", "Oils").putExtra("id", id));
    }

    private AlertDialog addDialog(CreateActivity create, String... values) {
        create.findViewById(R.id.addColor).performClick();
        AlertDialog dialog = latestDialog();
        for (int i = 0; i < values.length; i++) ((EditText) dialog.findViewById(FIELDS[i])).setText(values[i]);
        return dialog;
    }

    @Test
    public void coloursAreAddedListedAndDeleted() {
        String id = palette("Oils");
        CreateActivity create = open(id);
        // The activity's title comes from the name extra.
        assertEquals("Oils", create.getTitle().toString());
        addDialog(create, "R1", "Red", "200", "10", "10").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        addDialog(create, "B1", "Blue", "10", "10", "200").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted list refresh so both new rows reach the adapter before layout.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = create.findViewById(R.id.listviewC);
        layout(list);
        assertEquals(2, list.getCount());
        assertEquals("Red", ((TextView) list.getChildAt(0).findViewById(R.id.colorName)).getText().toString());
        // Deleting row 0 (Red) needs no confirmation dialog here: the row goes from the table at
        // once, leaving only Blue.
        swipeMenu(list, 0, "Delete");
        assertEquals(1, count("SELECT * FROM brand" + id + " WHERE pcCode = 'B1' AND B = 200"));
        assertEquals(1, count("SELECT * FROM brand" + id));

        // Two seconds of looper time release the delayed start of the record guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent guide = shadowOf(create).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("record", guide.getStringExtra("type"));
    }

    @Test
    public void saveNeedsEveryFieldAndValuesUpTo255() {
        CreateActivity create = open(palette("Oils"));
        AlertDialog dialog = addDialog(create, "R1", "Red", "200", "10");
        Button save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // B is still blank, so Save stays off.
        assertFalse(save.isEnabled());
        ((EditText) dialog.findViewById(R.id.editB)).setText("255");
        assertTrue(save.isEnabled());
        ((EditText) dialog.findViewById(R.id.editR)).setText("300");
        // 300 is above 255 and turns Save off again, while 255 turned it on, so 255 is the highest
        // value accepted.
        assertFalse(save.isEnabled());
    }
}
