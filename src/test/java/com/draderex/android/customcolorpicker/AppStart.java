/*
 * Points the server preference at a BackupServer on this machine before MainActivity is built, so
 * every request the app makes during the run reaches that server. The screen's views are walked
 * depth-first for their texts. The looper is then advanced two seconds so delayed work can run,
 * and any alert dialog shown by then is printed.
 */
package com.draderex.android.customcolorpicker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import backupserver.BackupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: runs the app in Robolectric against the backup server stand-in, prints the
 * texts of the first screen and saves a picture of it as target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The port actually in use is read back with port() below, when the preference is written.
        BackupServer server = BackupServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes the value before returning, so MainActivity sees it when it is created.
        app.getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("server", "http://127.0.0.1:" + server.port() + "/").commit();
        // The manifest's launch intent, the same one a normal app start would use.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View screen = main.getWindow().getDecorView();
        System.out.println("== first screen: " + main.getClass().getSimpleName());
        printTexts(screen);
        // setup has already measured and laid out the window, so the size is not zero;
        // createBitmap would throw for a width or height of zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/first-screen.png");
        // Two seconds is enough to run posts delayed by up to 2000 ms, such as a guide or dialog
        // started from a Handler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("== dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
        server.stop();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // An empty TextView prints nothing. An ImageButton is not a TextView, so its content
        // description is printed instead.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageButton) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, which is usually drawing order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
