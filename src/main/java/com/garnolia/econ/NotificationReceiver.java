/*
 * Each subclass implements the four operations for one category and also receives that category's
 * alarm as a BroadcastReceiver; MahjongFree maps the category daily to a DailyNotification.
 * NotificationDetails holds one time of day and its texts, and every field is final, so the values
 * cannot change once it is built.
 */
package com.garnolia.econ;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * One notification category: AlarmNotificationManager registers its channel, schedules, unschedules
 * and cancels it; as a receiver it gets the scheduled alarm.
 */
public abstract class NotificationReceiver extends BroadcastReceiver {
    public static class NotificationDetails {
        /**
         * hour, minute and second are stored exactly as given; nothing here checks their ranges.
         */
        public final int hour;
        public final int minute;
        public final int second;
        public final String title;
        public final String body;
        public final boolean includeTodayIfApplicable;

        public NotificationDetails(int hour, int minute, int second, String title, String body, boolean includeTodayIfApplicable) {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            this.title = title;
            this.body = body;
            this.includeTodayIfApplicable = includeTodayIfApplicable;
        }
    }

    /**
     * Every operation takes a Context as an argument and this class keeps no Context field, so
     * each caller must supply a current one.
     */
    public abstract void Cancel(Context context);

    public abstract void RegisterNotificationChannel(Context context, String channelName, String channelDescription);

    public abstract void Schedule(Context context, NotificationDetails notificationDetails);

    public abstract void Unschedule(Context context);
}
