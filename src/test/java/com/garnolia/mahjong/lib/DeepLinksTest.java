/*
 * Checks how view links reach the engine. The manifest must route a link to MahjongFree, and
 * DeepLinks forwards only links with the accepted scheme. It hands them on as HandleDeepLink with
 * the host and false, or with the af_sub1 value and true.
 */
package com.garnolia.mahjong.lib;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garnolia.mahjongfree.Game;
import com.garnolia.mahjongfree.MahjongFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {
    /** Opens the link as the system does and returns the deep links the engine was handed. */
    static List<String> open(String link) {
        // Clears earlier log lines so that handed() sees only this launch's calls.
        ShadowLog.reset();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager proves that the manifest's filter routes this link
        // to MahjongFree.
        ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(MahjongFree.class.getName(), r.activityInfo.name);
        Game.launch(view);
        return handed();
    }

    static List<String> handed() {
        // Keeps only the calls that hand a link to the engine, in the order they were made.
        return Game.engineCalls().stream().filter(m -> m.startsWith("HandleDeepLink(")).toList();
    }

    @Test
    public void viewIntentHandsHostToEngine() {
        assertEquals(List.of("HandleDeepLink(daily, false)"), open("brainiummahjong://daily"));
    }

    @Test
    public void onlyTheAcceptedSchemeCounts() {
        ShadowLog.reset();
        // Another scheme and https are dropped. The scheme match ignores case, so only the
        // mixed-case link is handed on.
        for (String link : new String[] {"othergame://daily", "https://x/daily", "BrainiumMahjong://shop"})
            DeepLinks.LoaderActivityCreatedWithIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // An intent with no data is ignored and adds no call.
        DeepLinks.LoaderActivityCreatedWithIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals(List.of("HandleDeepLink(shop, false)"), handed());
    }

    @Test
    public void appsFlyerDeepLinkHandsSub1WithFlag() {
        // The af_sub1 query value replaces the host, and the flag turns true.
        assertEquals(List.of("HandleDeepLink(gift42, true)"), open("brainiummahjong://promo?af_sub1=gift42"));
    }
}
