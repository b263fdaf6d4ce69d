/*
 * Tests the backup and the paid state. A performBackup broadcast must upload the database file to
 * the backup server. A server that keeps failing is retried after a pause, until the main screen
 * is destroyed. The purchase screen must keep the app unpaid when billing is unavailable, and a
 * purchase the server refuses must lose the paid flag. setUp points the app at a fresh
 * BackupServer before each test; the retry test overrides that address with its own failing HTTP
 * server.
 */
package com.draderex.android.customcolorpicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import backupserver.BackupServer;

public class BackupTest extends AppTest {
    private BackupServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @Test
    public void performBackupUploadsTheDatabaseAndKeepsItsShortId() throws Exception {
        palette("Oils", new int[] {10, 20, 30});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // backup returns the short id, and the file the server stored under it must equal the
        // local database file byte for byte.
        byte[] uploaded = server.file(backup(main));
        assertArrayEquals(Files.readAllBytes(main.getDatabasePath("ccpDB.sqlite").toPath()), uploaded);
    }

    @Test
    public void failedBackupTriesAgainAfterAPauseAndAClosedScreenStops() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // A plain JDK HTTP server on a free port that counts each request and answers 500 with no
        // body, which -1 requests.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            tries.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        prefs().edit().putString("server", "http://127.0.0.1:" + failing.getAddress().getPort() + "/").commit();
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("performBackup"));
            // The first attempt has been made; after half a second the count must still be 1, so a
            // failure is not retried at once.
            waitFor(() -> tries.get() == 1);
            Thread.sleep(500);
            assertEquals(1, tries.get());
            // Advancing the main looper's clock by ten seconds releases the delayed retry, so the
            // pause lasts at most that long in looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            waitFor(() -> tries.get() == 2);

            // After destroy, half a second and a further ten seconds of looper time must bring no
            // third attempt.
            main.destroy();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            for (String action : new String[] {"performBackup", "refreshTable", "miniTimer"}) {
                // sendBroadcast returns false when no receiver is registered for the action, so
                // each false shows the destroyed screen unregistered its receiver for it.
                assertFalse(LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(action)));
            }
            Thread.sleep(500);
            assertEquals(2, tries.get());
        } finally {
            // In finally so the port is released even when an assertion fails; 0 stops at once
            // without waiting for open exchanges.
            failing.stop(0);
        }
    }

    @Test
    public void buyWithoutBillingLeavesTheAppUnpaid() {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        purchase.findViewById(R.id.buyButton).performClick();
        // Billing is unavailable in this environment, so the click only shows this toast, opens no
        // screen and leaves the flag at its default.
        assertEquals("Error Billing is not available here", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(purchase).getNextStartedActivity());
        assertEquals("hindi", paidFlag());
    }

    @Test
    public void ownedPurchaseRefusedByTheServerLosesThePaidState() throws Exception {
        // The recorded purchase makes the billing client report the product as owned with token-1;
        // resetStatics clears it before the next test.
        BillingClient.recordPurchase(new Purchase(MainActivity.PRODUCT_ID, "token-1", Purchase.PurchaseState.PURCHASED));
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        purchase.findViewById(R.id.buyButton).performClick();
        Intent restart = shadowOf(purchase).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // After the click the flag reads "oo" and MainActivity is restarted; when that restarted
        // screen checks token-1, the flag returns to "hindi" and the purchase screen opens again.
        assertEquals("oo", paidFlag());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        waitFor(() -> "hindi".equals(paidFlag()));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
    }

    private static String paidFlag() {
        // Reads the flag the app keeps under the key bayadnaba in encrypted preferences, giving
        // "hindi" when the key is absent.
        return new EncryptedPreferences.Builder(app()).withEncryptionPassword("YOUR_ENCRYPTION_PASSWORD").build()
                .getString("bayadnaba", "hindi");
    }
}
