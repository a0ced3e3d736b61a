/*
 * Wraps the Play Billing client for one-time (INAPP) products behind static entry points, which
 * all work on the single instance that Init creates, so Init must run first. The constructor
 * builds the client, registers a connectivity receiver and connects. Once connected, it loads
 * product details into skuDetailsMap, then queries owned purchases and runs any callbacks queued
 * in queryPurchaseCallbacks. Purchase-flow results arrive in onPurchasesUpdated. Each purchase is
 * checked against a key assembled by getPublicKey, acknowledged when needed, and reported per
 * product to Native.ProcessProductPurchase with a result code.
 */
package com.garnolia.mahjong.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements PurchasesUpdatedListener so the billing client delivers purchase-flow results to
 * onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    /**
     * Set by Init; every static method dereferences it, so calling any of them before Init throws
     * NullPointerException.
     */
    private static BillingManager instance;

    private final Activity mActivity;
    /**
     * True after a setup result of OK and false after a disconnect; executeServiceRequest and
     * queryPurchases both branch on it.
     */
    private boolean mIsServiceConnected;
    private BillingClient mBillingClient;

    // inapp SKU ID's
    private final List<String> productIDs;
    /**
     * Product details keyed by product ID, filled by the querySkuDetails callback; while it is
     * empty, the connectivity receiver keeps retrying the queries.
     */
    private final Map<String, ProductDetails> skuDetailsMap = new HashMap<>();
    /**
     * Purchases collected from every successful queryPurchases result; GetPurchasedProducts and
     * ClearPurchases read from it.
     */
    private final Set<Purchase> purchases = new HashSet<>();

    /**
     * Work to run after the next successful purchase query; the list is cleared after it runs, so
     * each entry runs once.
     */
    private final List<Runnable> queryPurchaseCallbacks = new ArrayList<>();

    /**
     * Starts an asynchronous consume for each held purchase; the set itself is not changed here.
     */
    public static void ClearPurchases() {
        for (Purchase p : instance.purchases) {
            ConsumePurchase(p);
        }
    }

    private BroadcastReceiver broadcastReceiver;

    /**
     * ids is kept by reference, and a successful querySkuDetails clears productIDs, so the list
     * the caller passed is emptied too.
     */
    public BillingManager(Activity context, ArrayList<String> ids) {
        mActivity = context;

        mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases()
                .build();

        registerReceiver();
        productIDs = ids;

        // Details are queried first, then purchases; the purchase query also queues
        // Native::CheckForRefunds for when its result arrives.
        startServiceConnection(() -> {
            querySkuDetails();
            queryPurchaseOnConnection();
        });
    }

    /**
     * Does nothing for null; otherwise it consumes by purchase token through the instance's client
     * and returns before the result arrives.
     */
    public static void ConsumePurchase(@Nullable Purchase purchase) {
        if (purchase == null) return;

        String purchaseToken = purchase.getPurchaseToken();

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

        ConsumeResponseListener listener =
                (billingResult, purchaseToken1) -> {
                    new StringBuilder().append("onConsumeResponse: ").append(purchaseToken1);
                };

        instance.mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Reacts to connectivity broadcasts by retrying the details and purchase queries, but only
     * while details have never loaded successfully.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            if (isConnected) {
                // A successful details query empties productIDs, so from then on this condition is
                // false and the receiver stops querying; an empty ID list also skips it.
                if (!productIDs.isEmpty() && skuDetailsMap.isEmpty()) {
                    querySkuDetails();
                    queryPurchases();
                }
            }

        }
    }

    /**
     * Returns true only when details for id are cached; otherwise it starts a new connection that
     * reruns both queries and returns false at once, so a later call may see true.
     */
    private boolean DoesProductExistImpl(String id) {
        if (skuDetailsMap.containsKey(id)) return true;

        startServiceConnection(() -> {
            querySkuDetails();
            queryPurchaseOnConnection();
        });

        return false;
    }

    public static boolean DoesProductExist(String id) {
        return instance.DoesProductExistImpl(id);
    }

    /**
     * Returns "" when the product's details are not loaded or it has no one-time offer; otherwise
     * the store's formatted price string.
     */
    public static String GetPriceString(String sku) {
        ProductDetails d = instance.skuDetailsMap.get(sku);
        if (d == null) return "";

        ProductDetails.OneTimePurchaseOfferDetails offerDetails = d.getOneTimePurchaseOfferDetails();
        if (offerDetails == null) return "";

        return offerDetails.getFormattedPrice();
    }

    /**
     * Starts a refresh query but builds the result from the current set without waiting for it, so
     * products from this refresh show up on a later call.
     */
    public static String[] GetPurchasedProducts() {
        new StringBuilder().append("GetPurchases: ").append(instance.purchases.size());

        instance.queryPurchases();

        ArrayList<String> skus = new ArrayList<>();
        // A purchase listing several products contributes each of them, and the same ID can appear
        // more than once if several purchases contain it.
        for (Purchase p : instance.purchases) skus.addAll(p.getProducts());

        return skus.toArray(new String[0]);
    }

    /**
     * Each call builds a new manager and billing client and replaces the previous instance;
     * product IDs come from Native.GetInAppIdentifiers.
     */
    public static void Init(Activity context) {
        instance = new BillingManager(context, Native.GetInAppIdentifiers());
    }

    /**
     * Looks up cached details for sku and starts the purchase flow with them; the outcome arrives
     * later through onPurchasesUpdated.
     */
    public static void InitiateInAppPurchaseFlow(String sku) {
        instance.InitiateInAppPurchaseFlowImpl(instance.getSkuDetails(sku));
    }

    /**
     * Only unregisters the connectivity receiver; the billing connection is ended separately by
     * destroy.
     */
    public static void onDestroy() {
        instance.unregisterReceiver();
    }

    /**
     * Lowers every character code by one, e.g. "b" becomes "a"; used for one piece of the public
     * key.
     */
    private String decrementString(String anInput) {
        StringBuilder temp1 = new StringBuilder();
        for (int i = 0; i < anInput.length(); ++i) temp1.append((char) (anInput.charAt(i) - 1));
        return temp1.toString();
    }

    /**
     * Only ends the connection when the client is ready; after that mBillingClient is null, so
     * methods that use it would throw.
     */
    public void destroy() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Runs the request at once when connected; otherwise makes one connection attempt and runs it
     * only if setup returns OK, so on a failed setup the request is dropped.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Builds the verification key by joining three pieces: the first reversed, the second with
     * each character lowered by one, and the third XORed with 2. The result goes to
     * Security.verifyPurchase.
     */
    private String getPublicKey() {
        String s = "Zs8U8uciKWus5OHW+2Nhx9XIJ6r0UZCYuzC+G9zEUW3NGMNbY4jVAaQ9K7WD8Jff0P0ufW6GtHKDEOgAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM";
        String string2 = "oNQhwhzFmmNPTlpcVdwrQE6dStIqCmvek7y5[CmNp1{4y,dLjsh4I0q6:u470J2Ce,kWdVForE5PYki,4r8DOr{BDDtMIbWIBnS8B6{[Ss6lp9NB33SwvJJISnwSu4IHmeDVn8Tezm{L9";
        String string3 = "))I{rhSQ{od;0LWapoKwtdAMc-lnCeUAvqo)@i:V72gr-0o7stAuQW`0ju:0:{[5xGuLjEVX:haQHCMo4f0FRkohmINgIaSP1f[E7uFOjNdFWE@pc3kk3wfdTuKFCSC@";
        return reverseString(s) + decrementString(string2) + xorString(string3);
    }

    /**
     * Purchases with a bad signature are reported and not acknowledged; verified ones are reported
     * with iCode whatever their purchase state, and acknowledged only when PURCHASED and not yet
     * acknowledged.
     */
    private void handlePurchase(Purchase purchase, final int iCode) {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            // Invalid purchase
            // show error to user
            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            // Each product of the rejected purchase is reported with the fixed code 5 instead of
            // iCode.
            for (String s : purchase.getProducts()) Native.ProcessProductPurchase(s, 5);
            return;
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                // Acknowledgement runs asynchronously; the purchase is reported below without
                // waiting for it.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                });
            }
        }

        new StringBuilder().append("Got a verified purchase: ").append(purchase);
        // Every product in the purchase is reported with iCode, which is the OK response code when
        // called from onPurchasesUpdated.
        for (String s : purchase.getProducts()) Native.ProcessProductPurchase(s, iCode);
    }

    /**
     * Wraps the single product's details into the flow parameters; the launch goes through
     * executeServiceRequest, so a disconnected client reconnects first.
     */
    public void initiatePurchaseFlow(ProductDetails skuDetails) {
        ImmutableList<BillingFlowParams.ProductDetailsParams> immutableList =
                ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());

        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(immutableList).build();

        executeServiceRequest(() -> mBillingClient.launchBillingFlow(mActivity, purchaseParams));
    }

    /**
     * Each purchase in an OK result is handled with the OK code; any other outcome, including OK
     * with a null list, becomes one report with an empty product ID carrying the response code.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Log.w(TAG, "onPurchasesUpdated() got resultCode: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase, billingResult.getResponseCode());
            }
        } else {
            Native.ProcessProductPurchase("", billingResult.getResponseCode());
        }
    }

    /**
     * The callback is queued inside the request, so it is added only once a connection exists; if
     * the query then fails, it stays queued for the next successful one.
     */
    private void queryPurchaseOnConnection() {
        executeServiceRequest(() -> {
            queryPurchaseCallbacks.add(Native::CheckForRefunds);
            queryPurchases();
        });
    }

    /**
     * Does nothing when not connected and, unlike executeServiceRequest, tries no reconnect; an OK
     * result adds every returned purchase to the set.
     */
    private void queryPurchases() {
        new StringBuilder().append("queryPurchases with mIsServiceConnected = ").append(mIsServiceConnected);

        if (mIsServiceConnected) {
            QueryPurchasesParams queryPurchasesParams =
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

            mBillingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, list) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : list) {
                        new StringBuilder().append(" - purchase= ").append(purchase.toString());
                        purchases.add(purchase);
                    }

                    // Callbacks run only after the set has been updated, then the list is cleared
                    // so each queued callback runs exactly once.
                    for (Runnable runnable : queryPurchaseCallbacks) runnable.run();
                    queryPurchaseCallbacks.clear();
                } else {
                    Log.e(TAG, "queryPurchases() got responseCode: " + billingResult.getResponseCode());
                }
            });
        }
    }

    /**
     * The product list is built from productIDs before the request runs. An OK result stores each
     * returned detail by ID and clears productIDs; IDs the store does not return stay absent from
     * the map. A failure keeps the IDs so the connectivity receiver can retry.
     */
    public void querySkuDetails() {
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();

        for (String id : productIDs) skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(BillingClient.ProductType.INAPP).build());

        executeServiceRequest(() -> {
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();

            ProductDetailsResponseListener listener =
                    (billingResult, productDetailsList) -> {
                        // Process the result
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (ProductDetails productDetails : productDetailsList) skuDetailsMap.put(productDetails.getProductId(), productDetails);
                            productIDs.clear();
                        } else {
                            Log.e(TAG, "querySkuDetailsAsync() got responseCode: " + billingResult.getResponseCode());
                        }
                    };

            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
        });
    }

    /**
     * Each call creates a new ConnectivityReceiver and overwrites the field, so unregisterReceiver
     * removes only the latest registration.
     */
    public void registerReceiver() {
        IntentFilter f = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcastReceiver = new ConnectivityReceiver();
        mActivity.registerReceiver(broadcastReceiver, f);
    }

    /**
     * Returns the characters in reverse order, e.g. "abc" becomes "cba".
     */
    private String reverseString(String anInput) {
        StringBuilder temp = new StringBuilder(anInput);
        StringBuilder temp2 = temp.reverse();
        return temp2.toString();
    }

    /**
     * Returns null when details for sku have not been loaded.
     */
    public ProductDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /**
     * On OK setup sets the connected flag and runs executeOnSuccess if given; on any other setup
     * result the flag is left as it is and the runnable is dropped; a disconnect clears the flag.
     */
    public void startServiceConnection(@Nullable final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                new StringBuilder().append("Setup finished. Response code: ").append(billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    private void InitiateInAppPurchaseFlowImpl(ProductDetails skuDetails) {
        initiatePurchaseFlow(skuDetails);
    }

    /**
     * XOR with 2 flips one bit of each character, e.g. 'a' (97) becomes 'c' (99); applying it
     * twice returns the input.
     */
    private String xorString(String anInput) {
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < anInput.length(); ++i) temp.append((char) (anInput.charAt(i) ^ 2));
        return temp.toString();
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        new StringBuilder().append("verifyValidSignature signedData: ").append(signedData).append(" signature ").append(signature);
        try {
            // An IOException counts as a bad signature, so handlePurchase reports it with code 5.
            return Security.verifyPurchase(getPublicKey(), signedData, signature);
        } catch (IOException e) {
            // Some error occurred
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Removes the receiver registered by registerReceiver.
     */
    public void unregisterReceiver() {
        mActivity.unregisterReceiver(broadcastReceiver);
    }
}
