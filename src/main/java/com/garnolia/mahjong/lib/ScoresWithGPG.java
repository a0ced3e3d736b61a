/*
 * Forwards achievement and leaderboard requests to the GooglePlayGamesManager stored by Init, so
 * Init must run before any method that uses it. Only IsAuthenticated and GetPlayerId check for a
 * missing manager. The other forwarding methods dereference it directly and throw
 * NullPointerException if Init was skipped. FetchScore does not go through the manager: it reads a
 * value through SnapshotWithLocalBackupStore.longForKey and hands it to native code.
 */
package com.garnolia.mahjong.lib;

import android.content.Context;

import com.garnolia.econ.GooglePlayGamesManager;
import com.garnolia.econ.SnapshotWithLocalBackupStore;

@SuppressWarnings({ "WeakerAccess", "unused" })
public class ScoresWithGPG {
    public static final String TAG = "ScoresWithGPG";

    // Set only by Init and null until then; while it is null the class reports not authenticated
    // and an empty player id.
    private static GooglePlayGamesManager gpgManager;

    public static boolean IsAvailable()
    {
        return true;
    }

    public static void Init (Context context, GooglePlayGamesManager googlePlayGamesManager)
    {
        gpgManager = googlePlayGamesManager;
    }

    public static void onResume() {}
    public static void onPause() {}
    public static void onDestroy() {}

    public static boolean IsAuthenticated()
    {
        // The null check comes first so a missing manager is never dereferenced.
        return ((gpgManager != null) && gpgManager.IsAuthenticated());
    }

    public static String GetPlayerName()
    {
        return "";
    }

    public static String GetPlayerId()
    {
        return (gpgManager != null) ?
                gpgManager.GetPlayerID() :
                "";
    }

    public static void ShowAchievementsWithSignInIfNecessary ()
    {
        gpgManager.ShowAchievementsWithSignInIfNecessary();
    }

    public static void ActivateAchievement (String achievementId)
    {
        gpgManager.ActivateAchievement(achievementId);
    }

    public static void UpdateAchievement (String achievementId, int numSteps, int totalNumSteps)
    {
        gpgManager.UpdateAchievement(achievementId, numSteps);
    }

    public static void SyncAchievements ()
    {
        gpgManager.SyncAchievements();
    }

    public static void SyncAchievement (String achievementId)
    {
        gpgManager.SyncAchievement(achievementId);
    }

    public static void ShowLeaderboardsWithSignInIfNecessary ()
    {
        gpgManager.ShowLeaderboardsWithSignInIfNecessary();
    }

    public static void SubmitLeaderboardScore (String leaderboardId, long score, boolean isHighScore, long nativeInitializationHandle, long nativeSubmissionHandle)
    {
        gpgManager.SubmitScore(leaderboardId, score, nativeInitializationHandle, nativeSubmissionHandle);
    }

    public static void FetchLeaderboardScore (String leaderboardId, long nativeInitializationHandle, long nativeFetchHandle)
    {
        gpgManager.FetchScore(leaderboardId, nativeInitializationHandle, nativeFetchHandle);
    }

    public static void FetchScore (String identifier, long nativeInitializationHandle, long nativeFetchHandle)
    {
        // Calls the initialization handle with the value stored for identifier, then releases the
        // fetch handle without ever calling it.
        Native.CallCppStdFunctionWithIntParam(nativeInitializationHandle, SnapshotWithLocalBackupStore.longForKey(identifier));
        Native.ReleaseCppStdFunction(nativeFetchHandle);
    }
}
