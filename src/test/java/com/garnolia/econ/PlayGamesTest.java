/*
 * Drives GooglePlayGamesManager through the static ScoresWithGPG calls. Before each test a fresh
 * manager is built on a newly launched game and registered with Init. Results arrive
 * asynchronously, so each action is followed by Game.idleMain before its engine calls or started
 * activities are checked. Engine callbacks are numbered handles: on success one handle is called
 * and the other released, and on failure the roles swap. A nonzero GoogleSignIn.failStatus makes
 * the Play Games calls fail with that status. A screen stays outstanding until DialogDismissed, so
 * only one screen opens at a time.
 */
package com.garnolia.econ;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.garnolia.mahjong.lib.ScoresWithGPG;
import com.garnolia.mahjongfree.Game;
import com.garnolia.mahjongfree.MahjongFree;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

/** Play Games set up by a caller on the launched free game: sign-in, achievements, scores, screens. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    MahjongFree game;
    GooglePlayGamesManager gpg;

    @Before
    public void launch() {
        // Zeroed before each launch because tests that set a failure status would otherwise leave
        // it set for the next test.
        GoogleSignIn.failStatus = 0;
        game = Game.launch().get();
        gpg = new GooglePlayGamesManager(game);
        ScoresWithGPG.Init(game, gpg);
    }

    void signOut() {
        // Signs out the client and then tells the manager it is disconnected, so both the account
        // and the manager's state are cleared.
        GoogleSignIn.getClient(game, null).signOut();
        gpg.onDisconnected();
    }

    String shown() {
        // Takes and removes the next activity started for a result. Returns the last dot-separated
        // part of its action plus the request code, for example "VIEW_ACHIEVEMENTS 3", or null
        // when nothing was started.
        IntentForResult i = shadowOf(game).getNextStartedActivityForResult();
        return i == null ? null : i.intent.getAction().replaceAll(".*\\.", "") + " " + i.requestCode;
    }

    @Test
    public void signedInCallerReachesPlayGames() {
        gpg.initialSignIn();
        // The log-in request reaches the engine at once, before the main looper runs. The
        // authentication change arrives only after idling.
        assertEquals("PlayGamesInitialLogInRequested()", Game.engineCalls().get(Game.engineCalls().size() - 1));
        Game.idleMain();
        assertTrue(Game.engineCalls().contains("AuthenticationChanged()"));
        assertTrue(ScoresWithGPG.IsAuthenticated());
        assertEquals("local_player", ScoresWithGPG.GetPlayerId());
        assertSame(game.getWindow().getDecorView(), Games.viewForPopups);

        Games.addAchievement("pg_std", 0);
        Games.addAchievement("pg_inc", 10);
        ScoresWithGPG.ActivateAchievement("pg_std");
        // Sets 3 of 10 steps, which the later sync reports as 3 / 10 = 0.30.
        ScoresWithGPG.UpdateAchievement("pg_inc", 3, 10);
        // Submits score 500, with handle 11 called on success and handle 12 released. The fetch
        // below gets 500 back through handle 13.
        ScoresWithGPG.SubmitLeaderboardScore("pg_board", 500, true, 11, 12);
        Game.idleMain();
        ScoresWithGPG.SyncAchievement("pg_inc");
        ScoresWithGPG.FetchLeaderboardScore("pg_board", 13, 14);
        Game.idleMain();
        assertTrue(Game.engineCalls().containsAll(List.of("ActivatedAchievement(pg_std)", "ActivatedAchievement(pg_inc)",
                "CallCppStdFunction(11)", "ReleaseCppStdFunction(12)", "SyncAchievements([pg_inc 0.30])",
                "CallCppStdFunctionWithIntParam(13, 500)", "ReleaseCppStdFunction(14)")));
    }

    @Test
    public void syncAllGivesEachFractionAndNoScoreIsZero() {
        gpg.initialSignIn();
        Game.idleMain();
        Games.addAchievement("pg_all_std", 0);
        Games.addAchievement("pg_all_locked", 0);
        Games.addAchievement("pg_all_inc", 4);
        ScoresWithGPG.ActivateAchievement("pg_all_std");
        ScoresWithGPG.UpdateAchievement("pg_all_inc", 1, 4);
        Game.idleMain();
        // Syncs every known achievement at once, unlike SyncAchievement, which takes a single id.
        ScoresWithGPG.SyncAchievements();
        ScoresWithGPG.FetchLeaderboardScore("pg_all_none", 7, 8);
        Game.idleMain();
        String sync = Game.engineCalls().stream().filter(s -> s.startsWith("SyncAchievements(")).findFirst().get();
        // The unlocked standard achievement syncs as 1.00 and the untouched one as 0.00. The
        // incremental one at 1 of 4 steps syncs as 0.25.
        assertTrue(sync, sync.contains("pg_all_std 1.00") && sync.contains("pg_all_locked 0.00")
                && sync.contains("pg_all_inc 0.25"));
        // A board that never had a score submitted is fetched as score 0.
        assertTrue(Game.engineCalls().contains("CallCppStdFunctionWithIntParam(7, 0)"));
    }

    @Test
    public void signedOutCallsFailOrStaySilent() {
        gpg.initialSignIn();
        Game.idleMain();
        signOut();
        // Marks where signed-out calls start, so only the calls made after signing out are
        // compared.
        int from = Game.engineCalls().size();
        Games.addAchievement("pg_out", 0);
        ScoresWithGPG.ActivateAchievement("pg_out");
        ScoresWithGPG.SyncAchievements();
        ScoresWithGPG.SubmitLeaderboardScore("pg_out_board", 5, true, 21, 22);
        ScoresWithGPG.FetchLeaderboardScore("pg_out_board", 23, 24);
        Game.idleMain();
        assertFalse(ScoresWithGPG.IsAuthenticated());
        // Activation and sync make no engine calls while signed out. Submit and fetch each call
        // their second handle and release the first, the reverse of success.
        assertEquals(List.of("CallCppStdFunction(22)", "ReleaseCppStdFunction(21)",
                "CallCppStdFunction(24)", "ReleaseCppStdFunction(23)"),
                Game.engineCalls().subList(from, Game.engineCalls().size()));
    }

    @Test
    public void screensSignInWhenNeededOneAtATime() {
        signOut();
        shadowOf(game).clearNextStartedActivities();
        // Silent sign-in succeeds, then the achievements screen opens under request code 3.
        ScoresWithGPG.ShowAchievementsWithSignInIfNecessary();
        Game.idleMain();
        assertTrue(ScoresWithGPG.IsAuthenticated());
        assertEquals("VIEW_ACHIEVEMENTS 3", shown());
        ScoresWithGPG.ShowLeaderboardsWithSignInIfNecessary();
        Game.idleMain();
        // The achievements screen still counts as open, so the leaderboards request shows nothing
        // until DialogDismissed.
        assertNull(shown());
        gpg.DialogDismissed();
        ScoresWithGPG.ShowLeaderboardsWithSignInIfNecessary();
        Game.idleMain();
        assertEquals("VIEW_LEADERBOARDS 2", shown());

        // Silent sign-in fails: the sign-in screen opens under the screen's request code.
        gpg.DialogDismissed();
        signOut();
        GoogleSignIn.failStatus = 8;
        ScoresWithGPG.ShowLeaderboardsWithSignInIfNecessary();
        Game.idleMain();
        assertEquals("GOOGLE_SIGN_IN 4", shown());
        gpg.initialSignIn();
        // Calling initialSignIn twice still starts only one sign-in screen, under code 1, as the
        // assertNull right after it shows.
        gpg.initialSignIn();
        Game.idleMain();
        assertEquals("GOOGLE_SIGN_IN 1", shown());
        assertNull(shown());
        GoogleSignIn.failStatus = 0;
    }

    @Test
    public void screenErrorsDisconnectOrSignOut() {
        gpg.initialSignIn();
        Game.idleMain();
        shadowOf(game).clearNextStartedActivities();
        GoogleSignIn.failStatus = 4;
        // A status-4 failure while opening a screen disconnects the manager and starts the sign-in
        // screen under code 5.
        gpg.ShowAchievements();
        Game.idleMain();
        assertFalse(gpg.IsAuthenticated());
        assertEquals("GOOGLE_SIGN_IN 5", shown());

        GoogleSignIn.failStatus = 0;
        gpg.initialSignIn();
        Game.idleMain();
        GoogleSignIn.failStatus = 17;
        gpg.ShowLeaderboards();
        Game.idleMain();
        // A status-17 failure signs the account out instead, and neither a screen nor a sign-in is
        // started.
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
        assertNull(shown());
        GoogleSignIn.failStatus = 0;
        gpg.initialSignIn();
        Game.idleMain();
        gpg.ShowLeaderboards();
        Game.idleMain();
        assertEquals("VIEW_LEADERBOARDS 2", shown());

        // Another failure, or a call while signed out, shows nothing and leaves the next call free.
        gpg.DialogDismissed();
        GoogleSignIn.failStatus = 8;
        // A status-8 failure shows nothing and does not hold the screen slot, so the next call
        // opens achievements normally.
        gpg.ShowAchievements();
        Game.idleMain();
        GoogleSignIn.failStatus = 0;
        gpg.ShowAchievements();
        Game.idleMain();
        assertEquals("VIEW_ACHIEVEMENTS 3", shown());
        gpg.DialogDismissed();
        signOut();
        // Called while signed out, this shows nothing and holds no slot, so after signing in the
        // next call opens the leaderboards.
        gpg.ShowLeaderboards();
        gpg.initialSignIn();
        Game.idleMain();
        gpg.ShowLeaderboards();
        Game.idleMain();
        assertEquals("VIEW_LEADERBOARDS 2", shown());
    }
}
