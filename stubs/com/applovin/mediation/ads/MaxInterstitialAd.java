// Stand-in for the AppLovin MAX ad SDK (not rebuilt): every load gives one local house ad
// ("House", zero revenue) on the next main-loop turn; a shown ad hides on the turn after.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxInterstitialAd {
    /** Test hook: the next load fails with no fill. */
    public static boolean failNextLoad;
    private static MaxInterstitialAd showing;
    private final String adUnitId;
    private final Map<String, Object> localExtras = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad, shownAd;

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Context context) { this.adUnitId = adUnitId; }

    public void setListener(MaxAdListener l) { listener = l; }
    public void setRevenueListener(MaxAdRevenueListener l) { revenueListener = l; }
    public void setLocalExtraParameter(String key, Object value) { localExtras.put(key, value); }
    public boolean isReady() { return ad != null; }

    public void loadAd() {
        final boolean fail = failNextLoad;
        failNextLoad = false;
        post(() -> {
            ad = fail ? null : new MaxAd(adUnitId, "House", 0.0);
            if (fail) listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            else listener.onAdLoaded(ad);
        });
    }

    /**
     * Display, revenue and hide happen with no UI here; the SDK shows the ad full screen.
     */
    public void showAd() {
        if (ad == null) {
            listener.onAdDisplayFailed(null, new MaxError(-1, "No ad loaded"));
            return;
        }
        final MaxAd shown = shownAd = ad;
        ad = null;
        showing = this;
        listener.onAdDisplayed(shown);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
        post(() -> {
            shownAd = null;
            if (showing == this) showing = null;
            listener.onAdHidden(shown);
        });
    }

    /** Test hook: a tap on the ad showing, if any. */
    public static void clickShowingAd() {
        if (showing != null) showing.listener.onAdClicked(showing.shownAd);
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
