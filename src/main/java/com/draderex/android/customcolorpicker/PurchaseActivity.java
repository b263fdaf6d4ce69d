/*
 * Sells the full version as a one-time in-app product. A tap on the buy button connects the
 * billing client. Once connected, launchPurchase looks up the product MainActivity.PRODUCT_ID and
 * starts the billing flow. The result arrives at onPurchasesUpdated, which passes completed
 * purchases to handlePurchases; that method stores the unlock entries in encrypted preferences and
 * restarts the app at MainActivity. A failure at any step appears as a toast.
 */
package com.draderex.android.customcolorpicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the full version and buys it through billing.
 */
public class PurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    String hs = "YOUR_ENCRYPTION_PASSWORD";
    /**
     * Built once in onCreate with this activity as its listener, so the result of
     * launchBillingFlow is delivered to onPurchasesUpdated.
     */
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        // The billing library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        Button buy = findViewById(R.id.buyButton);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection starts on each tap, and launchPurchase runs only after setup
                // reports OK.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) launchPurchase();
                        else error(billingResult);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });
            }
        });
    }

    private void launchPurchase() {
        List<String> skuList = new ArrayList<>();
        skuList.add(MainActivity.PRODUCT_ID);
        // INAPP asks for a one-time product, not a subscription.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    error(billingResult);
                } else if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Purchase Item not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Only one id was asked for, so the first entry is the product.
                    billingClient.launchBillingFlow(PurchaseActivity.this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // OK with a null list does not match this branch and falls through to error.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // When the item is already owned, the store's own purchase list is read, so the unlock
            // entries are written again.
            handlePurchases(billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList());
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            error(billingResult);
        }
    }

    /** A bought full version is stored as MainActivity reads it, and the app starts afresh. */
    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // A purchase that is not yet PURCHASED, for example a pending one, stores nothing.
            if (MainActivity.PRODUCT_ID.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // The entries are encrypted with the password in hs, so reading them needs that
                // same password.
                EncryptedPreferences sc = new EncryptedPreferences.Builder(this).withEncryptionPassword(hs).build();
                // Five fixed string entries; apply writes them asynchronously.
                sc.edit().putString("bayadnaba", "oo").putString("jordan", "taylor").putString("casey", "morgan")
                        .putString("morgan", "robin").putString("sam", "lee").apply();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity in the task, so MainActivity
                // becomes the only screen and Back cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                // Stops at the first matching purchase.
                return;
            }
        }
    }

    private void error(BillingResult billingResult) {
        Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
    }
}
