// Stand-in for Play Billing (not served): the outcome of a store call.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    /** Test hook too: a result to hand a PurchasesUpdatedListener. */
    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
