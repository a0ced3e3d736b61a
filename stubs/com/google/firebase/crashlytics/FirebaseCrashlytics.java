// Stand-in for the Firebase Crashlytics SDK, which is not served: keeps and logs the crash log lines.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    public final List<String> lines = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    /**
     * Kept in memory here; the real SDK attaches these lines to crash reports.
     */
    public synchronized void log(String message) {
        lines.add(message);
        Log.d("FirebaseCrashlytics", message);
    }
}
