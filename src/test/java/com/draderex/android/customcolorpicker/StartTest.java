/*
 * Launches MainActivity under Robolectric and checks the first dialog it raises. On a normal
 * launch a Demo Mode dialog must appear within two seconds; with one of the listed package names
 * installed, a piracy refusal must appear, must finish the activity when accepted, and must appear
 * again after that package is removed.
 */
package com.draderex.android.customcolorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class StartTest extends AppTest {
    @Test
    public void launcherShowsPaletteListAndDemoModeOnFirstRun() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        app.dbManager.query("INSERT INTO brand (brandName, hex) VALUES (?, ?)", "Oils", "197ba3");

        ListView list = main.findViewById(R.id.listview);
        assertNotNull(list.getAdapter());
        // Advances the main looper's clock by two seconds and runs whatever comes due, so work the
        // activity posted with a delay of up to two seconds has run before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog demo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Demo Mode", shadowOf(demo).getTitle().toString());
    }

    @Test
    public void pirateAppOrStoreIsRefusedAndStaysRefusedAfterUninstall() {
        for (String pirate : new String[] {"ru.aaaaaaas.installer", "cm.aptoide.pt"}) {
            // The preferences are cleared only here, so each package name starts fresh, while the
            // relaunch after removal keeps whatever the first launch left there.
            RuntimeEnvironment.getApplication().getSharedPreferences("sam", 0).edit().clear().commit();
            PackageInfo info = new PackageInfo();
            info.packageName = pirate;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Piracy Apps Detected", shadowOf(refused).getTitle().toString());
            refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The button's handler may post work, so the looper runs it before the test checks
            // that the activity finishes.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.isFinishing());

            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(pirate);
            // Without the reset, the latest dialog could still be the one from the first launch,
            // and the check below would pass even if no new refusal appeared.
            ShadowAlertDialog.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals("Piracy Apps Detected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }
}
