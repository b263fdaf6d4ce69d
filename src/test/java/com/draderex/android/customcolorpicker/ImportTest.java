/*
 * Tests importing palettes from a second database file. setUp seeds two local palettes, Oils and
 * Oils_1, then writes a temp database with four palettes: Oils, Inks, Pastels and Inks again.
 * Their colour tables hold one, two, three and four rows. It then opens ImportActivity and lays
 * its list out. Done must copy only the switched-on rows under names that do not clash, refresh
 * the main list and start a backup; cancel must copy nothing.
 */
package com.draderex.android.customcolorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ImportTest extends AppTest {
    private ImportActivity importing;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // server() is needed because a finished import leads to a backup.
        server();
        palette("Oils");
        palette("Oils_1");
        // The temp file lives at the app's database path under DBManager.TEMP_DB_NAME and is
        // written before the activity opens, which reads it on create.
        SQLiteDatabase temp = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath(DBManager.TEMP_DB_NAME), null);
        temp.execSQL("CREATE TABLE brand (brandID INTEGER PRIMARY KEY AUTOINCREMENT, brandName TEXT, hex TEXT, active INTEGER)");
        String[] names = {"Oils", "Inks", "Pastels", "Inks"};
        for (int i = 0; i < names.length; i++) {
            temp.execSQL("INSERT INTO brand (brandName, hex) VALUES (?, 'fbd03b')", new Object[] {names[i]});
            temp.execSQL("CREATE TABLE brand" + (i + 1) + " (pcId INTEGER PRIMARY KEY AUTOINCREMENT, pcCode TEXT, pcName TEXT, R INTEGER, G INTEGER, B INTEGER)");
            // Palette i gets i + 1 colours with code name plus c and R = c: Oils has one, Inks
            // two, Pastels three and the second Inks four.
            for (int c = 0; c <= i; c++) {
                temp.execSQL("INSERT INTO brand" + (i + 1) + " (pcCode, pcName, R, G, B) VALUES (?, ?, ?, 2, 3)", new Object[] {names[i] + c, "Paint " + c, c});
            }
        }
        temp.close();
        importing = Robolectric.buildActivity(ImportActivity.class).setup().get();
        list = importing.findViewById(R.id.listviewI);
        layout(list);
    }

    private Switch rowSwitch(int position) {
        // position counts from the first row on screen, which here is the top of the list.
        return list.getChildAt(position).findViewById(R.id.switchOne);
    }

    @Test
    public void doneCopiesTheChosenPalettesUnderFreeNamesAndRefreshesTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Pastels", ((TextView) list.getChildAt(2).findViewById(R.id.importName)).getText().toString());
        // Every row starts switched on.
        assertTrue(rowSwitch(0).isChecked() && rowSwitch(1).isChecked() && rowSwitch(2).isChecked());
        Switch all = importing.findViewById(R.id.switchAll);
        all.setChecked(false);
        // Laying out again rebinds the rows so their switches show the state switchAll gave them.
        layout(list);
        assertFalse(rowSwitch(0).isChecked() || rowSwitch(1).isChecked() || rowSwitch(2).isChecked());
        all.setChecked(true);
        layout(list);
        // Only Pastels is left off.
        rowSwitch(2).setChecked(false);

        importing.findViewById(R.id.buttonDoneI).performClick();
        assertTrue(importing.isFinishing());
        // Oils and Oils_1 already exist, so the imported Oils becomes Oils_2; the two Inks arrive
        // as Inks and Inks_1, giving 2 local plus 3 copied, 5 palettes.
        assertEquals(1, count("SELECT * FROM brand WHERE brandName = 'Oils_2'"));
        assertEquals(0, count("SELECT * FROM brand WHERE brandName = 'Pastels'"));
        assertEquals(5, count("SELECT * FROM brand"));
        android.database.Cursor c = app().dbManager.viewData("SELECT brandID FROM brand WHERE brandName = 'Inks'");
        c.moveToFirst();
        // The first Inks keeps its two colours with their codes, names and values.
        assertEquals(1, count("SELECT * FROM brand" + c.getString(0) + " WHERE pcCode = 'Inks1' AND pcName = 'Paint 1' AND R = 1"));
        assertEquals(2, count("SELECT * FROM brand" + c.getString(0)));
        c = app().dbManager.viewData("SELECT brandID FROM brand WHERE brandName = 'Inks_1'");
        c.moveToFirst();
        // Inks_1 is the second Inks, with four colours.
        assertEquals(4, count("SELECT * FROM brand" + c.getString(0)));

        // Runs the refresh the import sends to the main screen; the shortId wait then shows a
        // backup followed.
        shadowOf(Looper.getMainLooper()).idle();
        ListView mainList = main.findViewById(R.id.listview);
        assertEquals(5, mainList.getAdapter().getCount());
        waitFor(() -> prefs().getString("shortId", null) != null);
    }

    @Test
    public void cancelCopiesNothing() {
        importing.findViewById(R.id.buttonCancelI).performClick();
        assertTrue(importing.isFinishing());
        // Only the two seeded palettes remain.
        assertEquals(2, count("SELECT * FROM brand"));
    }
}
