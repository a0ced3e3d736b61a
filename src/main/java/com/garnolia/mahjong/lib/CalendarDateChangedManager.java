/*
 * Tells native code when the calendar day changes. A single receiver is registered on the
 * application context for time-set, date, timezone and per-minute tick broadcasts. Each broadcast
 * compares the current day with the stored one; on a change it stores the new date and calls
 * Native.CalendarDateChanged.
 */
package com.garnolia.mahjong.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarDateChangedManager extends BroadcastReceiver {
    /**
     * The same list builds the intent filter and is checked in timeChanged; TIME_TICK arrives
     * every minute, so a midnight rollover is noticed within about a minute.
     */
    private static final String[] actions = new String[]{
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_DATE_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_TICK};
    private static CalendarDateChangedManager instance = null;
    /**
     * Day last reported; it starts at construction time, so only the first day change after Init
     * fires.
     */
    private Date date;

    private CalendarDateChangedManager() {
        date = new Date();
    }

    public static void Init(Activity activity) {
        // Registers only once per process, on the application, so the receiver outlives the first
        // activity. Later calls are ignored.
        if (instance != null) return;
        instance = new CalendarDateChangedManager();
        activity.getApplicationContext().registerReceiver(instance, getIntentFilter());
    }

    /**
     * Compares the two times formatted as yyMMdd in the default timezone: 23:59 and 00:01 of the
     * next day give different strings, while two times on the same day give equal ones; a move
     * back to an earlier day also counts.
     */
    private static boolean dayChanged(Date now, Date past) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());

        String nowString = dateFormat.format(now);
        String pastString = dateFormat.format(past);

        return !nowString.equals(pastString);
    }

    private static IntentFilter getIntentFilter() {
        final IntentFilter f = new IntentFilter();

        for (final String action : actions) {
            f.addAction(action);
        }

        return f;
    }

    /**
     * True only for the four registered actions; a null action would throw on equals.
     */
    private static boolean timeChanged(String action) {
        for (final String match : actions) {
            if (action.equals(match)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Date now = new Date();

        if (timeChanged(action) && dayChanged(now, date)) {
            // The stored date moves only on a change, so repeated ticks on the same day do not
            // call native code again.
            date = now;
     		Native.CalendarDateChanged();
        }
    }
}
