// Stand-in for an AppLovin ad SDK internal z_2 needs (not rebuilt): JSON helpers.
package com.applovin.impl.sdk.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void putString(JSONObject json, String key, String value) { put(json, key, value); }
    public static void putJSONObject(JSONObject json, String key, JSONObject value) { put(json, key, value); }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e("JsonUtils", "Failed to put " + key, e);
        }
    }
}
