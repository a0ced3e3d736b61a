/*
 * Each test launches the game and creates networks on the GL thread through onGl, which queues a
 * FutureTask and idles the main looper until it completes. Fetch, show and dismiss are started the
 * way the engine starts them. The test then idles the main looper and drains the GL queue with
 * blockingRunOnGlThread before it reads Game.engineCalls. Creator index 0 gives MAX and index 1
 * gives BidMachine.
 */
package com.garnolia.brad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.garnolia.brad.java_events.Delegate3;
import com.garnolia.mahjong.R;
import com.garnolia.mahjong.lib.MahjongSurfaceView;
import com.garnolia.mahjongfree.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Interstitial ads as the engine drives them after the start: networks from the creators, calls
 * from the GL thread, results back to the engine on the GL thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    // MAX keeps one ad for the whole process, so one instance serves the tests but the last.
    private static JavaExternalAdNetwork max;
    private MahjongSurfaceView gl;

    @Before
    public void launch() throws Exception {
        gl = Game.launch().get().findViewById(R.id.glsurface);
        Game.idleMain();
        // Only the first test to run creates max with id 901; later tests reuse it because the
        // static field outlives each test instance.
        if (max == null) {
            max = onGl(() -> JavaExternalAdNetwork.GetAdNetworkCreators()[0].Create(901));
        }
    }

    @Test
    public void bothNetworksFetchShowAndDismissThroughTheEngine() throws Exception {
        JavaExternalAdNetwork bm = onGl(() -> JavaExternalAdNetwork.GetAdNetworkCreators()[1].Create(902));
        assertEquals("max", max.GetName());
        assertEquals("bidmachine", bm.GetName());
        List<String> views = new ArrayList<>(), clicks = new ArrayList<>();
        Delegate3<String, String, String> view = (n, t, u) -> views.add(n + " " + t);
        Delegate3<String, String, String> click = (n, t, u) -> clicks.add(n + " " + t);
        JavaExternalAdNetwork.AppsFlyerAdViewEvent.Add(view);
        JavaExternalAdNetwork.AppsFlyerAdClickEvent.Add(click);
        try {
            // Each row holds a network, the id it was created with, and the price text expected in
            // ImplAdWillShow.
            for (Object[] c : new Object[][] {{max, 901, "0 USD"}, {bm, 902, "0 USD"}}) {
                JavaExternalAdNetwork n = (JavaExternalAdNetwork) c[0];
                Semaphore hold = new Semaphore(0);
                // Holding the GL thread on a semaphore stops any result queued for it from
                // running, so early is true only if the fetch result skipped the GL thread.
                gl.queueEvent(hold::acquireUninterruptibly);
                n.FetchAdOnMainThread();
                Game.idleMain();
                // The results wait for the GL thread.
                boolean early = Game.engineCalls().contains("ImplAdFetchSucceeded(" + c[1] + ")");
                // The semaphore is released before the assertions, so a failed assertion never
                // leaves the GL thread blocked for the next test.
                hold.release();
                assertFalse(early);
                assertTrue(onGl(n::IsReadyBlockingOnMainThread));
                int info = Game.engineCalls().indexOf("ImplMediatedInfoAvailable(" + c[1] + ", House)");
                // Mediated info must be reported before fetch success; the test checks this by
                // comparing the two calls' positions in the list.
                assertTrue(info >= 0 && info < Game.engineCalls().indexOf("ImplAdFetchSucceeded(" + c[1] + ")"));

                n.ShowAdOnMainThread();
                shadowOf(Looper.getMainLooper()).runOneTask();
                MaxInterstitialAd.clickShowingAd();
                Game.idleMain();
                n.DismissAdOnMainThread();
                Game.idleMain();
                // An empty blocking run comes back only after everything already queued on the GL
                // thread has run, so the engine calls checked below are complete.
                gl.blockingRunOnGlThread(() -> {});
                assertTrue(Game.engineCalls().contains("ImplAdWillShow(" + c[1] + ", " + c[2] + ")"));
                // The count must be exactly one, so a second dismissal report for the same id
                // fails the test.
                assertEquals(1, Game.engineCalls().stream().filter(("ImplAdDismissed(" + c[1] + ")")::equals).count());
            }
        } finally {
            // The handlers are removed in finally so they do not stay attached to the static
            // events for later tests.
            JavaExternalAdNetwork.AppsFlyerAdViewEvent.Remove(view);
            JavaExternalAdNetwork.AppsFlyerAdClickEvent.Remove(click);
        }
        assertTrue(Game.engineCalls().contains("ImplAdRevenue(901, 0 USD)"));
        // Only one view and one click are expected across both networks, and both are recorded as
        // House Interstitial.
        assertEquals(List.of("House Interstitial"), views);
        assertEquals(List.of("House Interstitial"), clicks);
    }

    @Test
    public void failedOrNoLoadLeavesNothingReadyAndAShowReportsThePriceItWon() throws Exception {
        // With failNextLoad set, the fetch is expected to end in ImplAdFetchFailed and leave max
        // not ready and priced at zero.
        MaxInterstitialAd.failNextLoad = true;
        max.FetchAdOnMainThread();
        Game.idleMain();
        gl.blockingRunOnGlThread(() -> {});
        assertTrue(Game.engineCalls().contains("ImplAdFetchFailed(901)"));
        assertFalse(max.IsReady());
        assertEquals(0, max.GetPrice(), 0);

        JavaExternalAdNetwork bm = onGl(() -> JavaExternalAdNetwork.GetAdNetworkCreators()[1].Create(903));
        assertFalse(bm.IsReady());
        assertEquals(0, bm.GetPrice(), 0);
        // With no ad, a show ends at once: dismissed, and never announced.
        bm.ShowAdOnMainThread();
        Game.idleMain();
        gl.blockingRunOnGlThread(() -> {});
        assertTrue(Game.engineCalls().contains("ImplAdDismissed(903)"));
        assertFalse(Game.engineCalls().toString().contains("ImplAdWillShow(903"));
        // A floor of 3.75 becomes the price at once; the announced price, 0.00375 USD, is 3.75
        // divided by 1000.
        bm.FetchAdWithPriceFloorOnMainThread(3.75);
        Game.idleMain();
        assertEquals(3.75, bm.GetPrice(), 0);
        bm.ShowAdOnMainThread();
        Game.idleMain();
        gl.blockingRunOnGlThread(() -> {});
        assertTrue(Game.engineCalls().contains("ImplAdWillShow(903, 0.00375 USD)"));
        // After a show the network holds no ad again: it is not ready and its price is zero.
        assertFalse(bm.IsReady());
        assertEquals(0, bm.GetPrice(), 0);
    }

    @Test
    public void aSecondMaxNetworkHearsItsOwnFetch() throws Exception {
        max.FetchAdOnMainThread();
        Game.idleMain();
        // A second MAX network with its own id must receive its own fetch result, even though max
        // has already fetched.
        JavaExternalAdNetwork second = onGl(() -> JavaExternalAdNetwork.GetAdNetworkCreators()[0].Create(904));
        second.FetchAdOnMainThread();
        Game.idleMain();
        gl.blockingRunOnGlThread(() -> {});
        assertTrue(Game.engineCalls().contains("ImplAdFetchSucceeded(904)"));
        assertTrue(second.IsReady());
    }

    /** Runs c on the GL thread, as the engine calls, turning the main loop meanwhile. */
    private <T> T onGl(Callable<T> c) throws Exception {
        FutureTask<T> f = new FutureTask<>(c);
        gl.queueEvent(f);
        // Idles the main looper for up to 5 s while waiting, so work the task posts there can run;
        // if the task never finishes, f.get then fails with a timeout.
        for (long end = System.currentTimeMillis() + 5000; !f.isDone() && System.currentTimeMillis() < end; ) {
            Game.idleMain();
        }
        return f.get(1, TimeUnit.SECONDS);
    }
}
