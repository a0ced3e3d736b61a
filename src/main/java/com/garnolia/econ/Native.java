/*
 * Every method is static and native, so each call needs the game's native library loaded first,
 * and none has a Java body. The merge-conflict methods return the value that native code picks for
 * a key. CloudSaveTest checks the Changed and Get calls by their argument text.
 */
package com.garnolia.econ;

/**
 * JNI access to the native game code for the econ classes: callbacks, achievements, sign-in,
 * notification texts and snapshot values.
 */
public class Native {
    public static native void CallCppStdFunction(long function);
    public static native void CallCppStdFunctionWithIntParam(long function, long param);
    public static native void ReleaseCppStdFunction(long function);

    public static native void ActivatedAchievement(String achievementId);
    public static native void SyncAchievements(GooglePlayGamesManager.ReceivedAchievement[] achievements);
    public static native void AuthenticationChanged();
    public static native void PlayGamesInitialLogInRequested();
    public static native void FailedToShowPlayGamesAchievements();
    public static native void FailedToShowPlayGamesLeaderboards();

    public static native String GetCategoryTitleText(String categoryIdentifier);
    public static native String GetCategoryDescriptionText(String categoryIdentifier);

    public static native String GetStringArraySeparator();
    /**
     * CloudSaveTest expects setLong to make this call at once, for example
     * IntegralChangedExternally(cs_coins, 42).
     */
    public static native void IntegralChangedExternally(String key, long value);
    public static native void StringChangedExternally(String key, String value);
    public static native void StringArrayChangedExternally(String key, String[] value);
    public static native void ValueChangedExternally(String key);
    /**
     * CloudSaveTest's sync calls this as (cs_m_name, , there) when the key has no local value, and
     * afterwards the store holds there.
     */
    public static native String GetStringMergeConflictResolution(String key, String localValue, String snapshotValue);
    /**
     * The same sync calls this as (cs_m_high, 50, 40), and afterwards the store still holds 50.
     */
    public static native long GetIntegralMergeConflictResolution(String key, long localValue, long snapshotValue);
}
