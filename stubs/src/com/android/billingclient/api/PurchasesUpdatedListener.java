// Stand-in for the Play Billing library, which no registry serves here: a billing service that
// connects and knows the product, owns nothing and cannot take a payment. Only a test's own call
// to BillingClient.recordPurchase gives it a purchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
