/*
 * Connects static calls to the Helpshift SDK. A lazily created singleton registers a Helpshift
 * events listener in its constructor and forwards unread-count events to
 * Native.SetUnseenMessageCount. Showing FAQs first writes the custom issue fields into the shared
 * GarnoliaApp.aConfig map, and OpenConversation passes that same map, so it carries the most
 * recent fields.
 */
package com.garnolia.mahjong.lib;

import android.util.Log;

import androidx.annotation.NonNull;

import com.helpshift.Helpshift;
import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.helpshift.HelpshiftEventsListener;

import java.util.HashMap;
import java.util.Map;

public class CustomerSupportManager {
    private static final String TAG = "CustomerSupportManager";

    private static CustomerSupportManager instance;

    /**
     * Lazy and unsynchronized; the first call registers the events listener, and
     * GarnoliaApp.onCreate makes that call after installing Helpshift.
     */
    public static CustomerSupportManager Get() {
        if (instance == null) {
            instance = new CustomerSupportManager();
        }
        return instance;
    }

    /**
     * The three arrays are parallel: entry i becomes keys[i] mapped to a map holding type and
     * value, e.g. keys {"level"}, types {"n"}, values {"12"} gives level to {type: n, value: 12}.
     * types and values need at least keys.length entries, and a repeated key keeps its last entry.
     */
    public static void ShowHelpshift(String[] keys, String[] types, String[] values) {
        Map<String, Object> customIssueFields = new HashMap<>();

        for (int i = 0; i < keys.length; ++i) {
            Map<String, Object> details = new HashMap<>();

            details.put("type", types[i]);
            details.put("value", values[i]);
            customIssueFields.put(keys[i], details);
        }

        Get()._ShowHelpshift(customIssueFields);
    }

    public static void CloseHelpshift() {
        Get()._CloseHelpshift();
    }

    public static void OpenConversation() {
        // Uses the shared config as it stands, including any custom issue fields stored by an
        // earlier ShowHelpshift; it does not go through Get.
        Helpshift.showConversation(Mahjong.GetInstance(), GarnoliaApp.aConfig);
    }

    public static void RequestUnseenMessagesCount() {
        Get()._RequestUnseenMessagesCount();
    }

    CustomerSupportManager() {
        Helpshift.setHelpshiftEventsListener(new HelpshiftEventsListener() {
            @Override
            public void onEventOccurred(@NonNull String eventName, Map<String, Object> data) {
                // Only the unread-count event is handled; other event names are ignored.
                switch (eventName) {
                    case "receivedUnreadMessageCount":
                        Native.SetUnseenMessageCount((Integer) data.get("count"));
                        break;
                }
            }

            @Override
            public void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason) {
                Log.e(TAG, reason.name());
            }
        });
    }

    protected void _CloseHelpshift() {
        Helpshift.closeSession();
    }

    protected void _RequestUnseenMessagesCount() {
        // The count arrives later as the receivedUnreadMessageCount event handled in the
        // constructor.
        Helpshift.requestUnreadMessageCount(true);
    }

    public void didReceiveUnreadMessagesCount(int count) {
        Native.SetUnseenMessageCount(count);
    }

    protected void _ShowHelpshift(Map<String, Object> customIssueFields) {
        Map<String, String> metaData = new HashMap<>();
        // Stores the fields in the shared config map, so they stay there for later Helpshift calls
        // that pass this map.
        GarnoliaApp.aConfig.put("customIssueFields", customIssueFields);
        Helpshift.showFAQs(Mahjong.GetInstance(), GarnoliaApp.aConfig);
    }
}
