// Stand-in for Play Billing (not served): a local store of one-time products that answers
// unpaid. Its catalogue and purchases are empty unless a test adds to them; answers arrive on the
// main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Map<String, ProductDetails> CATALOGUE = new HashMap<>();
    private static final List<Purchase> PURCHASES = new ArrayList<>();

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;
    private boolean ready;

    /** Test hook: the store offers this one-time product. */
    public static void addProduct(String id, String formattedPrice) {
        CATALOGUE.put(id, new ProductDetails(id, formattedPrice));
    }

    /** Test hook: the store reports this purchase until it is consumed. */
    public static void addPurchase(Purchase purchase) {
        PURCHASES.add(purchase);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private final BillingClient client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the library requires it and fails in build() without it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return client;
        }
    }

    /**
     * Setup always succeeds here and onBillingServiceDisconnected is never called, while the
     * library can lose its connection.
     */
    public void startConnection(BillingClientStateListener l) {
        main.post(() -> {
            ready = true;
            l.onBillingSetupFinished(OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers OK even before startConnection, where the library reports SERVICE_DISCONNECTED; the
     * product type is not checked.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product p : params.products) {
                if (CATALOGUE.containsKey(p.productId)) found.add(CATALOGUE.get(p.productId));
            }
            l.onProductDetailsResponse(OK, found);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        main.post(() -> l.onQueryPurchasesResponse(OK, new ArrayList<>(PURCHASES)));
    }

    /** Nothing is paid here: the flow opens and the buyer cancels it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingClient", "Purchase flow canceled: no payment here");
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return OK;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        main.post(() -> {
            for (Purchase p : PURCHASES) if (p.getPurchaseToken().equals(params.purchaseToken)) p.acknowledged = true;
            l.onAcknowledgePurchaseResponse(OK);
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        main.post(() -> {
            PURCHASES.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
            l.onConsumeResponse(OK, params.purchaseToken);
        });
    }
}
