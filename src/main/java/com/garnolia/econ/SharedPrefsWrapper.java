/*
 * A typed wrapper over one private SharedPreferences file. Every write is committed synchronously,
 * and the scalar getters return a zero, false or empty default for a missing key.
 */
package com.garnolia.econ;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefsWrapper {
    private static final String StringArraySeperatorToken = "-;;;-";
    private SharedPreferences sharedPrefs = null;

    public SharedPrefsWrapper(Activity activity, String prefsName) {
        sharedPrefs = activity.getSharedPreferences( prefsName, Context.MODE_PRIVATE);
    }

    public void appendToStringArray(String key, String value) {
        String array = getString( key );
        String appendToken = !array.isEmpty() ? StringArraySeperatorToken : "";
        setString(key, array + appendToken + value);
    }

    public void clear() {
        sharedPrefs.edit().clear().commit();
    }

    /**
     * A key saved as a long makes getBoolean throw, so it is read as a long instead: 0 gives false
     * and any other value gives true.
     */
    public boolean getBool(String key) {
        try {
            return sharedPrefs.getBoolean(key, false);
        } catch (Exception e) {
            return sharedPrefs.getLong(key, 0) == 0 ? false : true;
        }
    }

    /**
     * Mirror of getBool: a key saved as a bool reads as 1 for true and 0 for false.
     */
    public long getLong(String key) {
        try {
            return sharedPrefs.getLong(key, 0);
        } catch (Exception e) {
            return sharedPrefs.getBoolean(key, false) ? 1 : 0;
        }
    }

    public void setBool(String key, boolean val) {
        sharedPrefs.edit().putBoolean(key, val).commit();
    }

    public void setInt(String key, int val) {
        sharedPrefs.edit().putInt(key, val).commit();
    }

    public void setLong(String key, long val) {
        sharedPrefs.edit().putLong(key, val).commit();
    }

    public void setString(String key, String val) {
        sharedPrefs.edit().putString(key, val).commit();
    }

    /**
     * Uses this class's own separator and places it only between elements, so a and b give
     * a-;;;-b.
     */
    public void setStringArray(String key, String[] stringArray) {
        String stringVal = "";
        for(String str : stringArray) {
            stringVal += stringVal == "" ? "" : StringArraySeperatorToken;
            stringVal += str;
        }
        setString( key, stringVal );
    }

    public Map<String, ?> getAllPrefs() {
        return sharedPrefs.getAll();
    }

    /**
     * Has no type fallback, unlike getBool and getLong.
     */
    public int getInt(String key) {
        return sharedPrefs.getInt(key, 0);
    }

    public String getString(String key) {
        return sharedPrefs.getString(key, "");
    }

    public String[] getStringArray(String key) {
        String stringVal = getString( key );
        return stringVal.split( StringArraySeperatorToken );
    }

    public boolean isValueSet(String key) {
        return sharedPrefs.contains( key );
    }
}
