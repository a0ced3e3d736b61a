// Stand-in for Play Games, which is not served: clients for the one local player, whose
// achievements, best scores and saved games are kept here in memory.
package com.google.android.gms.games;

import android.content.Context;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class Games {
    static final Map<String, Achievement> achievements = new LinkedHashMap<>();
    static final Map<String, Long> scores = new HashMap<>();
    static final Map<String, Snapshot> snapshots = new HashMap<>();
    /** The view pop-ups show over, as last set. */
    public static volatile View viewForPopups;

    /** Test-only: defines an achievement as the game's console does; 0 steps makes it standard. */
    public static synchronized void addAchievement(String id, int totalSteps) {
        achievements.put(id, new Achievement(id, 0, totalSteps, false));
    }

    /**
     * The account is ignored: every client here acts for whoever is signed in at call time, unlike
     * the real clients, which are bound to the account given.
     */
    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient();
    }

    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient();
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    static ApiException error(int statusCode) {
        return new ApiException(new Status(statusCode));
    }

    /** Runs a client call for the signed-in player; signed out, it fails with SIGN_IN_REQUIRED. */
    static synchronized <T> Task<T> call(Callable<T> work) {
        int status = GoogleSignIn.getLastSignedInAccount(null) == null
                ? CommonStatusCodes.SIGN_IN_REQUIRED : GoogleSignIn.failStatus;
        try {
            if (status != 0) throw error(status);
            return Tasks.forResult(work.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
