/*
 * Init sets up the AppsFlyer singleton with the app's key and a conversion listener, then adds the
 * deep-link subscriber and the ad-view and ad-click handlers, and starts tracking last. The two
 * Delegate3 fields turn a network, an ad type and an ad unit into af_ad_view or af_ad_click
 * parameters through LogEvent. Only conversion success is passed on, to UserPropertyConfig; the
 * other listener callbacks only log at debug level.
 */
package com.garnolia.mahjongfree;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.garnolia.bb.UserPropertyConfig;
import com.garnolia.brad.JavaExternalAdNetwork;
import com.garnolia.brad.java_events.Delegate3;
import com.garnolia.mahjong.lib.DeepLinks;
import com.garnolia.mahjong.lib.GarnoliaApp;
import com.garnolia.mahjong.lib.LibraryIds;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs events to AppsFlyer and starts it for the free flavour.
 */
public final class AppsFlyerEventLogger
{
    private static final String TAG = "AppsFlyerEventLogger";
    /**
     * The order matches the delegates' parameters: network, then type, then unit.
     */
    private static final String[] AD_FIELDS = { "network_name", "ad_type", "ad_unit_id" };

    /**
     * These are static fields so the same instances can be removed and added again on each Init; a
     * new lambda made on each call would not match the one added before.
     */
    private static final Delegate3<String, String, String> adView =
            (network, type, unit) -> LogEvent("af_ad_view", AD_FIELDS, new Object[] { network, type, unit });
    private static final Delegate3<String, String, String> adClick =
            (network, type, unit) -> LogEvent("af_ad_click", AD_FIELDS, new Object[] { network, type, unit });

    private AppsFlyerEventLogger() {}

    /**
     * fields and values are parallel arrays; the values go to AppsFlyer as they are.
     */
    public static void LogEvent(String event, String[] fields, Object[] values)
    {
        Map<String, Object> map = new HashMap<>();
        // The loop runs over fields, so values must be at least as long; a shorter values array
        // throws ArrayIndexOutOfBoundsException, and a repeated field keeps its last value.
        for (int i = 0; i < fields.length; i++)
            map.put(fields[i], values[i]);
        AppsFlyerLib.getInstance().logEvent(GarnoliaApp.getContext(), event, map);
    }

    /**
     * Called from MahjongFree.onCreate. Safe to call again for a new activity: the ad delegates
     * are added once.
     */
    public static void Init(Activity activity)
    {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.init(LibraryIds.getAppsFlyer(), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                UserPropertyConfig.Get().onConversionSuccess(conversionData);
            }

            @Override
            public void onConversionDataFail(String error) {
                Log.d(TAG, "conversion data failed: " + error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Log.d(TAG, "app open attribution: " + attributionData);
            }

            @Override
            public void onAttributionFailure(String error) {
                Log.d(TAG, "attribution failed: " + error);
            }
        }, activity.getApplicationContext());
        DeepLinks.SetUpAppsFlyerDeepLinkSubscriber(appsFlyer);

        // Remove comes before Add, so a second Init leaves one registration of each handler and
        // each ad view or click is logged only once.
        JavaExternalAdNetwork.AppsFlyerAdViewEvent.Remove(adView);
        JavaExternalAdNetwork.AppsFlyerAdViewEvent.Add(adView);
        JavaExternalAdNetwork.AppsFlyerAdClickEvent.Remove(adClick);
        JavaExternalAdNetwork.AppsFlyerAdClickEvent.Add(adClick);

        appsFlyer.start(activity);
    }
}
