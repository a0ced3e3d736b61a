/*
 * Wraps AppLovin MAX interstitials as a JavaExternalAdNetwork, fetching an Amazon bid before the
 * first load. The MaxInterstitialAd and the first-load flag are static, so every MAXAdNetwork
 * instance shares one ad, and each later fetch points its listeners at the fetching instance.
 * MaxAdEventListener records the loaded ad and reports load, display, click and hide events.
 * MaxRevenueListener forwards paid revenue. Display arms expectingDismiss so hiding reports one
 * dismissal. Price floors and postbid notices have no effect here.
 */
package com.garnolia.brad;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

public class MAXAdNetwork extends JavaExternalAdNetwork
{
    /**
     * Per instance; set on display and cleared by the first DismissAd that follows.
     */
    private boolean expectingDismiss = false;
    static public String TAG = "MAX";
    /**
     * Static, so the ad outlives any single instance.
     */
    static private MaxInterstitialAd interstitialAd;
    /**
     * Becomes false after the first fetch by any instance.
     */
    static private boolean isFirstLoad = true;
    /**
     * Cleared at the start of each fetch and on display failure; IsReady and GetPrice read it.
     */
    private MaxAd loadedAd = null;

    static AdNetworkCreator getCreator()
    {
        return (long externalAdNetworkWrapper) ->
        {
            if(IsDeviceCompatible())
            {
                return new MAXAdNetwork(externalAdNetworkWrapper);
            }

            return null;
        };
    }

    /**
     * Builds an SDK instance from the generated AppLovin id with new settings; only used to
     * construct the shared ad.
     */
    private AppLovinSdk GetAppLovinSdkInstance()
    {
        return AppLovinSdk.getInstance(gen_library_ids.getapplovin(), new AppLovinSdkSettings(JavaExternalAdNetwork.GetActivity().getApplicationContext()), JavaExternalAdNetwork.GetActivity());
    }

