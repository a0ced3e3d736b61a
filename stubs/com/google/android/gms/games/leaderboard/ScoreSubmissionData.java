// Stand-in for Play Games score submission data, which is not served: callers only await it.
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
}
