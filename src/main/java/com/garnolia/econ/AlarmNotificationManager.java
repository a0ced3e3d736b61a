/*
 * Schedules and clears local notifications by category, using one NotificationReceiver per
 * category together with the system NotificationManager. Init must run before any other method,
 * since every one of them reads the context, service or map it stores. For each category, Init
 * asks Native for the title and description text and has the receiver register its channel with
 * them. Later calls route by category identifier to that receiver's Schedule, Cancel or
 * Unschedule; clearing delivered notifications goes to the system service.
 */
package com.garnolia.econ;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Map;

public class AlarmNotificationManager 
{
	private static NotificationManager notificationManager;
	private static Map< String, NotificationReceiver > categoryIdentifierClassMap;
	private static Context context;

	public static void Init( final Context context_, final Map< String, NotificationReceiver > categoryIdentifierClassMap_ )
	{
		// Remember the context for later use
		context = context_;

		notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
		categoryIdentifierClassMap = categoryIdentifierClassMap_;

		// Register a notification channel for every category.
		for( final Map.Entry< String, NotificationReceiver > iter : categoryIdentifierClassMap_.entrySet() )
		{
			final String title = Native.GetCategoryTitleText( iter.getKey() );
			final String description = Native.GetCategoryDescriptionText( iter.getKey() );

			iter.getValue().RegisterNotificationChannel( context, title, description );
		}	
	}

	public static void ClearDeliveredNotifications()
	{
		notificationManager.cancelAll();
	}

	public static void RemoveDeliveredNotificationsWithCategoryIdentifier( final String categoryIdentifier )
	{
		// An identifier missing from the map given to Init makes get return null, so the Cancel
		// call throws NullPointerException; the same holds for scheduling.
		categoryIdentifierClassMap.get( categoryIdentifier ).Cancel( context );
	}

	public static void ClearPendingNotifications()
	{
		for( final Map.Entry< String, NotificationReceiver > iter : categoryIdentifierClassMap.entrySet() )
		{
			iter.getValue().Unschedule( context );	
		}
	}

	public static void ClearAllNotifications()
	{
		ClearDeliveredNotifications();
		ClearPendingNotifications();
	}

	private static void ScheduleDailyNotification_( final String categoryIdentifier, final NotificationReceiver.NotificationDetails details )
	{
		categoryIdentifierClassMap.get( categoryIdentifier ).Schedule( context, details );
	}

	public static void ScheduleDailyNotification( final String categoryIdentifier, final String title, final String body, final int hour, final int minute, final boolean includeTodayIfApplicable )
	{
		ScheduleDailyNotification_( categoryIdentifier, new NotificationReceiver.NotificationDetails( hour, minute, 0, title, body, includeTodayIfApplicable ) );
	}
}
