// Stand-in for Play Billing (not served): a purchase the store reports.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> products;
    private final String purchaseToken;
    private final int purchaseState;
    private final String originalJson;
    private final String signature;
    boolean acknowledged;

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    /** Test hook: a purchase for BillingClient.addPurchase, not yet acknowledged. */
    public Purchase(List<String> products, String purchaseToken, int purchaseState, String originalJson, String signature) {
        // Unlike Play Billing, whose Purchase reads its fields from the purchase JSON, this stub
        // keeps each value as given, so they need not match originalJson.
        this.products = products;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