    /**
     * Sets MAX as mediation provider and starts SDK initialization with a callback that does
     * nothing, since IsInitialized polls the SDK instead. It then mutes ads, applies privacy
     * preferences through Brad, and registers the Amazon app id for MAX with MRAID 1.0 to 3.0
     * under a custom policy. Requires JavaExternalAdNetwork.Init first.
     */
    public MAXAdNetwork(long externalAdNetworkWrapper)
    {
        super(externalAdNetworkWrapper);

        if(!IsDeviceCompatible())
        {
            Log.i(TAG, "Device sdk version too low, can't use MAX ad network.  Sdk Level = " + Integer.toString(Build.VERSION.SDK_INT));

            return;
        }

        AppLovinSdk.getInstance(JavaExternalAdNetwork.GetActivity()).setMediationProvider("max");

        AppLovinSdk.initializeSdk(JavaExternalAdNetwork.GetActivity(), new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration)
            {

            }
        });

        AppLovinSdk.getInstance(JavaExternalAdNetwork.GetActivity()).getSettings().setMuted(true);

        Brad.UpdatePrivacyPreferences();

        AdRegistration.getInstance(gen_library_ids.getamazon_appId(), JavaExternalAdNetwork.GetActivity());
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        AdRegistration.setMRAIDSupportedVersions(new String[] {"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    public static void SetGDPRConsent(boolean consent)
    {
        AppLovinPrivacySettings.setHasUserConsent(consent, JavaExternalAdNetwork.GetActivity());
    }

    public void FetchAd(String placement)
    {
        if(IsDeviceCompatible())
        {
            // Cleared first so IsReady stays false until the new load reports.
            loadedAd = null;

            if(isFirstLoad)
            {
                isFirstLoad = false;

                // The static ad survives instance recreation and is built only once.
                if(interstitialAd == null)
                {
                    interstitialAd = new MaxInterstitialAd(gen_library_ids.getmax_unitID(), GetAppLovinSdkInstance(), JavaExternalAdNetwork.GetActivity());
                    interstitialAd.setListener(new MaxAdEventListener());
                    interstitialAd.setRevenueListener(new MaxRevenueListener());
                }

                // Requests an Amazon video bid sized 320x480. Its success or failure is attached
                // to the ad as a local extra parameter, and the MAX load starts either way, so an
                // Amazon failure never stops the fetch.
                DTBAdRequest loader = new DTBAdRequest();

                loader.setSizes(new DTBAdSize.DTBVideo(320, 480, gen_library_ids.getamazon_unitID()));

                loader.loadAd(new DTBAdCallback()
                {
                    @Override
                    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse)
                    {
                        interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onFailure(@NonNull AdError adError)
                    {
                        interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                        interstitialAd.loadAd();
                    }
                });
            }
            else
            {
                // Later fetches reuse the ad created on the first load and skip the Amazon
                // request. Its results go to the instance that fetches.
                interstitialAd.setListener(new MaxAdEventListener());
                interstitialAd.setRevenueListener(new MaxRevenueListener());
                interstitialAd.loadAd();
            }
        }
        else
        {
            Log.i("MAX", "Device sdk version too low, can't use MAX ad network.  Sdk Level = " + Integer.toString(Build.VERSION.SDK_INT));
        }
    }

    public String GetName()
    {
        return "max";
    }

    public static boolean IsDeviceCompatible()
    {
        return true;
    }

    public boolean IsInitialized()
    {
        return AppLovinSdk.getInstance(JavaExternalAdNetwork.GetActivity()).isInitialized();
    }

    /**
     * Needs both a loaded ad recorded by this instance's listener and the SDK still reporting
     * ready.
     */
    public boolean IsReady()
    {
        return loadedAd != null && interstitialAd.isReady();
    }

    public void DismissAd()
    {
        if(expectingDismiss)
        {
            expectingDismiss = false;
            AdDismissed();
        }
    }

    /**
     * The shared ad is created by the first FetchAd, so ShowAd before any fetch throws
     * NullPointerException. Nothing is reported here: AdWillShow comes from onAdDisplayed and a
     * failure from onAdDisplayFailed.
     */
    public void ShowAd()
    {
        interstitialAd.showAd();
    }

    public void FetchAdWithPriceFloor(double priceFloorCPM)
    {

    }

    /**
     * MAX gives revenue per impression, and multiplying by 1000 gives CPM: 0.0025 becomes 2.5, the
     * same unit BidMachine's auction price uses.
     */
    public double GetPrice()
    {
        if(loadedAd != null)
        {
            return loadedAd.getRevenue() * 1000.0;
        }
        else
        {
            return 0.0;
        }
    }

    public void NotifyPostbidWin()
    {

    }

    public void NotifyPostbidLoss(String networkName, double networkPrice)
    {

    }

    private String GetMediatedNetworkName(@NonNull MaxAd ad)
    {
        String networkName = "none";

        if(ad != null)
        {
            networkName = ad.getNetworkName();
        }

        return networkName;
    }

    private class MaxAdEventListener implements MaxAdListener
    {
        @Override public void onAdDisplayed(MaxAd maxAd)
        {
            // The AppsFlyer view event fires before the revenue data is built and sent.
            AppsFlyerAdViewEvent.Invoke(maxAd.getNetworkName(), "Interstitial", gen_library_ids.getmax_unitID());

            AdRevenueData data = new AdRevenueData();
            data.revenue = maxAd.getRevenue();
            data.currency = "USD";
            data.adFormat = maxAd.getFormat().getLabel();
            data.adUnitId = maxAd.getAdUnitId();
            data.placement = maxAd.getPlacement();
            data.networkPlacement = maxAd.getNetworkPlacement();
            // The country code comes from the SDK configuration, not from the ad.
            data.countryCode = AppLovinSdk.getInstance(JavaExternalAdNetwork.GetActivity().getApplicationContext()).getConfiguration().getCountryCode();
            data.networkName = maxAd.getNetworkName();

            AdWillShow(data);
            // Set only after AdWillShow, so only a displayed ad can lead to a dismissal through
            // onAdHidden.
            expectingDismiss = true;
        }

        @Override public void onAdHidden(MaxAd maxAd)
        {
            // Goes through DismissAd, so a hide with no display before it reports nothing.
            DismissAd();
        }

        @Override public void onAdClicked(MaxAd maxAd)
        {
            AppsFlyerAdClickEvent.Invoke(maxAd.getNetworkName(), "Interstitial", gen_library_ids.getmax_unitID());
        }

        @Override public void onAdLoaded(MaxAd maxAd)
        {
            // Stored before reporting, so IsReady and GetPrice already see the ad when
            // AdFetchSucceeded reaches native code.
            loadedAd = maxAd;
            MediatedInfoAvailable(GetMediatedNetworkName(maxAd));
            AdFetchSucceeded();
        }

        @Override public void onAdLoadFailed(String s, MaxError maxError)
        {
            AdFetchFailed();
        }

        /**
         * Drops the loaded ad and ends the show as a dismissal; expectingDismiss is not set here.
         */
        @Override public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError)
        {
            loadedAd = null;
            AdDismissed();
        }
    }

    /**
     * Revenue payment arrives separately from display; the data matches onAdDisplayed field for
     * field but goes to AdRevenue.
     */
    private class MaxRevenueListener implements MaxAdRevenueListener
    {
        private String tag = "MaxAdRevenueListener";

        @Override
        public void onAdRevenuePaid(MaxAd maxAd)
        {
            AdRevenueData data = new AdRevenueData();
            data.revenue = maxAd.getRevenue();
            data.currency = "USD";
            data.adFormat = maxAd.getFormat().getLabel();
            data.adUnitId = maxAd.getAdUnitId();
            data.placement = maxAd.getPlacement();
            data.networkPlacement = maxAd.getNetworkPlacement();
            data.countryCode = AppLovinSdk.getInstance(JavaExternalAdNetwork.GetActivity().getApplicationContext()).getConfiguration().getCountryCode();
            data.networkName = maxAd.getNetworkName();

            AdRevenue(data);
        }
    }

}
