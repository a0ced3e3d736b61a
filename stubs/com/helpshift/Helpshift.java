// Stand-in for the customer support (Helpshift) SDK, which is not served: keeps the install
// settings, records each screen shown with a copy of its config until the session is closed, and
// reports the unread count of the messages it holds (none: there is no server).
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Helpshift {
    private static final String TAG = "Helpshift";
    public static String platformId, domain;
    public static Map<String, Object> config;
    /** Screens open, in the order shown: "conversation" or "faqs", with the config given. */
    public static final List<Pair<String, Map<String, Object>>> shown = new ArrayList<>();
    public static int unreadMessages;
    private static HelpshiftEventsListener listener;

    private Helpshift() {}

    /**
     * Never throws here, unlike the real SDK, which throws on OS versions it does not support.
     */
    public static void install(Application app, String platformId, String domain, Map<String, Object> config)
            throws UnsupportedOSVersionException {
        Helpshift.platformId = platformId;
        Helpshift.domain = domain;
        Helpshift.config = config;
        Log.d(TAG, "install " + platformId + " " + domain);
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        show("conversation", config);
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        show("faqs", config);
    }

    private static void show(String screen, Map<String, Object> config) {
        shown.add(new Pair<>(screen, new HashMap<>(config)));
        Log.d(TAG, "show " + screen + " " + config);
    }

    public static void closeSession() {
        shown.clear();
        Log.d(TAG, "close session");
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener l) {
        listener = l;
    }

    /**
     * fromServer is ignored here, and the data holds only "count"; the real SDK also says whether
     * the count came from its cache.
     */
    public static void requestUnreadMessageCount(boolean fromServer) {
        if (listener == null) return;
        Map<String, Object> data = new HashMap<>();
        data.put("count", unreadMessages);
        listener.onEventOccurred("receivedUnreadMessageCount", data);
    }
}
