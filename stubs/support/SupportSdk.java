// Stand-in for the customer support (Helpshift) SDK, which is not served: keeps the install
// settings, records each screen shown with a copy of its config until the session is closed, and
// reports the unread count of the messages it holds (none: there is no server).
package support;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.util.Pair;

import com.helpshift.UnsupportedOSVersionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SupportSdk {
    private static final String TAG = "SupportSdk";
    public static String platformId, domain;
    public static Map<String, Object> config;
    /** Screens open, in the order shown: "conversation" or "supportScreen", with the config given. */
    public static final List<Pair<String, Map<String, Object>>> shown = new ArrayList<>();
    public static int unreadMessages;
    private static SupportEventsListener listener;

    private SupportSdk() {}

    public static void install(Application app, String platformId, String domain, Map<String, Object> config)
            throws UnsupportedOSVersionException {
        SupportSdk.platformId = platformId;
        SupportSdk.domain = domain;
        SupportSdk.config = config;
        Log.d(TAG, "install " + platformId + " " + domain);
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        show("conversation", config);
    }

    public static void showSupportScreen(Activity activity, Map<String, Object> config) {
        show("supportScreen", config);
    }

    private static void show(String screen, Map<String, Object> config) {
        shown.add(new Pair<>(screen, new HashMap<>(config)));
        Log.d(TAG, "show " + screen + " " + config);
    }

    public static void closeSession() {
        shown.clear();
        Log.d(TAG, "close session");
    }

    public static void setEventsListener(SupportEventsListener l) {
        listener = l;
    }

    public static void requestUnreadMessageCount(boolean fromServer) {
        if (listener == null) return;
        Map<String, Object> data = new HashMap<>();
        data.put("count", unreadMessages);
        listener.onEventOccurred("receivedUnreadMessageCount", data);
    }
}
