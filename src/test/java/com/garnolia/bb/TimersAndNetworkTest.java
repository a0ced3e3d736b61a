/*
 * Before each test the free game is launched, every Robolectric log line is captured with the name
 * of the thread that wrote it, and an HTTP server starts on a port the system picks. The engine's
 * calls are seen only through those captured lines, so await polls them while turning the main
 * looper. A prefix such as GLThread shows which thread ran a call.
 */
package com.garnolia.bb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.garnolia.mahjong.R;
import com.garnolia.mahjong.lib.MahjongSurfaceView;
import com.garnolia.mahjongfree.Game;
import com.garnolia.mahjongfree.MahjongFree;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Timers, threads and network, with the game launched; the server runs on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TimersAndNetworkTest {
    /**
     * A CopyOnWriteArrayList because lines arrive from the GL, main and network threads while
     * await is iterating over it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>(); // "thread: I/MahjongLib: call"
    /**
     * The stream that was in place before the test, put back in stop so that later tests log as
     * usual.
     */
    private final PrintStream logStream = ShadowLog.stream;
    private MahjongFree game;
    private HttpServer server;
    private String base;

    @Before
    public void launch() throws Exception {
        // The capture relies on ShadowLog writing each entry through println; every other write
        // goes to the null output stream.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String s) { heard.add(Thread.currentThread().getName() + ": " + s); }
        };
        game = Game.launch().get();
        // Answers with the request method; /missing is a 404, /empty a 200 without body.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] b = x.getRequestMethod().getBytes();
            boolean empty = x.getRequestURI().getPath().equals("/empty");
            // A length of -1 tells HttpServer there is no body. Otherwise the body is the request
            // method, so a GET returns 3 bytes, which is why fetch 711 expects 3 bytes.
            x.sendResponseHeaders(x.getRequestURI().getPath().equals("/missing") ? 404 : 200, empty ? -1 : b.length);
            if (!empty) x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        // Port 0 was requested, so the real port is read back after start to build base.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        ShadowLog.stream = logStream;
    }

    /** Runs the main looper until the engine heard the call; returns "thread: ...". */
    private String await(String call) throws InterruptedException {
        // Polls for up to ten seconds (10_000_000_000 ns), idling the main looper every 5 ms so
        // that posted callbacks can run and log.
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(5)) {
            Game.idleMain();
            // Matches only the text after the thread name and log tag, and returns the whole line
            // so the caller can check its thread prefix.
            for (String s : heard) if (s.endsWith(": " + call)) return s;
        }
        throw new AssertionError("engine never heard " + call + " in " + heard);
    }

    @Test
    public void scheduledCallbackRunsOnTheGlThreadAfterTheDelay() throws Exception {
        long start = System.nanoTime();
        Timing.Schedule(0.2, 701);
        assertTrue(await("ImplScheduleCallback(701)").startsWith("GLThread"));
        // Timing.Schedule takes seconds, so 0.2 means 200 ms, and the bound of 190 ms leaves 10 ms
        // of slack.
        assertTrue(System.nanoTime() - start >= 190_000_000L); // Timer counts whole ms
    }

    @Test
    public void blockingRunRunsOnTheGlThreadBeforeReturningAndDirectlyWhenThere() throws Exception {
        // Called from the test thread, this must block until the GL thread has made the native
        // call, so the line is checked straight away without await.
        ThreadHelper.blockingRunNativeOnGLThread(702);
        assertTrue(heard.stream().anyMatch(s -> s.startsWith("GLThread") && s.endsWith(": ImplBlockingRunOnGLThread(702)")));

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Thread> asyncRanOn = new AtomicReference<>();
        ((MahjongSurfaceView) game.findViewById(R.id.glsurface)).queueEvent(() -> {
            // Here the caller is already the GL thread, and the call is expected to run there
            // directly instead of being queued.
            ThreadHelper.blockingRunNativeOnGLThread(703);
            // The task is expected to run on the main looper's thread; asyncRanOn is set only once
            // await has turned that looper.
            ThreadHelper.launchAsyncTask(() -> asyncRanOn.set(Thread.currentThread()));
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(await("ImplBlockingRunOnGLThread(703)").startsWith("GLThread"));
        assertSame(Looper.getMainLooper().getThread(), asyncRanOn.get());
    }

    @Test
    public void fetchHandsTheBodyToTheEngineAndFailsOnErrorStatusOrEmptyBody() throws Exception {
        // The three fetches may finish in any order, and each await looks for its own id, so the
        // order does not matter.
        AsyncFetch.doFetch(711, base + "/ok");
        AsyncFetch.doFetch(712, base + "/missing");
        AsyncFetch.doFetch(713, base + "/empty");
        await("ImplFetchSucceeded(711, 3 bytes)");
        await("ImplFetchFailed(712)");
        await("ImplFetchFailed(713)");
    }

    @Test
    public void requestsHandTheResponseToTheEngineOnTheGlThreadAndFailuresAnEmptyOne() throws Exception {
        // A 404 is expected to reach the engine as an empty response, which is why nothing follows
        // the comma for 723.
        Url.MakeGetRequest(base + "/missing", 723);
        Url.MakeGetRequest(base + "/ok", 721);
        Url.MakePostRequest(base + "/ok", 722);
        assertTrue(await("CallCppStringFunction(721, GET)").startsWith("GLThread"));
        assertTrue(await("CallCppStringFunction(722, POST)").startsWith("GLThread"));
        assertTrue(await("CallCppStringFunction(723, )").startsWith("GLThread"));
    }

    @Test
    public void openStartsAViewIntentWithTheAttachmentOrTheSupportSite() throws Exception {
        ShadowActivity started = shadowOf(game);
        Url.Open("https://example.org/a");
        Intent view = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());

        Url.OpenWithAttachment("mailto:help@example.org", "log.txt", "log text");
        // The attachment arrives as EXTRA_STREAM, and its file must sit in the external cache
        // directory and contain the given text.
        File file = new File(started.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getPath());
        assertEquals(game.getExternalCacheDir(), file.getParentFile());
        assertEquals("log text", Files.readString(file.toPath()));

        Intent support = new Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/support/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the support page and turns on activity checking, so an Intent
        // that nothing resolves counts as unhandled and Url.Open falls back to the support site.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(support, browser);
        shadowOf(game.getApplication()).checkActivities(true);
        Url.Open("nothing://handles-this");
        assertEquals(support.getData(), started.getNextStartedActivity().getData());
    }
}
