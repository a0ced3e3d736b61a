/*
 * Static wrapper over one SharedPreferences instance, and Init must run first with a non-null
 * instance. Saves commit synchronously, and loadString returns an empty string for a missing key,
 * so getValueIsSet tells unset apart from empty.
 */
package com.garnolia.bb;

import android.content.SharedPreferences;

public class Prefs {
    public static final String TAG = "Prefs";
    private static SharedPreferences prefs;

    public static void Init(SharedPreferences sharedPrefs) {
        prefs = sharedPrefs;
        if(prefs == null) {
            throw new RuntimeException("Prefs.java: SharedPreferences in Init is null");
        }
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getValueIsSet(String key) {
        return prefs.contains(key);
    }

    public static String loadString(String key) {
        return prefs.getString(key, "");
    }
}
