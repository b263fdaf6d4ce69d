/*
 * Robolectric tests of AboutActivity's restore path against the backup server that setUp starts.
 * The first test creates a palette, backs it up from MainActivity to get a code, checks that
 * AboutActivity shows that code, then follows the import into ImportActivity. The second types an
 * unknown code and expects the failure toast and no started activity. server, palette, backup,
 * waitFor and layout come from AppTest.
 */
package com.draderex.android.customcolorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AboutImportTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test has a server to talk to.
        server();
    }

    @Test
    public void backupCodeShowsAndImportsItsPalettes() throws Exception {
        palette("Oils", new int[] {10, 20, 30});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String code = backup(main);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Backup code: " + code, ((TextView) about.findViewById(R.id.backupCode)).getText().toString());
        // The code field is still empty, so the button starts disabled.
        assertFalse(about.findViewById(R.id.importButton).isEnabled());
        ((EditText) about.findViewById(R.id.codeField)).setText(code);
        about.findViewById(R.id.importButton).performClick();
        // restore runs on its own thread, so the test polls until the start intent appears.
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), next.getComponent().getClassName());

        ImportActivity importing = Robolectric.buildActivity(ImportActivity.class, next).setup().get();
        // Lays out the list so its rows exist before importName is read.
        layout(importing.findViewById(R.id.listviewI));
        assertEquals("Oils", ((TextView) importing.findViewById(R.id.importName)).getText().toString());
    }

    @Test
    public void unknownCodeImportsNothing() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("No backup yet", ((TextView) about.findViewById(R.id.backupCode)).getText().toString());
        ((EditText) about.findViewById(R.id.codeField)).setText("nosuch");
        about.findViewById(R.id.importButton).performClick();
        // Waits for the background request to end and its toast to appear.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No backup found for this code", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started.
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
