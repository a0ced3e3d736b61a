/*
 * Schedules a daily repeating alarm whose broadcast returns to this same receiver class, which
 * then posts a notification that opens the MahjongFree launcher activity. Schedule and Unschedule
 * build matching PendingIntents from the same component and request code 0, so Unschedule finds
 * the alarm that Schedule set. The title and body travel as intent extras from Schedule to
 * onReceive. Cancel removes a shown notification, and RegisterNotificationChannel creates the
 * channel that onReceive posts to on API 26 and later.
 */
package com.garnolia.mahjong.lib;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garnolia.econ.NotificationReceiver;
import com.garnolia.mahjong.R;
import com.garnolia.mahjongfree.MahjongFree;

import java.util.Calendar;

public class DailyNotification extends NotificationReceiver {
    /**
     * Never assigned here, so it keeps the default 0; notify and cancel use the same ID, so each
     * new notification replaces the last.
     */
    public static int DAILY_NOTIFICATION_ID;
    public static String DAILY_NOTIFICATION_CHANNEL_ID = "daily_notification_channel_id";
    public static int DAILY_NOTIFICATION_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;
    /**
     * 86,400,000 ms, which fits in an int and is used as the repeat interval.
     */
    public static int DAY_IN_MILLISECONDS = 24 * 60 * 60 * 1000;

    @Override
    public void Cancel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(DAILY_NOTIFICATION_ID);
    }

    @Override
    public void RegisterNotificationChannel(Context context, String iChannelName, String iChannelDescription) {
        // Notification channels exist only from API 26 (O); on older versions there is nothing to
        // create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationChannel channel =
                new NotificationChannel(DAILY_NOTIFICATION_CHANNEL_ID, iChannelName, DAILY_NOTIFICATION_IMPORTANCE);
        channel.setDescription(iChannelDescription);
        channel.enableVibration(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void Schedule(Context context, NotificationDetails notificationDetails) {
        Calendar calendar = Calendar.getInstance();
        long curTime = Calendar.getInstance().getTime().getTime();

        calendar.set(Calendar.HOUR_OF_DAY, notificationDetails.hour);
        calendar.set(Calendar.MINUTE, notificationDetails.minute);
        calendar.set(Calendar.SECOND, notificationDetails.second);
        calendar.clear(Calendar.MILLISECOND);

        boolean includeTodayIfApplicable = notificationDetails.includeTodayIfApplicable && curTime < calendar.getTime().getTime();
        if (!includeTodayIfApplicable) calendar.add(Calendar.DAY_OF_MONTH, 1);

        Intent notificationIntent = new Intent(context, getClass());
        // Empty title or body is left out, so onReceive gets null and leaves that field of the
        // notification unset.
        if (!notificationDetails.title.isEmpty()) notificationIntent.putExtra("title", notificationDetails.title);
        if (!notificationDetails.body.isEmpty()) notificationIntent.putExtra("body", notificationDetails.body);

        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so scheduling
        // again updates the title and body.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, getFlags());

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.RTC, calendar.getTime().getTime(), DAY_IN_MILLISECONDS, pendingIntent);
    }

    @Override
    public void Unschedule(Context context) {
        Intent notificationIntent = new Intent(context, getClass());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, getFlags());
        // Cancels both the PendingIntent and any alarm that holds it; extras are not part of
        // intent matching, so this matches whatever Schedule set.
        pendingIntent.cancel();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, DAILY_NOTIFICATION_CHANNEL_ID).setSmallIcon(R.drawable.ic_logo)
                        .setAutoCancel(true);

        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");

        if (title != null) builder = builder.setContentTitle(title);
        if (body != null) builder = builder.setContentText(body);

        Intent i = new Intent(context, MahjongFree.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TOP with SINGLE_TOP brings an already running activity forward instead of stacking
        // a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // On versions before M the notification gets no tap action.
        builder.setContentIntent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.getActivity(context, 0, i, getFlags()) : null);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(DAILY_NOTIFICATION_ID, builder.build());
    }

    /**
     * FLAG_IMMUTABLE is added only from API 23 (M), where it was introduced; earlier versions get
     * FLAG_UPDATE_CURRENT alone.
     */
    private static int getFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
