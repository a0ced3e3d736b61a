/*
 * Sets up Firebase Remote Config with defaults whose keys come from native code and fetches and
 * activates remote values at most once an hour. When a fetch succeeds, it tells native code
 * through FetchComplete. The getters read the active value for a key, narrowing it to int or
 * float.
 */
package com.garnolia.mahjong.lib;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig
{
    public static native String GetMaximumCrownsPerDayKey();
    public static native String GetPreIDFAPopupStyleKey();
    public static native int GetPreIDFAPopupStyleValue();
    public static native String GetGDPRShowDelayKey();

    public static native void FetchComplete();

    private static Map<String, Object> GetDefaults()
    {
        final Map<String, Object> rcDefaults = new HashMap<String, Object>();

        rcDefaults.put(GetMaximumCrownsPerDayKey(), 60);
        rcDefaults.put(GetPreIDFAPopupStyleKey(), GetPreIDFAPopupStyleValue());
        rcDefaults.put(GetGDPRShowDelayKey(), 14);

        return rcDefaults;
    }

    public static int GetIntValue(String key)
    {
        // The long is cast to int, keeping only its low 32 bits, so 4294967297 reads as 1.
        return (int)FirebaseRemoteConfig.getInstance().getLong(key);
    }

    public static float GetFloatValue(String key)
    {
        return (float)FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    public static boolean GetBooleanValue(String key)
    {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    public static void Init() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> rcDefaults = GetDefaults();
        // Applied asynchronously; until then, and for keys with no default or remote value, the
        // getters return 0 or false.
        remoteConfig.setDefaultsAsync(rcDefaults);

        // In seconds: another fetch within an hour of the last one reuses cached values instead of
        // contacting the server.
        long cacheExpiration = 3600;

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // A failed fetch ends silently without FetchComplete; updated is false when the
                // fetched values were already active.
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Log.d(Mahjong.TAG, "Firebase Remote Config params updated: " + updated);
                    FetchComplete();
                }
            }
        });
    }
}
