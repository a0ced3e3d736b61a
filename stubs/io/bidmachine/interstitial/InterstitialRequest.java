// Stand-in for the BidMachine ad SDK (not rebuilt): on the next main-loop turn a house ad
// ("House") wins the auction at the highest price floor; it never expires.
package io.bidmachine.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.bidmachine.PriceFloorParams;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class InterstitialRequest {
    private final AdRequestListener listener;
    private final PriceFloorParams floors;
    private AuctionResult result;

    public interface AdRequestListener {
        void onRequestSuccess(InterstitialRequest request, AuctionResult result);
        void onRequestFailed(InterstitialRequest request, BMError error);
        void onRequestExpired(InterstitialRequest request);
    }

    public static class Builder {
        private AdRequestListener listener;
        private PriceFloorParams floors = new PriceFloorParams();

        public Builder setListener(AdRequestListener l) { listener = l; return this; }
        public Builder setPriceFloorParams(PriceFloorParams p) { floors = p; return this; }
        public InterstitialRequest build() { return new InterstitialRequest(this); }
    }

    private InterstitialRequest(Builder b) {
        listener = b.listener;
        floors = b.floors;
    }

    /**
     * Asks no server, unlike the SDK: on the next main-loop turn it reports a win at the highest
     * floor, or zero.
     */
    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            double price = 0;
            for (double floor : floors.floors.values()) price = Math.max(price, floor);
            listener.onRequestSuccess(this, result = new AuctionResult("House", price));
        });
    }

    public AuctionResult getAuctionResult() { return result; }
    /**
     * Always false here; SDK requests do expire.
     */
    public boolean isExpired() { return false; }

    public void notifyMediationWin() { Log.i("BidMachine", "won at " + result.getPrice()); }
    public void notifyMediationLoss(String network, double price) { Log.i("BidMachine", "lost to " + network + " at " + price); }
}
