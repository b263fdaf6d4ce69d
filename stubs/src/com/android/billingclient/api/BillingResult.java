// Stand-in for the Play Billing library, which no registry serves here: a billing service that
// connects and knows the product, owns nothing and cannot take a payment. Only a test's own call
// to BillingClient.recordPurchase gives it a purchase.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
