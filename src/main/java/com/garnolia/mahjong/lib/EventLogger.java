package com.garnolia.mahjong.lib;

import android.content.Context;
import android.os.Bundle;

import com.garnolia.mahjongfree.AppsFlyerEventLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Wrapper for the analytics event logging used in this game.
 */
public class EventLogger 
{
    private FirebaseAnalytics mFirebaseAnalytics;

	// This is the real singleton instance.
	private static EventLogger instance;
	
	// Private constructor that can only be called from within class.
	private EventLogger()
	{
		Init();
	}

	/**
	 * Get the global EventLogger instance.
	 * @return The EventLogger instance.
	 */
	public static EventLogger Get()
	{
	    // Created lazily on first use. Init needs GarnoliaApp.getContext() to be available by
	    // then.
	    if (instance == null) 
	    {
		    instance = new EventLogger();
	    }
	    return instance;
	}

	private void Init()
	{
		this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(GarnoliaApp.getContext());
		this.mFirebaseAnalytics.logEvent("created", null);
	}

	/**
	 * fields and values are parallel arrays. values needs at least fields.length entries, and a
	 * null value throws on toString(). Every value goes into the Bundle as a string.
	 */
	private void _LogEvent(String event, String[] fields, Object[] values, boolean sendToAppsFlyer)
	{
        Bundle params = new Bundle();
        for(int i = 0; i < fields.length; i++)
            params.putString(fields[i], values[i].toString());

		this.mFirebaseAnalytics.logEvent(event, params);

        // AppsFlyer receives the original values, not the stringified Bundle.
        if(sendToAppsFlyer)
            AppsFlyerEventLogger.LogEvent(event, fields, values);
	}
	
	/**
	 * Mark the current activity/fragment as paused.
	 * Call this with the same path to register for onPause that was previously registered for onResume.
	 * @param path Path to log.
	 */
	public void onPause(String path)
	{
		Bundle params = new Bundle();
		// The event name is the path plus "_paused", so "menu" gives "menu_paused". onResume uses
		// "_resumed".
		this.mFirebaseAnalytics.logEvent(path + "_paused", params);
	}
	
	/**
	 * Mark the current activity/fragment as resumed.
	 * @param defaultPath The path to be logged.
	 */
	public void onResume(String defaultPath)
	{
		Bundle params = new Bundle();
		this.mFirebaseAnalytics.logEvent(defaultPath + "_resumed", params);
	}
	
	/**
	 * Determine whether the current device supports Facebook android SDK.
	 * @return true if this device supports Facebook, false otherwise.
	 */
	public static boolean IsDeviceCompatibleWithFacebook()
	{
		// Always true.
		return true;
	}

	/**
	 * Log an event to Firebase Analytics.
     * @param title Title/path of event to log.
	 * @param fields Fields to set for event to log.
	 * @param values Values to set for corresponding fields.
     * @param sendToAppsFlyer true if the event should be logged to AppsFlyer, false otherwise.
	 */
	public static void LogEvent(String title, String[] fields, Object[] values, boolean sendToAppsFlyer)
	{
        EventLogger.Get()._LogEvent(title, fields, values, sendToAppsFlyer);
	}

    /**
     *	Session start hook; does nothing.
     */
    public void StartSession(Context context)
	{
	}
	
	/**
	 * Session stop hook; does nothing.
	 */
    public void StopSession(Context context)
	{
	}
}
