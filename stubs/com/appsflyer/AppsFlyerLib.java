// Stand-in for the AppsFlyer SDK, which is not served. No attribution server: the install is
// organic; start() reports the launch intent's af_sub1 as a deep link; events are kept and logged.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;
    /** Logged events in order: name and values. */
    public final List<Pair<String, Map<String, Object>>> events = new ArrayList<>();
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) instance = new AppsFlyerLib();
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.d(TAG, "init " + devKey);
        conversionListener = listener;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    /**
     * Both callbacks run synchronously here, before start() returns; the SDK delivers them later,
     * after its server replies.
     */
    public void start(Activity activity) {
        Log.d(TAG, "start");
        if (conversionListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            conversionListener.onConversionDataSuccess(data);
        }
        if (deepLinkListener != null) {
            Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
            String sub1 = uri != null && uri.isHierarchical() ? uri.getQueryParameter("af_sub1") : null;
            deepLinkListener.onDeepLinking(new DeepLinkResult(sub1 == null ? null : new DeepLink(sub1)));
        }
    }

    public synchronized void logEvent(Context context, String name, Map<String, Object> values) {
        events.add(new Pair<>(name, values));
        Log.d(TAG, "event " + name + " " + values);
    }
}
