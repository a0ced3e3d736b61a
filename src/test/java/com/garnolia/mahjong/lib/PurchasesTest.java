/*
 * Checks in-app purchases through BillingManager as the launched game sets it up, plus Security's
 * signature check. The BillingClient used here lets the test add catalogue products and owned
 * purchases through static methods. Store answers arrive on the main looper, so each step is
 * followed by idleMain before its effect is checked. The engine hears about purchases as
 * ProcessProductPurchase calls with a product id and a response code. Security.verifyPurchase is
 * tested on its own, with an RSA key pair made for the test.
 */
package com.garnolia.mahjong.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garnolia.mahjongfree.Game;
import com.garnolia.mahjongfree.MahjongFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** In-app purchases: BillingManager as Mahjong.onCreate sets it up, and Security. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /**
     * Builds the activity without moving it through its lifecycle, so each test chooses how far to
     * take it with create() or setup().
     */
    private static ActivityController<MahjongFree> launch() {
        return Robolectric.buildActivity(MahjongFree.class, Game.launchIntent());
    }

    /**
     * An exact match against one logged engine call.
     */
    private static boolean engineGot(String call) {
        return Game.engineCalls().contains(call);
    }

    @Test
    public void buyingInTheLaunchedGame() {
        launch().create();
        // The catalogue has not answered yet.
        assertFalse(BillingManager.DoesProductExist("hint_pack"));
        // An unknown product gives an empty price string, not null.
        assertEquals("", BillingManager.GetPriceString("hint_pack"));
        assertFalse(engineGot("CheckForRefunds()"));

        // Adding the product and idling lets the catalogue answer; the refund check reaches the
        // engine only after that answer.
        BillingClient.addProduct("hint_pack", "€0.99");
        Game.idleMain();
        assertTrue(engineGot("CheckForRefunds()"));
        assertTrue(BillingManager.DoesProductExist("hint_pack"));
        assertEquals("€0.99", BillingManager.GetPriceString("hint_pack"));
        assertFalse(BillingManager.DoesProductExist("no_such_product"));

        // The flow ends as cancelled with no product, so the engine gets an empty id together with
        // USER_CANCELED.
        BillingManager.InitiateInAppPurchaseFlow("hint_pack");
        Game.idleMain();
        assertTrue(engineGot("ProcessProductPurchase(, " + BillingClient.BillingResponseCode.USER_CANCELED + ")"));
    }

    @Test
    public void storePurchasesAreListedRejectedAndConsumed() {
        // A unique token prefix keeps these purchases apart from any that other tests added to the
        // static store.
        String t = "t" + System.nanoTime();
        Purchase ads = new Purchase(List.of("remove_ads"), t + "a", Purchase.PurchaseState.PURCHASED, "{\"a\":1}", "c2lnbmF0dXJl");
        Purchase hints = new Purchase(List.of("hint_pack"), t + "h", Purchase.PurchaseState.PURCHASED, "{\"h\":1}", "c2lnbmF0dXJl");
        BillingClient.addPurchase(ads);
        BillingClient.addPurchase(hints);
        // setup() takes the game all the way to resumed, so its purchase query has returned before
        // the products are listed.
        MahjongFree game = launch().setup().get();
        List<String> listed = Arrays.asList(BillingManager.GetPurchasedProducts());
        assertTrue(listed.contains("remove_ads") && listed.contains("hint_pack"));

        // What the store hands the listener does not verify: code 5, no acknowledge.
        new BillingManager(game, new ArrayList<>()).onPurchasesUpdated(new BillingResult(0), List.of(ads));
        // The engine call is posted to the main looper, so it is logged only after idling.
        Game.idleMain();
        assertTrue(engineGot("ProcessProductPurchase(remove_ads, 5)"));
        assertFalse(engineGot("ProcessProductPurchase(remove_ads, 0)"));
        assertFalse(ads.isAcknowledged());

        // ClearPurchases consumes every owned purchase, so a fresh client's query afterwards finds
        // neither of them.
        BillingManager.ClearPurchases();
        Game.idleMain();
        List<Purchase> left = new ArrayList<>();
        BillingClient.newBuilder(game).build().queryPurchasesAsync(QueryPurchasesParams.newBuilder().build(), (r, l) -> left.addAll(l));
        Game.idleMain();
        assertFalse(left.contains(ads) || left.contains(hints));

        // The manager listens for connectivity broadcasts; onDestroy must unregister exactly one
        // receiver for that action.
        Intent net = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        int receivers = shadowOf(game.getApplication()).getReceiversForIntent(net).size();
        BillingManager.onDestroy();
        assertEquals(receivers - 1, shadowOf(game.getApplication()).getReceiversForIntent(net).size());
    }

    @Test
    public void verifyPurchaseChecksTheSignatureWithTheKey() throws Exception {
        // A 1024-bit key keeps generation fast. Signing with SHA1withRSA matches what
        // verifyPurchase checks, since the valid case must pass.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair pair = g.generateKeyPair();
        String key = b64(pair.getPublic().getEncoded());
        String data = "{\"productId\":\"remove_ads\"}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(pair.getPrivate());
        s.update(data.getBytes(StandardCharsets.UTF_8));
        String sig = b64(s.sign());

        assertTrue(Security.verifyPurchase(key, data, sig));
        // A trailing space changes the signed bytes, so verification fails.
        assertFalse(Security.verifyPurchase(key, data + " ", sig));
        // Signatures that are wrong or too short give false rather than an exception.
        assertFalse(Security.verifyPurchase(key, data, "AAAA"));
        assertFalse(Security.verifyPurchase(key, data, "A"));
        // An empty argument of any kind gives false, even an empty key.
        assertFalse(Security.verifyPurchase("", data, sig));
        assertFalse(Security.verifyPurchase(key, "", sig));
        assertFalse(Security.verifyPurchase(key, data, ""));
        // A non-empty key that cannot be decoded into a public key ends in IOException, unlike the
        // empty key above.
        for (String bad : new String[] {b64(new byte[] {1, 2, 3}), "A"}) {
            try {
                Security.verifyPurchase(bad, data, sig);
                fail(bad);
            } catch (IOException expected) {
            }
        }
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }
}
