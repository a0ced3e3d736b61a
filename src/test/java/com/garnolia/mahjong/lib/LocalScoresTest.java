/*
 * Checks that ScoresWithoutGPG keeps achievement progress and leaderboard bests on the device and
 * tells the engine about each step. The tests read the engine's calls back from the log. Each test
 * first launches the game and clears the log, so only the calls it triggers are compared.
 * Achievement progress is reported as a fraction with two decimals. Leaderboards keep either the
 * higher or the lower score, as a flag chooses, and answer each submit or fetch by calling and
 * then releasing the callback ids they were given.
 */
package com.garnolia.mahjong.lib;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.garnolia.mahjongfree.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

/** ScoresWithoutGPG as the engine calls it once the game has started. */
@RunWith(RobolectricTestRunner.class)
public class LocalScoresTest {
    /**
     * The "leaderboards" preferences file, read directly to see what was stored at the moment the
     * engine callback ran.
     */
    SharedPreferences boards;

    @Before
    public void start() {
        boards = Game.launch().get().getSharedPreferences("leaderboards", 0);
        // Clearing after the launch drops the engine calls made while starting, so calls() holds
        // only what the test causes.
        ShadowLog.clear();
    }

    /**
     * Keeps only achievement and callback calls, so lifecycle and other engine traffic cannot
     * break the exact list comparisons below.
     */
    static List<String> calls() {
        return Game.engineCalls().stream()
                .filter(m -> m.contains("Achievement") || m.contains("CppStd")).collect(Collectors.toList());
    }

    @Test
    public void achievementsStoreProgressAndTellTheEngine() {
        ScoresWithoutGPG.ActivateAchievement("t4_act");
        ScoresWithoutGPG.SyncAchievement("t4_act");
        // Activating stores full progress, so the sync that follows reports 1.00.
        assertEquals(List.of("ActivatedAchievement(t4_act)", "SyncAchievements([t4_act 1.00])"), calls());

        ShadowLog.clear();
        // Three of four steps gives 3 / 4 = 0.75. An id that was never updated is still synced, as
        // 0.00, rather than skipped.
        ScoresWithoutGPG.UpdateAchievement("t4_up", 3, 4);
        ScoresWithoutGPG.SyncAchievement("t4_up");
        ScoresWithoutGPG.SyncAchievement("t4_never");
        assertEquals(List.of("SyncAchievements([t4_up 0.75])", "SyncAchievements([t4_never 0.00])"), calls());

        ShadowLog.clear();
        // Reaching 4 of 4 activates the achievement at once, so ActivatedAchievement comes first.
        // SyncAchievements then sends every stored id in one call, in an order the test does not
        // fix, hence the contains checks.
        ScoresWithoutGPG.UpdateAchievement("t4_up", 4, 4);
        ScoresWithoutGPG.SyncAchievements();
        List<String> c = calls();
        assertEquals("ActivatedAchievement(t4_up)", c.get(0));
        assertTrue(c.get(1), c.get(1).matches("SyncAchievements\\(\\[.*\\]\\)")
                && c.get(1).contains("t4_up 1.00") && c.get(1).contains("t4_act 1.00"));
        // Exactly two calls: syncing everything does not activate t4_act a second time.
        assertEquals(2, c.size());
    }

    @Test
    public void leaderboardKeepsTheBestAndStoresItBeforeTheCallback() {
        PrintStream old = ShadowLog.stream;
        // An array so the anonymous stream can write to it. A result of -1 means callback 21 was
        // never logged; -2 means the key was absent when it was.
        long[] seen = {-1};
        // The engine's callback for the 700 sees the 700 already stored.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override public void println(String s) {
                // This runs when callback 21 is logged, that is, during the submit of 700.
                if (s.contains("CallCppStdFunction(21)")) seen[0] = boards.getLong("t4_hi", -2);
            }
        };
        try {
            // true keeps the highest score, false the lowest. So 300 after 500 is not stored, and
            // for t4_lo 80000 beats both 90000 and 85000.
            ScoresWithoutGPG.SubmitLeaderboardScore("t4_hi", 500, true, 11, 12);
            ScoresWithoutGPG.SubmitLeaderboardScore("t4_hi", 300, true, 13, 14);
            ScoresWithoutGPG.SubmitLeaderboardScore("t4_lo", 90000, false, 15, 16);
            ScoresWithoutGPG.SubmitLeaderboardScore("t4_lo", 80000, false, 17, 18);
            ScoresWithoutGPG.SubmitLeaderboardScore("t4_lo", 85000, false, 19, 20);
            ScoresWithoutGPG.SubmitLeaderboardScore("t4_hi", 700, true, 21, 22);
        } finally {
            ShadowLog.stream = old;
        }
        assertEquals(700, seen[0]);
        // Every submit calls its callback and then releases it, even when the score is not kept,
        // as the 300 shows.
        assertEquals(List.of("CallCppStdFunction(11)", "ReleaseCppStdFunction(12)",
                "CallCppStdFunction(13)", "ReleaseCppStdFunction(14)"), calls().subList(0, 4));

        ShadowLog.clear();
        ScoresWithoutGPG.FetchLeaderboardScore("t4_hi", 31, 32);
        ScoresWithoutGPG.FetchLeaderboardScore("t4_lo", 33, 34);
        ScoresWithoutGPG.FetchLeaderboardScore("t4_none", 35, 36);
        // A fetch passes the stored best as the int parameter; a board with nothing stored gives
        // 0.
        assertEquals(List.of("CallCppStdFunctionWithIntParam(31, 700)", "ReleaseCppStdFunction(32)",
                "CallCppStdFunctionWithIntParam(33, 80000)", "ReleaseCppStdFunction(34)",
                "CallCppStdFunctionWithIntParam(35, 0)", "ReleaseCppStdFunction(36)"), calls());
    }
}
