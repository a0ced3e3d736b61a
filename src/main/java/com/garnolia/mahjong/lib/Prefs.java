/*
 * Static access to one SharedPrefsWrapper. Init builds it from an activity and a file name, and
 * every load, save and named getter or setter then goes through it. Calls made before Init find
 * the field null and fail with a NullPointerException. Named pairs fix the key strings for values
 * the app tracks, such as last launched versions and stored dates, and store them as plain strings
 * or string arrays.
 */
package com.garnolia.mahjong.lib;

import android.app.Activity;

import com.garnolia.econ.SharedPrefsWrapper;

/**
 * Wrapper for easy SharedPreferences access.
 */
public class Prefs
{
	public static final String TAG = "Mahjong";

	/**
	 * Shared by all methods and replaced on each Init.
	 */
	private static SharedPrefsWrapper prefs;

	public static void Init(Activity activity, String filename)
	{
		// Each call builds a new wrapper and points every later load and save at the given file.
		prefs = new SharedPrefsWrapper(activity, filename);
	}

	public static boolean loadBool(String key)
	{
		return prefs.getBool(key);
	}

	public static String loadString(String key)
	{
		return prefs.getString(key);
	}

	public static long loadLong(String key)
	{
		return prefs.getLong(key);
	}

	public static void saveBool(String key, boolean value)
	{
		prefs.setBool(key, value);
	}

	public static void saveString(String key, String value)
	{
		prefs.setString(key, value);
	}

	public static void saveLong(String key, long value)
	{
		prefs.setLong(key, value);
	}

	public static boolean getValueIsSet(String key)
	{
		return prefs.isValueSet(key);
	}

	/**
	 * The key string is what gets stored, so changing it leaves earlier saved values unread. The
	 * generic load and save methods reach the same entry when passed this text.
	 */
	private static final String LAST_GAME_VERSION_LAUNCHED_KEY = "LastVersionLaunched";
	public static void SetLastGameVersionLaunched(String value) { prefs.setString(LAST_GAME_VERSION_LAUNCHED_KEY, value); }
	public static String GetLastGameVersionLaunched() { return prefs.getString(LAST_GAME_VERSION_LAUNCHED_KEY); }

	private static final String LAST_OS_VERSION_LAUNCHED_KEY = "LastOSVersionLaunched";
	public static void SetLastOSVersionLaunched(String value) { prefs.setString(LAST_OS_VERSION_LAUNCHED_KEY, value); }
	public static String GetLastOSVersionLaunched() { return prefs.getString(LAST_OS_VERSION_LAUNCHED_KEY); }
	private static final String OS_VERSION_INFO_KEY = "OSVersionInfo";
	public static void SetOSVersionInfo(String[] list) { prefs.setStringArray(OS_VERSION_INFO_KEY, list); }
	public static String[] GetOSVersionInfo() { return prefs.getStringArray(OS_VERSION_INFO_KEY); }

	private static final String GAME_VERSION_INFO_KEY = "GameVersionInfo";
	public static void SetGameVersionInfo(String[] list) { prefs.setStringArray(GAME_VERSION_INFO_KEY, list); }
	public static String[] GetGameVersionInfo() { return prefs.getStringArray(GAME_VERSION_INFO_KEY); }
	private static final String RATING_REQUEST_DATE_KEY = "RatingRequestDate";
	/**
	 * Dates are kept as strings in whatever format the caller passes; nothing here parses them.
	 */
	public static void SetRatingRequestDate(String date) { prefs.setString(RATING_REQUEST_DATE_KEY, date); }
	public static String GetRatingRequestDate() { return prefs.getString(RATING_REQUEST_DATE_KEY); }
	private static final String GDPR_DIALOG_DATE_KEY = "GDPRDialogDate";
	public static void SetGDPRDialogDate(String value) { prefs.setString(GDPR_DIALOG_DATE_KEY, value); }
	public static String GetGDPRDialogDate() { return prefs.getString(GDPR_DIALOG_DATE_KEY); }
	private static final String BRAD_PARAMS_FETCH_DATE_KEY = "BradParamsFetchDate";
	public static void SetBradParamsFetchDate(String value) { prefs.setString(BRAD_PARAMS_FETCH_DATE_KEY, value); }
	public static String GetBradParamsFetchDate() { return prefs.getString(BRAD_PARAMS_FETCH_DATE_KEY); }
	private static final String BRAD_PARAMS_HISTORY_KEY = "BradParamsHistory";
	public static void SetBradParamsHistory(String[] paramsHistoryList) { prefs.setStringArray(BRAD_PARAMS_HISTORY_KEY, paramsHistoryList); }
	public static String[] GetBradParamsHistory() { return prefs.getStringArray(BRAD_PARAMS_HISTORY_KEY); }
	private static final String RECENT_AD_NETWORKS_KEY = "RecentAdNetworks";
	public static void SetRecentAdNetworks(String[] networks) { prefs.setStringArray(RECENT_AD_NETWORKS_KEY, networks); }
	public static String[] GetRecentAdNetworks() { return prefs.getStringArray(RECENT_AD_NETWORKS_KEY); }

}
