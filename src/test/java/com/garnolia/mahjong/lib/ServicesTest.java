/*
 * Checks remote config defaults, Helpshift customer support and the in-app review reminder in the
 * launched game. Results are read from Robolectric's log by tag, after idling the main looper,
 * because the callbacks are posted. The Helpshift used here keeps the screens it has shown and its
 * unread count in static fields, which the test reads and sets directly.
 */
package com.garnolia.mahjong.lib;

import static org.junit.Assert.*;

import android.util.Pair;

import com.garnolia.bb.Core;
import com.garnolia.mahjongfree.Game;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.helpshift.Helpshift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Remote config, customer support and the rating reminder. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Idles first so that posted callbacks have logged before the log is read.
     */
    static List<String> logs(String tag) {
        Game.idleMain();
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).toList();
    }

    @Test
    public void remoteConfigInstallsEngineDefaultsAndReportsFetch() {
        Game.launch();
        // The fetch completes exactly once per launch.
        assertEquals(1, logs("MahjongLib").stream().filter("FetchComplete()"::equals).count());
        assertEquals(3600, FirebaseRemoteConfig.getInstance().settings.minimumFetchIntervalInSeconds);
        // These are engine defaults installed before any fetch. Reading the int key as a boolean
        // gives false for 0.
        assertEquals(60, RemoteConfig.GetIntValue("maximum_crowns_per_day"));
        assertEquals(14f, RemoteConfig.GetFloatValue("gdpr_show_delay"), 0f);
        assertEquals(0, RemoteConfig.GetIntValue("pre_idfa_popup_style"));
        assertFalse(RemoteConfig.GetBooleanValue("pre_idfa_popup_style"));
    }

    @Test
    public void supportScreensCarryIssueFieldsAndUnseenCountReachesEngine() {
        Game.launch();
        CustomerSupportManager.ShowHelpshift(new String[] {"level"}, new String[] {"n"}, new String[] {"12"});
        CustomerSupportManager.OpenConversation();
        int n = Helpshift.shown.size();
        // ShowHelpshift and then OpenConversation each add a screen, so the last two are faqs and
        // conversation, with the same config. The parallel key, type and value arrays are combined
        // by index into customIssueFields.
        Pair<String, Map<String, Object>> screen = Helpshift.shown.get(n - 2);
        assertEquals("faqs", screen.first);
        assertEquals(Map.of("level", Map.of("type", "n", "value", "12")), screen.second.get("customIssueFields"));
        assertEquals(true, screen.second.get("enableInAppNotification"));
        assertEquals("conversation", Helpshift.shown.get(n - 1).first);
        assertEquals(screen.second, Helpshift.shown.get(n - 1).second);
        // Closing empties the shown list and logs "close session".
        CustomerSupportManager.CloseHelpshift();
        assertTrue(Helpshift.shown.isEmpty());
        assertTrue(logs("Helpshift").contains("close session"));

        Helpshift.unreadMessages = 3;
        CustomerSupportManager.RequestUnseenMessagesCount();
        // Resetting right after the request shows that the count of 3 was taken when the request
        // was made, since the log is only read later.
        Helpshift.unreadMessages = 0;
        assertTrue(logs("MahjongLib").contains("SetUnseenMessageCount(3)"));
    }

    @Test
    public void appStartSetsUpCustomerSupport() throws Exception {
        // Resetting the instance field and the events listener means only Application.onCreate can
        // set them up again, so a leftover instance cannot hide a missing setup.
        Field f = CustomerSupportManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Helpshift.setHelpshiftEventsListener(null);
        RuntimeEnvironment.getApplication().onCreate();
        // Only a listener installed by the app start can turn this request into
        // SetUnseenMessageCount.
        Helpshift.requestUnreadMessageCount(true);
        assertTrue(logs("MahjongLib").contains("SetUnseenMessageCount(0)"));
    }

    @Test
    public void ratingRemindersRequestAndLaunchReview() {
        Game.launch();
        Mahjong.RatingReminder();
        // The flow is first requested for the package and then launched from the activity; the
        // Mahjong tag then logs that it finished.
        assertEquals(List.of("Review flow requested for com.garnolia.mahjongfree",
                "Review flow launched from MahjongFree"), logs("ReviewManager"));
        assertTrue(logs("Mahjong").stream().anyMatch(m -> m.startsWith("In app review flow finished")));
        // Resetting the log means Core's review lines are counted on their own.
        ShadowLog.reset();
        Core.RatingReminder();
        assertEquals(2, logs("ReviewManager").size());
        assertTrue(logs("Core").stream().anyMatch(m -> m.startsWith("In app review flow finished")));
    }
}
