// Stand-in for Firebase Remote Config (FirebaseRemoteConfig), under the obfuscated names the app
// calls; not served. No server: the app's defaults are the active values, a fetch brings nothing.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import g2.j_2;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static a_2 instance;
    public final Map<String, String> active = new HashMap<>();
    public j_2 settings;

    /** getInstance */
    public static synchronized a_2 l() {
        if (instance == null) instance = new a_2();
        return instance;
    }

    /** setDefaults: replaces the defaults, which are the active values. */
    public synchronized void x(Map<String, Object> defaults) {
        active.clear();
        for (Map.Entry<String, Object> e : defaults.entrySet()) active.put(e.getKey(), String.valueOf(e.getValue()));
    }

    /** setConfigSettings */
    public void v(j_2 configSettings) {
        settings = configSettings;
    }

    /** fetchAndActivate: completes with false, nothing new was activated. */
    public Task<Boolean> i() {
        Log.d("FirebaseRemoteConfig", "fetchAndActivate: no server, active values unchanged");
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        source.setResult(false);
        return source.getTask();
    }

    private synchronized String get(String key) {
        String v = active.get(key);
        return v == null ? "" : v;
    }

    /** getLong (0 when missing or not a number) */
    public long n(String key) {
        try { return Long.parseLong(get(key)); } catch (NumberFormatException e) { return 0; }
    }

    /** getDouble (0 when missing or not a number) */
    public double k(String key) {
        try { return Double.parseDouble(get(key)); } catch (NumberFormatException e) { return 0; }
    }

    /** getBoolean */
    public boolean j(String key) {
        return get(key).matches("(?i)1|true|t|yes|y|on");
    }
}
