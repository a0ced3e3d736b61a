// Stand-in for the BidMachine ad SDK (not rebuilt): loads the request's house ad on the next
// main-loop turn; a shown ad closes on the turn after.
package io.bidmachine.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.bidmachine.BidMachineAd;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class InterstitialAd implements BidMachineAd {
    private InterstitialListener listener;
    private AuctionResult result;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setListener(InterstitialListener l) { listener = l; }
    public AuctionResult getAuctionResult() { return result; }
    public boolean isLoaded() { return loaded; }
    public boolean canShow() { return loaded; }

    public void load(InterstitialRequest request) {
        post(() -> {
            result = request.getAuctionResult();
            loaded = result != null && !request.isExpired();
            if (loaded) listener.onAdLoaded(this);
            else listener.onAdLoadFailed(this, new BMError("No auction result"));
        });
    }

    /**
     * Shows nothing: the impression fires at once and the close follows on the next turn, while a
     * real ad closes when the user dismisses it.
     */
    public void show() {
        loaded = false;
        listener.onAdImpression(this);
        post(() -> listener.onAdClosed(this, false));
    }

    public void destroy() { loaded = false; listener = null; }

    // Nothing reaches a destroyed ad's listener.
    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) r.run(); });
    }
}
