/*
 * A static key-value store that persists through a SharedPrefsWrapper and reports every write back
 * to Native. Init must run before any other call, since all reads and writes go through
 * localStore. Each setter writes first and then reads the key back to send the stored value to
 * Native. String arrays are kept as one string, with elements joined by the separator Native
 * supplies.
 */
package com.garnolia.econ;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

public class LocalSnapshot {
    public static final String TAG = "Snapshot";
    private static final String StringArraySeperatorToken = Native.GetStringArraySeparator();
    private static final String SHARED_PREFS_NAME = "localStore";
    private static SharedPrefsWrapper localStore = null;


    /**
     * Bools and longs both arrive here; the wrapper's getLong fallback lets a bool key be read as
     * 0 or 1.
     */
    private static void OnIntegralChanged(String key) {
        long value = longForKey( key );
        Native.IntegralChangedExternally(key, value);
        Native.ValueChangedExternally(key);
    }

    /**
     * Sends the value both as a string and split into an array, since the same key may be read
     * either way.
     */
    private static void OnStringChanged(String key ) {
        String value = stringForKey( key );
        Native.StringChangedExternally(key, value );
        Native.StringArrayChangedExternally(key, stringArrayForKey( key ));
        Native.ValueChangedExternally(key);
    }

    /**
     * Duplicates are skipped. The separator goes only between elements, so appending b to a stored
     * a gives a, separator, b, and appending to an empty key stores the value alone.
     */
    public static void appendToStringArray(String key, String newValue) {
        if( !isInStringArray( key, newValue ) ) {
            String sArray = stringForKey( key );
            String appendSep = !sArray.isEmpty() ? StringArraySeperatorToken : "";
            saveLocalString(key, sArray + appendSep + newValue );
        }
    }

    /**
     * Reverse of setBytes; an unset key reads as the empty string and gives an empty array.
     */
    public static byte[] getBytes(String key) {
        String stored = localStore.getString( key );
        return stored.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static boolean isInStringArray(String key, String value) {
        SortedSet<String> sSet = stringSetForKey( key );
        return sSet.contains( value );
    }

    private static void saveLocalBool(String key, boolean val) {
        localStore.setBool(key, val);
        OnIntegralChanged(key);
    }

    private static void saveLocalLong(String key, long val) {
        localStore.setLong(key, val);
        OnIntegralChanged(key);
    }

    private static void saveLocalString(String key, String val) {
        localStore.setString(key, val);
        OnStringChanged( key );
    }

    /**
     * ISO-8859-1 maps each byte to one char and back, so any byte array round-trips unchanged
     * through the stored string.
     */
    public static void setBytes(String key, byte[] data) {
        String str = new String(data, StandardCharsets.ISO_8859_1);
        saveLocalString(key, str);
    }

    public static String[] stringArrayForKey(String key) {
        String sArray = stringForKey(key);
        return sArray.split(StringArraySeperatorToken);
    }

    public static SortedSet<String> stringSetForKey(String key) {
        String sArray = stringForKey(key);
        SortedSet<String> sns = new TreeSet<String>();
        Collections.addAll(sns, sArray.split(StringArraySeperatorToken));
        return sns;
    }

    public static void Init( Activity activity ) {
        localStore = new SharedPrefsWrapper(activity, SHARED_PREFS_NAME );
    }

    /**
     * Nothing to flush, because the wrapper commits each write synchronously.
     */
    public static void Sync() {
        // no-op
    }

    public static boolean boolForKey(String key) {
        return localStore.getBool(key);
    }

    public static void clearStringArray(String key) {
        saveLocalString(key, "");
    }

    /**
     * Unlike the setters, this sends no change notices to Native.
     */
    public static void destroyAllData() {
        localStore.clear();
    }

    public static boolean hasValue(String key) {
        return localStore.isValueSet( key );
    }

    public static long longForKey(String key) {
        return localStore.getLong( key );
    }

    public static void setBool(String key, boolean val) {
        saveLocalBool(key, val);
    }

    public static void setLong(String key, long val) {
        saveLocalLong(key, val);
    }

    public static void setString(String key, String val) {
        saveLocalString(key, val);
    }

    public static String stringForKey(String key) {
        return localStore.getString( key );
    }

}
