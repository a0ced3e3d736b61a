// Stand-in for a Play Games leaderboard score, which is not served.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long rawScore;

    public LeaderboardScore(long rawScore) { this.rawScore = rawScore; }

    public long getRawScore() { return rawScore; }
}
