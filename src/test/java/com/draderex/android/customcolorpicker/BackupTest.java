package com.draderex.android.customcolorpicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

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
        byte[] uploaded = server.file(backup(main));
        assertArrayEquals(Files.readAllBytes(main.getDatabasePath("ccpDB.sqlite").toPath()), uploaded);
    }

    @Test
    public void buyWithoutBillingLeavesTheAppUnpaid() {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        purchase.findViewById(R.id.buyButton).performClick();
        assertEquals("Error Billing is not available here", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(purchase).getNextStartedActivity());
        assertEquals("hindi", paidFlag());
    }

    @Test
    public void ownedPurchaseRefusedByTheServerLosesThePaidState() throws Exception {
        BillingClient.recordPurchase(new Purchase(MainActivity.PRODUCT_ID, "token-1", Purchase.PurchaseState.PURCHASED));
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        purchase.findViewById(R.id.buyButton).performClick();
        Intent restart = shadowOf(purchase).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("oo", paidFlag());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        waitFor(() -> "hindi".equals(paidFlag()));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
    }

    private static String paidFlag() {
        return new EncryptedPreferences.Builder(app()).withEncryptionPassword("YOUR_ENCRYPTION_PASSWORD").build()
                .getString("bayadnaba", "hindi");
    }
}
