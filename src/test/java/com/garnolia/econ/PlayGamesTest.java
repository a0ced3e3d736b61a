package com.garnolia.econ;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnolia.mahjong.lib.ScoresWithGPG;
import com.garnolia.mahjongfree.MahjongFree;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Play Games set up by a caller on the launched free game: sign-in, achievements, scores, screens. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    MahjongFree game;
    GooglePlayGamesManager gpg;

    static List<String> calls() {
        return ShadowLog.getLogsForTag("MahjongLib").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void launch() {
        GoogleSignIn.failStatus = 0;
        game = Robolectric.buildActivity(MahjongFree.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garnolia.mahjongfree")).setup().get();
        gpg = new GooglePlayGamesManager(game);
        ScoresWithGPG.Init(game, gpg);
    }

    void signOut() {
        GoogleSignIn.getClient(game, null).signOut();
        gpg.onDisconnected();
    }

    String shown() {
        IntentForResult i = shadowOf(game).getNextStartedActivityForResult();
        return i == null ? null : i.intent.getAction().replaceAll(".*\\.", "") + " " + i.requestCode;
    }

    @Test
    public void signedInCallerReachesPlayGames() {
        gpg.initialSignIn();
        assertEquals("PlayGamesInitialLogInRequested()", calls().get(calls().size() - 1));
        idle();
        assertTrue(calls().contains("AuthenticationChanged()"));
        assertTrue(ScoresWithGPG.IsAuthenticated());
        assertEquals("local_player", ScoresWithGPG.GetPlayerId());
        assertSame(game.getWindow().getDecorView(), Games.viewForPopups);

        Games.addAchievement("pg_std", 0);
        Games.addAchievement("pg_inc", 10);
        ScoresWithGPG.ActivateAchievement("pg_std");
        ScoresWithGPG.UpdateAchievement("pg_inc", 3, 10);
        ScoresWithGPG.SubmitLeaderboardScore("pg_board", 500, true, 11, 12);
        idle();
        ScoresWithGPG.SyncAchievement("pg_inc");
        ScoresWithGPG.FetchLeaderboardScore("pg_board", 13, 14);
        idle();
        assertTrue(calls().containsAll(List.of("ActivatedAchievement(pg_std)", "ActivatedAchievement(pg_inc)",
                "CallCppStdFunction(11)", "ReleaseCppStdFunction(12)", "SyncAchievements([pg_inc 0.30])",
                "CallCppStdFunctionWithIntParam(13, 500)", "ReleaseCppStdFunction(14)")));
    }

    @Test
    public void syncAllGivesEachFractionAndNoScoreIsZero() {
        gpg.initialSignIn();
        idle();
        Games.addAchievement("pg_all_std", 0);
        Games.addAchievement("pg_all_locked", 0);
        Games.addAchievement("pg_all_inc", 4);
        ScoresWithGPG.ActivateAchievement("pg_all_std");
        ScoresWithGPG.UpdateAchievement("pg_all_inc", 1, 4);
        idle();
        ScoresWithGPG.SyncAchievements();
        ScoresWithGPG.FetchLeaderboardScore("pg_all_none", 7, 8);
        idle();
        String sync = calls().stream().filter(s -> s.startsWith("SyncAchievements(")).findFirst().get();
        assertTrue(sync, sync.contains("pg_all_std 1.00") && sync.contains("pg_all_locked 0.00")
                && sync.contains("pg_all_inc 0.25"));
        assertTrue(calls().contains("CallCppStdFunctionWithIntParam(7, 0)"));
    }

    @Test
    public void signedOutCallsFailOrStaySilent() {
        gpg.initialSignIn();
        idle();
        signOut();
        int from = calls().size();
        Games.addAchievement("pg_out", 0);
        ScoresWithGPG.ActivateAchievement("pg_out");
        ScoresWithGPG.SyncAchievements();
        ScoresWithGPG.SubmitLeaderboardScore("pg_out_board", 5, true, 21, 22);
        ScoresWithGPG.FetchLeaderboardScore("pg_out_board", 23, 24);
        idle();
        assertFalse(ScoresWithGPG.IsAuthenticated());
        assertEquals(List.of("CallCppStdFunction(22)", "ReleaseCppStdFunction(21)",
                "CallCppStdFunction(24)", "ReleaseCppStdFunction(23)"), calls().subList(from, calls().size()));
    }

    @Test
    public void screensSignInWhenNeededOneAtATime() {
        signOut();
        shadowOf(game).clearNextStartedActivities();
        ScoresWithGPG.ShowAchievementsWithSignInIfNecessary();
        idle();
        assertTrue(ScoresWithGPG.IsAuthenticated());
        assertEquals("VIEW_ACHIEVEMENTS 3", shown());
        ScoresWithGPG.ShowLeaderboardsWithSignInIfNecessary();
        idle();
        assertNull(shown());
        gpg.DialogDismissed();
        ScoresWithGPG.ShowLeaderboardsWithSignInIfNecessary();
        idle();
        assertEquals("VIEW_LEADERBOARDS 2", shown());

        // Silent sign-in fails: the sign-in screen opens under the screen's request code.
        gpg.DialogDismissed();
        signOut();
        GoogleSignIn.failStatus = 8;
        ScoresWithGPG.ShowLeaderboardsWithSignInIfNecessary();
        idle();
        assertEquals("GOOGLE_SIGN_IN 4", shown());
        gpg.initialSignIn();
        gpg.initialSignIn();
        idle();
        assertEquals("GOOGLE_SIGN_IN 1", shown());
        assertNull(shown());
        GoogleSignIn.failStatus = 0;
    }

    @Test
    public void screenErrorsDisconnectOrSignOut() {
        gpg.initialSignIn();
        idle();
        shadowOf(game).clearNextStartedActivities();
        GoogleSignIn.failStatus = 4;
        gpg.ShowAchievements();
        idle();
        assertFalse(gpg.IsAuthenticated());
        assertEquals("GOOGLE_SIGN_IN 5", shown());

        GoogleSignIn.failStatus = 0;
        gpg.initialSignIn();
        idle();
        GoogleSignIn.failStatus = 17;
        gpg.ShowLeaderboards();
        idle();
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
        assertNull(shown());
        GoogleSignIn.failStatus = 0;
        gpg.initialSignIn();
        idle();
        gpg.ShowLeaderboards();
        idle();
        assertEquals("VIEW_LEADERBOARDS 2", shown());
    }
}
