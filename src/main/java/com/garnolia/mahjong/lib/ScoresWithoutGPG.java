/*
 * Keeps achievements and leaderboards on the device in two private SharedPreferences files opened
 * by Init, with the same public method names as ScoresWithGPG except that Init takes no manager.
 * Achievement progress is a float per id, where 1 or more counts as earned, and each leaderboard
 * keeps one long best score per id. Results return to native code through com.garnolia.econ.Native
 * and through Native handles, and the display lists come from two native methods. Init must run
 * first, because every method that reads or writes scores dereferences the preferences directly.
 */
package com.garnolia.mahjong.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.garnolia.econ.GooglePlayGamesManager;

import java.util.Map;

public class ScoresWithoutGPG {
    public static final String TAG = "ScoresWithoutGPG";

    /**
     * Parallel arrays filled by native code: entry i of each array describes the same achievement.
     */
    public static class AllAchievementsInfo {
        public String[] titles, descriptions, identifiers;
        public boolean[] achieved;

        @SuppressWarnings("SameParameterValue")
        public AllAchievementsInfo (String[] titles, String[] descriptions, String[] identifiers, boolean[] achieved) {
            this.titles = titles;
            this.descriptions = descriptions;
            this.identifiers = identifiers;
            this.achieved = achieved;
        }
    }

    /**
     * Both are null until Init; achievements maps an id to float progress and leaderboards maps an
     * id to its best long score.
     */
    private static SharedPreferences achievements, leaderboards;

    public static boolean IsAvailable()
    {
        return true;
    }

    public static void Init (Context context)
    {
        achievements = context.getSharedPreferences("achievements", Context.MODE_PRIVATE);
        leaderboards = context.getSharedPreferences("leaderboards", Context.MODE_PRIVATE);
    }

    public static void onResume() {}
    public static void onPause() {}
    public static void onDestroy() {}

    public static boolean IsAuthenticated()
    {
        return true;
    }

    public static String GetPlayerName()
    {
        return "";
    }

    public static String GetPlayerId()
    {
        return "";
    }

    public static void ShowAchievementsWithSignInIfNecessary ()
    {
        AllAchievementsInfo info = GetAllAchievementsInfo();
        Mahjong.ShowAchievements(info.titles, info.descriptions, info.identifiers, info.achieved);
    }

    public static void ActivateAchievement (String achievementId)
    {
        // Storing 1 marks the id complete for later syncs, and native code is told right away.
        achievements.edit().putFloat(achievementId, 1).apply();
        com.garnolia.econ.Native.ActivatedAchievement(achievementId);
    }

    public static void UpdateAchievement (String achievementId, int numSteps, int totalSteps)
    {
        // Float division: 3 of 4 steps stores 0.75 and does not activate, while 4 of 4 stores 1.0
        // and activates. With totalSteps 0, 2 steps gives Infinity and activates, and 0 steps
        // gives NaN and does not.
        float progress = (float)numSteps / totalSteps;
        achievements.edit().putFloat(achievementId, progress).apply();
        if (progress >= 1)
            com.garnolia.econ.Native.ActivatedAchievement(achievementId);
    }

    public static void SyncAchievements ()
    {
        // The cast to Float works because every value in this file is written with putFloat. The
        // array is filled in the map's iteration order, which has no set sequence.
        Map<String, ?> all = achievements.getAll();

        GooglePlayGamesManager.ReceivedAchievement[] receivedAchievements = new GooglePlayGamesManager.ReceivedAchievement[all.size()];
        int currentAchievement = 0;
        for (Map.Entry<String,?> entry : all.entrySet()) {
            receivedAchievements[currentAchievement++] = new GooglePlayGamesManager.ReceivedAchievement(entry.getKey(), (Float)entry.getValue());
        }
        com.garnolia.econ.Native.SyncAchievements(receivedAchievements);
    }

    public static void SyncAchievement (String achievementId)
    {
        float progress = achievements.getFloat(achievementId, 0);
        com.garnolia.econ.Native.SyncAchievements(new GooglePlayGamesManager.ReceivedAchievement[] {
                new GooglePlayGamesManager.ReceivedAchievement(achievementId, progress)
        });
    }

    /**
     * Folds a new score into the stored best. With nothing stored, the default is Long.MIN_VALUE
     * for a high score and Long.MAX_VALUE otherwise, so any first score wins. Examples: stored 500
     * with high score 300 keeps 500; stored 90 with lower-is-better score 75 keeps 75.
     */
    private static long GetScore (String leaderboardId, long score, boolean isHighScore)
    {
        long ourScore = leaderboards.getLong(leaderboardId, isHighScore ? Long.MIN_VALUE : Long.MAX_VALUE);
        return isHighScore ? Math.max(ourScore, score) : Math.min(ourScore, score);
    }

    public static void ShowLeaderboardsWithSignInIfNecessary ()
    {
        LeaderboardInfo[] infos = GetAllLeaderboardInfos();
        int count = infos.length;
        String[] leaderboardNames = new String[count];
        String[] leaderboardScores = new String[count];
        String[] leaderboardIds = new String[count];
        for (int i = 0; i < count; i++) {
            LeaderboardInfo info = infos[i];
            leaderboardNames[i] = info.localizedName;
            leaderboardScores[i] = info.GetScore();
            leaderboardIds[i] = info.identifier;
        }
        Mahjong.ShowLeaderboards(leaderboardNames, leaderboardScores, leaderboardIds);
    }

    public static void SubmitLeaderboardScore (String leaderboardId, long score, boolean isHighScore, long nativeInitializationHandle, long nativeSubmissionHandle)
    {
        score = GetScore(leaderboardId, score, isHighScore);
        // apply updates memory at once, so reads made after it see the new best.
        leaderboards.edit().putLong(leaderboardId, score).apply();
        // Calls the initialization handle with no argument, then releases the submission handle
        // without calling it.
        Native.CallCppStdFunction(nativeInitializationHandle);
        Native.ReleaseCppStdFunction(nativeSubmissionHandle);
    }

    public static void FetchLeaderboardScore (String leaderboardId, long nativeInitializationHandle, long nativeFetchHandle)
    {
        FetchScore(leaderboardId, nativeInitializationHandle, nativeFetchHandle);
    }

    public static void FetchScore (String identifier, long nativeInitializationHandle, long nativeFetchHandle)
    {
        // A leaderboard with nothing stored returns 0 here, while LeaderboardInfo.GetScore shows
        // --- for it.
        Native.CallCppStdFunctionWithIntParam(nativeInitializationHandle, leaderboards.getLong(identifier, 0));
        Native.ReleaseCppStdFunction(nativeFetchHandle);
    }

    private static native AllAchievementsInfo GetAllAchievementsInfo ();

    public static class LeaderboardInfo {
        public String identifier;
        public String localizedName;
        public boolean isTime;

        public LeaderboardInfo(String identifier, String localizedName, boolean isTime)
        {
            this.identifier = identifier;
            this.localizedName = localizedName;
            this.isTime = isTime;
        }

        private static String FormatAsTime (long value)
        {
            // Divides by 1000 in float and truncates to whole seconds: 65400 becomes 65, which
            // formatElapsedTime shows as 01:05.
            return DateUtils.formatElapsedTime((long)(value / 1000.f));
        }

        public String GetScore ()
        {
            // contains is checked first so an unset board shows --- rather than the 0 default.
            if (!leaderboards.contains(identifier))
                return "---";
            long score = leaderboards.getLong(identifier, 0);
            return isTime ? FormatAsTime(score) : Long.toString(score);
        }
    }

    private static native LeaderboardInfo[] GetAllLeaderboardInfos ();
}
