// Stand-in for the Play Games leaderboards client, which is not served: keeps the local player's
// best (highest) score per leaderboard; the time span and collection make no difference.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        return Games.call(() -> {
            // Always keeps the higher score, whereas a real leaderboard can be set so that lower
            // scores rank better.
            Games.scores.merge(leaderboardId, score, Math::max);
            return new ScoreSubmissionData();
        });
    }

    /** The data is null while the player has no score. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        return Games.call(() -> {
            Long best = Games.scores.get(leaderboardId);
            return new AnnotatedData<>(best == null ? null : new LeaderboardScore(best));
        });
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Games.call(() -> new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }
}
