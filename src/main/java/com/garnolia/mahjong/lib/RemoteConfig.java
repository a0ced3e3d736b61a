package com.garnolia.mahjong.lib;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.a_2;

import g2.j_2;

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
        // Keys come from native code, so Java and native code use the same name for each
        // parameter. 60 and 14 are the local default values.
        final Map<String, Object> rcDefaults = new HashMap<String, Object>();

        rcDefaults.put(GetMaximumCrownsPerDayKey(), 60);
        rcDefaults.put(GetPreIDFAPopupStyleKey(), GetPreIDFAPopupStyleValue());
        rcDefaults.put(GetGDPRShowDelayKey(), 14);

        return rcDefaults;
    }

    public static int GetIntValue(String key)
    {
        return (int)a_2.l().n(key);
    }

    public static float GetFloatValue(String key)
    {
        return (float)a_2.l().k(key);
    }

    public static boolean GetBooleanValue(String key)
    {
        return a_2.l().j(key);
    }

    public static void Init() {
        final a_2 remoteConfig = a_2.l();
        Map<String, Object> rcDefaults = GetDefaults();
        // Defaults are installed before the settings and before the call whose result is listened
        // for.
        remoteConfig.x(rcDefaults);

        long cacheExpiration = 3600;

        j_2 configSettings = new j_2.b_2()
                .d(cacheExpiration)
                .c();
        remoteConfig.v(configSettings);

        remoteConfig.i().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // FetchComplete runs only on success, so a failed task never calls it.
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Log.d(Mahjong.TAG, "Firebase Remote Config params updated: " + updated);
                    FetchComplete();
                }
            }
        });
    }
}
