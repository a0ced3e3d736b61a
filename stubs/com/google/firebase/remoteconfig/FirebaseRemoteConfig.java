// Stand-in for Firebase Remote Config (not served). No server: the app's defaults are the active
// values, a fetch brings nothing.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    public final Map<String, String> active = new HashMap<>();
    public FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Replaces the defaults, which are the active values. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        active.clear();
        for (Map.Entry<String, Object> e : defaults.entrySet()) active.put(e.getKey(), String.valueOf(e.getValue()));
        return Tasks.forResult(null);
    }

    /**
     * Only stored here; no fetch happens, so unlike the real client the interval never throttles
     * anything.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
        return Tasks.forResult(null);
    }

    /** Completes with false: nothing new was activated. */
    public Task<Boolean> fetchAndActivate() {
        Log.d("FirebaseRemoteConfig", "fetchAndActivate: no server, active values unchanged");
        return Tasks.forResult(false);
    }

    private synchronized String get(String key) {
        String v = active.get(key);
        return v == null ? "" : v;
    }

    /** 0 when missing or not a number */
    public long getLong(String key) {
        try { return Long.parseLong(get(key)); } catch (NumberFormatException e) { return 0; }
    }

    /** 0 when missing or not a number */
    public double getDouble(String key) {
        try { return Double.parseDouble(get(key)); } catch (NumberFormatException e) { return 0; }
    }

    public boolean getBoolean(String key) {
        return get(key).matches("(?i)1|true|t|yes|y|on");
    }
}
