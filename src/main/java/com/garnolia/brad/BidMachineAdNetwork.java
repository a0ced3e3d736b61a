/*
 * Wraps BidMachine interstitials as one ad network behind JavaExternalAdNetwork, reporting each
 * stage to native code through the base class callbacks. A fetch builds a request with a price
 * floor and sends it. On request success, InterstitialRequestListener loads an InterstitialAd from
 * that request, and InterstitialEventListener reports whether the load worked. ShowAd reports
 * revenue derived from the auction price and arms expectingDismiss, so closing reports one
 * dismissal and destroys the shown ad. interstitialRequest is replaced on every fetch, and postbid
 * win and loss notices go to the latest one.
 */
package com.garnolia.brad;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import io.bidmachine.BidMachine;
import io.bidmachine.BidMachineAd;
import io.bidmachine.PriceFloorParams;
import io.bidmachine.interstitial.InterstitialAd;
import io.bidmachine.interstitial.InterstitialListener;
import io.bidmachine.interstitial.InterstitialRequest;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class BidMachineAdNetwork extends JavaExternalAdNetwork
{
    /**
     * Set only when a request succeeds and a load starts; null again after a load failure or a
     * dismissal.
     */
    private InterstitialAd interstitialAd;
    /**
     * Latest request; NotifyPostbidWin and NotifyPostbidLoss read it, so calling them before any
     * fetch throws NullPointerException.
     */
    private InterstitialRequest interstitialRequest;
    /**
     * One builder reused across fetches; each fetch overwrites its price floor and builds a new
     * request from it.
     */
    private InterstitialRequest.Builder interstitialRequestBuilder;

    /**
     * True from a successful show until the first dismissal, so a close callback and a DismissAd
     * call together report AdDismissed only once.
     */
    private boolean expectingDismiss = false;
    private Activity appActivity;
    static public String TAG = "BidMachine";

    /**
     * Factory placed in the ad creator list; it returns null instead of an instance when
     * IsDeviceCompatible is false.
     */
    static AdNetworkCreator getCreator()
    {
        return (long externalAdNetworkWrapper) ->
        {
            if(IsDeviceCompatible())
            {
                return new BidMachineAdNetwork(externalAdNetworkWrapper);
            }

            return null;
        };
    }

    /**
     * On an incompatible device the constructor returns early, leaving appActivity and the builder
     * null. Otherwise it initializes the SDK with the activity stored by
     * JavaExternalAdNetwork.Init, which must already have run.
     */
    public BidMachineAdNetwork(long externalAdNetworkWrapper)
    {
        super(externalAdNetworkWrapper);

        if(!IsDeviceCompatible())
        {
            Log.i(TAG, "Device sdk version too low, can't use BidMachine ad network.  Sdk Level = " + Integer.toString(Build.VERSION.SDK_INT));

            return;
        }

        appActivity = JavaExternalAdNetwork.GetActivity();

        BidMachine.setLoggingEnabled(true);

        BidMachine.initialize(appActivity.getApplicationContext(), "YOUR_BIDMACHINE_SELLER_ID");

        interstitialRequestBuilder = new InterstitialRequest.Builder();
        interstitialRequestBuilder.setListener(new InterstitialRequestListener());
    }

    public static void SetGDPRConsent(boolean consent)
    {
        BidMachine.setConsentConfig(consent, "");
    }

    /**
     * The placement is ignored and a floor of zero is used.
     */
    public void FetchAd(String placement)
    {
        FetchAdWithPriceFloor(0);
    }

    public String GetName()
    {
        return "bidmachine";
    }

    /**
     * Returns true on every device, so each check on it takes the compatible branch.
     */
    public static boolean IsDeviceCompatible()
    {
        return true;
    }

    public boolean IsInitialized()
    {
        return BidMachine.isInitialized();
    }

    public boolean IsReady()
    {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Reached from the SDK close callback and from DismissAdOnMainThread; the flag turns the
     * second of the two into a no-op.
     */
    public void DismissAd()
    {
        if(expectingDismiss)
        {
            expectingDismiss = false;
            destroyInterstitialAd();
            AdDismissed();
        }
    }

    public void ShowAd()
    {
        AdRevenueData data = new AdRevenueData();
        data.currency = "USD";

        // All three checks must pass; an auction price of 2.5 then gives revenue 0.0025. If any
        // check fails, AdDismissed is reported and neither expectingDismiss nor AdWillShow is set.
        if(interstitialAd != null && interstitialAd.canShow() && interstitialAd.isLoaded())
        {
            // The auction price is CPM, so dividing by 1000 gives the revenue per impression.
            data.revenue = GetPrice() / 1000;
            data.networkName = GetMediatedNetworkName(interstitialAd);
            interstitialAd.show();
        }
        else
        {
            // Nothing shows, so the show ends at once, as a failed show does.
            AdDismissed();
            return;
        }

        expectingDismiss = true;

        AdWillShow(data);
    }

    /**
     * The request is sent before the compatibility check, which only logs.
     */
    public void FetchAdWithPriceFloor(double priceFloorCPM)
    {
        FetchBidMachineInterstitial(priceFloorCPM);

        if(!IsDeviceCompatible())
        {
            Log.i("BidMachine", "Device sdk version too low, can't use BidMachine ad network.  Sdk Level = " + Integer.toString(Build.VERSION.SDK_INT));
        }
    }

    /**
     * Returns 0.0 when no ad is loaded, for example after a dismissal destroyed it.
     */
    public double GetPrice()
    {
        if(interstitialAd != null && interstitialAd.isLoaded())
        {
            return interstitialAd.getAuctionResult().getPrice();
        }
        return 0.0;
    }

    public void NotifyPostbidWin()
    {
        interstitialRequest.notifyMediationWin();
    }

    public void NotifyPostbidLoss(String networkName, double networkPrice)
    {
        interstitialRequest.notifyMediationLoss(networkName, networkPrice);
    }

    /**
     * The floor is registered under the key "mediation_price"; the request answers asynchronously
     * through InterstitialRequestListener.
     */
    private void FetchBidMachineInterstitial(double priceFloor)
    {
        PriceFloorParams priceFloorParams = new PriceFloorParams()
                .addPriceFloor("mediation_price", priceFloor);

        interstitialRequestBuilder.setPriceFloorParams(priceFloorParams);

        interstitialRequest = interstitialRequestBuilder.build();

        interstitialRequest.request(appActivity.getApplicationContext());
    }

    /**
     * Called on request success. A request with no auction result, or one that has expired, counts
     * as a fetch failure instead of being loaded.
     */
    private void LoadInterstitialAd()
    {
        if(interstitialRequest.getAuctionResult() != null && !interstitialRequest.isExpired())
        {
            interstitialAd = new InterstitialAd(appActivity.getApplicationContext());
            interstitialAd.setListener(new InterstitialEventListener());
            interstitialAd.load(interstitialRequest);
        }
        else
        {
            AdFetchFailed();
        }
    }

    /**
     * Clearing the field makes IsReady return false and GetPrice return 0.0 afterwards.
     */
    private void destroyInterstitialAd()
    {
        if (interstitialAd != null)
        {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Reads the demand source from the ad's auction result; used both when the ad loads and when
     * it is shown.
     */
    private String GetMediatedNetworkName(@NonNull InterstitialAd ad)
    {
        if(ad != null)
        {
            return ad.getAuctionResult().getDemandSource();
        }

        return "none";
    }

    private class InterstitialEventListener implements InterstitialListener
    {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad)
        {
            // The network name is reported before AdFetchSucceeded, so native code has it when the
            // success arrives.
            MediatedInfoAvailable(GetMediatedNetworkName(ad));
            AdFetchSucceeded();
        }

        @Override
        public void onAdLoadFailed(@NonNull InterstitialAd ad, @NonNull BMError error)
        {
            // Drops the failed ad so IsReady stays false.
            destroyInterstitialAd();
            AdFetchFailed();
        }

        @Override
        public void onAdImpression(@NonNull InterstitialAd ad)
        {
        }

        @Override
        public void onAdClicked(@NonNull InterstitialAd ad)
        {
            // Reports the click through the shared static AppsFlyerAdClickEvent, using this
            // network's name.
            AppsFlyerAdClickEvent.Invoke(GetName(), "Interstitial", "YOUR_BIDMACHINE_SELLER_ID");
        }

        @Override
        public void onAdExpired(@NonNull InterstitialAd ad)
        {
            AdExpired();
        }

        @Override
        public void onAdShowFailed(@NonNull InterstitialAd ad, @NonNull BMError error)
        {
            // A failed show ends the show for native code and is reported as a dismissal, without
            // destroying the ad.
            AdDismissed();
        }

        @Override
        public void onAdClosed(@NonNull InterstitialAd ad, boolean byUser)
        {
            // Goes through DismissAd so the expectingDismiss guard applies.
            DismissAd();
        }
    }

    /**
     * Both failure and expiry of a request become fetch failures.
     */
    private class InterstitialRequestListener implements InterstitialRequest.AdRequestListener
    {
        @Override
        public void onRequestSuccess(@NonNull InterstitialRequest interstitialRequest, @NonNull AuctionResult auctionResult)
        {
            LoadInterstitialAd();
        }

        @Override
        public void onRequestFailed(@NonNull InterstitialRequest interstitialRequest, @NonNull BMError error)
        {
            AdFetchFailed();
        }

        @Override
        public void onRequestExpired(@NonNull InterstitialRequest interstitialRequest)
        {
            AdFetchFailed();
        }
    }
}
