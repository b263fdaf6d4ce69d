/*
 * Shared base for the Robolectric tests of the colour picker app. Before each test it clears
 * static state. Its helpers seed palettes straight into the app's database, point the app at a
 * local backup server and pump the main looper until a condition holds. They also fetch the latest
 * dialog and fake a left swipe on a list row. Tests build activities with start or Robolectric,
 * then drive them through these helpers. A test must call server() before anything that backs up,
 * and stopServer releases that server after each test.
 */
package com.draderex.android.customcolorpicker;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backupserver.BackupServer;

/** What the tests share: the app, its preferences, palettes, the server, waiting and swiping. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Each test gets a new application, but the local broadcast manager is a static singleton that
     * would still hand broadcasts to the activities of earlier tests; the billing stand-in's
     * recorded purchases are static too.
     */
    @Before
    public void resetStatics() throws Exception {
        // The field is looked up by its private name inside the library, so the reset depends on
        // that name; nulling it makes the next getInstance build a new manager for this test's
        // application.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        BillingClient.clearPurchases();
    }

    /**
     * The cast holds because the test application is MyApplication; the helpers below reach its
     * dbManager through it.
     */
    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private BackupServer server;

    /** Starts the backup server stand-in, to stop after the test, and points the app at it. */
    BackupServer server() throws Exception {
        // Port 0 lets the system pick a free port; port() reads it back so the saved URL names the
        // real one.
        server = BackupServer.start(0);
        // commit writes synchronously, so the address is stored before any activity or background
        // thread reads it.
        prefs().edit().putString("server", "http://127.0.0.1:" + server.port() + "/").commit();
        return server;
    }

    @After
    public void stopServer() {
        // Null when the test never called server(), so nothing is stopped then.
        if (server != null) server.stop();
    }

    /** Has MainActivity back the database up, and gives the code that the server answered. */
    static String backup(MainActivity main) throws InterruptedException {
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("performBackup"));
        // shortId appears in the preferences once the server has answered, so polling for it is
        // how the caller knows the background upload finished.
        waitFor(() -> prefs().getString("shortId", null) != null);
        return prefs().getString("shortId", null);
    }

    /** Adds a palette with these colours ({R, G, B} each, code Cn and name Colour n); its id. */
    static String palette(String name, int[]... colors) {
        DBManager db = app().dbManager;
        // Made only when absent, so seeding works before any activity has opened the database.
        db.query("CREATE TABLE IF NOT EXISTS brand (brandID INTEGER PRIMARY KEY AUTOINCREMENT, brandName TEXT, hex TEXT, active INTEGER);");
        db.query("INSERT INTO brand (brandName, hex) VALUES (?, ?)", name, "197ba3");
        // AUTOINCREMENT ids only grow, so max(brandID) is the row just inserted; a second seeded
        // palette gets id 2 and its colours go in table brand2.
        android.database.Cursor c = db.viewData("SELECT max(brandID) FROM brand");
        c.moveToFirst();
        String id = c.getString(0);
        c.close();
        // Each palette keeps its colours in its own table named brand plus the id; without IF NOT
        // EXISTS this fails if that table already exists.
        db.query("CREATE TABLE brand" + id + " (pcId INTEGER PRIMARY KEY AUTOINCREMENT, pcCode TEXT, pcName TEXT, R INTEGER, G INTEGER, B INTEGER);");
        // For example palette("Oils", new int[] {10, 20, 30}) adds one row: code C1, name Colour
        // 1, R 10, G 20, B 30.
        for (int i = 0; i < colors.length; i++) {
            db.query("INSERT INTO brand" + id + " (pcCode, pcName, R, G, B) VALUES (?, ?, ?, ?, ?)",
                    "C" + (i + 1), "Colour " + (i + 1), colors[i][0], colors[i][1], colors[i][2]);
        }
        return id;
    }

    static int count(String sql) {
        android.database.Cursor c = app().dbManager.viewData(sql);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Runs the main looper until the condition holds, while other threads do their work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Twenty seconds of wall-clock time, after which the test fails with "timed out" instead
        // of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs main-thread work such as broadcast receivers and posted callbacks that
            // background threads wait on; the 20 ms sleep gives those threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Swipes row position of the list to the left and taps its menu item with this title. */
    static void swipeMenu(ListView list, int position, String item) {
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible one.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger lands 10 px from the right edge and drags to a third of the width; on a 480
        // px list that is x 470 to 160, a 310 px move to the left.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 3f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, list.getWidth() / 3f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The row is fetched again after the swipe; its second child is taken as the menu whose
        // children are the item texts.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition())).getChildAt(1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(item)) {
                // Visibility is checked only on a matching item, so an unknown title fails with
                // "no menu item" instead.
                if (menu.getVisibility() != View.VISIBLE) throw new AssertionError("menu not shown");
                menu.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** Lays the list's rows out as the screen would. */
    static void layout(View view) {
        // Without a measure and layout the list creates no child views, so getChildAt would return
        // null; 480 by 800 exact is the fixed screen every test uses.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    static <T extends android.app.Activity> T start(Class<T> type, android.content.Intent intent) {
        // setup runs create, start, resume and makes the activity visible before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
