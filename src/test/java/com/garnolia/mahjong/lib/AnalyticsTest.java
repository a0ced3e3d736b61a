/*
 * Checks what the launched game sends to Firebase Analytics, AppsFlyer and Crashlytics. Their
 * instances record events, user properties and log lines in lists. Launching the game itself adds
 * entries to those lists. So each test takes a list's size before acting and looks only at what
 * was added after it.
 */
package com.garnolia.mahjong.lib;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.util.Pair;

import com.appsflyer.AppsFlyerLib;
import com.garnolia.bb.UserPropertyConfig;
import com.garnolia.brad.JavaExternalAdNetwork;
import com.garnolia.mahjongfree.Game;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    static FirebaseAnalytics fa() {
        // The Firebase instance for the current test's application, read for its recorded events
        // and user properties.
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launchLogsScreenEventsAndOrganicInstall() {
        // Cleared so that the install-source properties checked below can only have been set by
        // this launch.
        fa().userProperties.clear();
        List<Pair<String, Bundle>> events = fa().events;
        int before = events.size();
        Game.launch().pause();
        List<String> names = events.subList(before, events.size()).stream().map(p -> p.first).toList();
        // Exactly one resumed event is logged, and it comes before the paused event that pause()
        // causes.
        assertEquals(1, names.stream().filter("MahjongFree_resumed"::equals).count());
        assertTrue(names.indexOf("MahjongFree_resumed") < names.indexOf("MahjongFree_paused"));
        // With no conversion data, the install source is set to "Organic" and no campaign property
        // is set.
        assertEquals("Organic", fa().userProperties.get("af_install_source"));
        assertNull(fa().userProperties.get("af_install_campaign"));
    }

    @Test
    public void logEventStringifiesFieldsAndGoesToAppsFlyerOnlyWhenAsked() {
        Game.launch();
        List<Pair<String, Map<String, Object>>> af = AppsFlyerLib.getInstance().events;
        int afBefore = af.size();
        EventLogger.LogEvent("t8_win", new String[] {"score", "time"}, new Object[] {120, 3.5}, false);
        Pair<String, Bundle> last = fa().events.get(fa().events.size() - 1);
        assertEquals("t8_win", last.first);
        // Field values reach Firebase as strings: 120 becomes "120" and 3.5 becomes "3.5".
        assertEquals("120", last.second.getString("score"));
        assertEquals("3.5", last.second.getString("time"));
        // With the last argument false, AppsFlyer receives nothing.
        assertEquals(afBefore, af.size());

        EventLogger.LogEvent("t8_buy", new String[] {"n"}, new Object[] {7}, true);
        assertEquals("t8_buy", fa().events.get(fa().events.size() - 1).first);
        assertEquals(afBefore + 1, af.size());
        assertEquals("t8_buy", af.get(afBefore).first);
        // AppsFlyer receives the raw value, the integer 7, not the string that Firebase got.
        assertEquals(7, af.get(afBefore).second.get("n"));
    }

    @Test
    public void adViewsAndClicksGoToAppsFlyerOnceEachAfterRelaunch() {
        Game.launch();
        // Two launches still give exactly one view event and one click event, so a relaunch does
        // not double the reporting.
        Game.launch();
        List<Pair<String, Map<String, Object>>> af = AppsFlyerLib.getInstance().events;
        int before = af.size();
        JavaExternalAdNetwork.AppsFlyerAdViewEvent.Invoke("net", "Interstitial", "unit");
        JavaExternalAdNetwork.AppsFlyerAdClickEvent.Invoke("net", "Interstitial", "unit");
        assertEquals(before + 2, af.size());
        assertEquals("af_ad_view", af.get(before).first);
        assertEquals("af_ad_click", af.get(before + 1).first);
        assertEquals(Map.of("network_name", "net", "ad_type", "Interstitial", "ad_unit_id", "unit"),
                af.get(before).second);
    }

    @Test
    public void nonOrganicConversionSetsSourceAndCampaign() {
        Game.launch();
        // Non-organic conversion data copies media_source and campaign into the two install
        // properties.
        UserPropertyConfig.Get().onConversionSuccess(Map.of("af_status", "Non-organic",
                "media_source", "t8_src", "campaign", "t8_camp"));
        assertEquals("t8_src", fa().userProperties.get("af_install_source"));
        assertEquals("t8_camp", fa().userProperties.get("af_install_campaign"));
    }

    @Test
    public void crashLogKeepsLinesAndForceCrashThrows() {
        Game.launch();
        List<String> lines = FirebaseCrashlytics.getInstance().lines;
        Mahjong.CrashlyticsLog("t8 line");
        assertEquals("t8 line", lines.get(lines.size() - 1));
        // ForceCrash logs its message before throwing, so that message is the last line even
        // though the call throws.
        assertThrows(RuntimeException.class, () -> Mahjong.ForceCrash("t8 crash"));
        assertEquals("t8 crash", lines.get(lines.size() - 1));
    }
}
