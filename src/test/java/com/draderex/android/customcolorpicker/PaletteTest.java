/*
 * Tests the main palette list. Rows show an upper-case first letter, the name and the palette's
 * hex colour. The add dialog and the swipe menu's Rename refuse duplicate or blank names. Edit and
 * a newly created palette open CreateActivity, and Delete removes the row and its colour table.
 * Opening a palette needs at least twelve colours; it counts down trials, then opens the purchase
 * screen once the guides are seen. openMain builds MainActivity and lays its list out; enterName
 * works on the latest dialog.
 */
package com.draderex.android.customcolorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class PaletteTest extends AppTest {
    private MainActivity main;
    private ListView list;

    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.listview);
        layout(list);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the name into the open name dialog and presses its positive button. */
    private void enterName(String name) {
        AlertDialog dialog = latestDialog();
        // The text goes into main.editTextField, not a field found in the dialog, so the helper
        // fits only dialogs built on that field.
        main.editTextField.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String startedClass() {
        // Takes the next started intent off the queue; it fails with a NullPointerException when
        // nothing was started.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listShowsLetterNameAndColourCard() {
        palette("oils");
        openMain();
        // The letter is upper case even for the name "oils".
        assertEquals("O", ((TextView) list.getChildAt(0).findViewById(R.id.lblThumb)).getText().toString());
        assertEquals("oils", ((TextView) list.getChildAt(0).findViewById(R.id.lblName)).getText().toString());
        CardView card = list.getChildAt(0).findViewById(R.id.colorView);
        // The card takes the palette's hex, 197ba3 as palette() seeds it.
        assertEquals(Color.parseColor("#197ba3"), card.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void createNeedsANewNameThenMakesTheTableAndOpensIt() {
        palette("Oils");
        openMain();
        main.findViewById(R.id.add).performClick();
        AlertDialog create = latestDialog();
        assertEquals("Create Palette", title(create));
        // The positive button stays off while the name is empty.
        assertFalse(create.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        enterName("Oils");
        // A taken name brings a "Duplicate!" dialog and adds no row.
        assertEquals("Duplicate!", title(latestDialog()));
        assertEquals(1, count("SELECT * FROM brand"));

        main.findViewById(R.id.add).performClick();
        main.editTextField.setText("   ");
        // Spaces alone count as no name.
        assertFalse(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        enterName("Inks");
        assertEquals(1, count("SELECT * FROM brand WHERE brandName = 'Inks'"));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Inks", edit.getStringExtra("name"));
        // The new palette's colour table exists and is empty.
        assertEquals(0, count("SELECT * FROM brand" + edit.getStringExtra("id")));
    }

    @Test
    public void swipeMenuRenamesEditsAndDeletes() {
        String oils = palette("Oils");
        palette("Inks");
        openMain();
        // Rows follow insertion order here: row 0 is Oils, row 1 is Inks, so renaming Oils to Inks
        // is refused.
        swipeMenu(list, 0, "Rename");
        enterName("Inks");
        assertEquals("Duplicate!", title(latestDialog()));
        swipeMenu(list, 1, "Rename");
        // The leading space is trimmed before the check, so " Oils" still clashes with Oils.
        enterName(" Oils");
        assertEquals("Duplicate!", title(latestDialog()));
        assertEquals(1, count("SELECT * FROM brand WHERE brandName = 'Oils'"));
        swipeMenu(list, 1, "Rename");
        // A blank rename leaves Inks as it was.
        enterName("   ");
        assertEquals(1, count("SELECT * FROM brand WHERE brandName = 'Inks'"));
        swipeMenu(list, 0, "Rename");
        enterName("Acrylics");
        // Rename keeps the brandID and changes only the name.
        assertEquals(1, count("SELECT * FROM brand WHERE brandID = " + oils + " AND brandName = 'Acrylics'"));

        // Laid out again so the rows show the renamed names before the next swipes.
        layout(list);
        swipeMenu(list, 1, "Edit");
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Inks", edit.getStringExtra("name"));

        swipeMenu(list, 0, "Delete");
        AlertDialog confirm = latestDialog();
        assertEquals("Delete Palette Set", title(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Delete asks first; one second of looper time after confirming, both the brand row and
        // table brand plus its id are gone and the list holds one palette.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, count("SELECT * FROM brand WHERE brandID = " + oils));
        assertEquals(0, count("SELECT * FROM sqlite_master WHERE name = 'brand" + oils + "'"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void paletteUnderTwelveColoursAsksForMore() {
        // One colour is under the twelve needed, so only the "Add more colors!" dialog shows and
        // no screen opens.
        palette("Oils", new int[] {1, 2, 3});
        openMain();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Add more colors!", title(latestDialog()));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void fiveTrialsOpenThePickerThenThePurchase() {
        // PickerTest.PALETTE has exactly twelve colours, enough to open the picker.
        palette("Oils", PickerTest.PALETTE);
        openMain();
        // On a first start, unpaid, the Demo Mode dialog shows after a two second delay; accepting
        // it opens the home guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog demo = latestDialog();
        assertEquals("Demo Mode", title(demo));
        demo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("home", guide.getStringExtra("type"));

        // The first open goes straight to the picker; the next four show dialogs counting 4 down
        // to 1, and the negative button still opens the picker, five trials in all.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(PickerActivity.class.getName(), startedClass());
        for (String left : new String[] {"4 trials left.", "3 trials left.", "2 trials left.", "1 trial left."}) {
            list.performItemClick(list.getChildAt(0), 0, 0);
            AlertDialog trial = latestDialog();
            assertEquals(left, String.valueOf(shadowOf(trial).getMessage()));
            trial.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(PickerActivity.class.getName(), startedClass());
        }

        // with every guide seen, a used-up trial opens the purchase
        for (String type : new String[] {"home", "record", "picker"}) {
            // Pressing done clears each type's GuideShow flag, as GuideTest checks.
            GuideActivity done = start(GuideActivity.class, new Intent().putExtra("type", type));
            done.findViewById(R.id.btnDone4).performClick();
        }
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(PurchaseActivity.class.getName(), startedClass());
        // Only the purchase screen started, with nothing queued after it.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }
}
