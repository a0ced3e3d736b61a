/*
 * Declares two static native methods, locked on the class, that return strings.
 */
package com.garnolia.mahjong.lib;

public class LibraryIds
{
    public static synchronized native String getGoogleAnalytics();
    public static synchronized native String getAppsFlyer();
}
