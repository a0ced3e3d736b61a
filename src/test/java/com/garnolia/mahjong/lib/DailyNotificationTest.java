/*
 * Checks the daily notification and the signal for a new calendar day. AlarmNotificationManager
 * schedules alarms in the local time zone. Sending an alarm's PendingIntent posts the
 * notification, and the clearing calls remove notifications and alarms. The tests steer local time
 * by replacing the JVM default zone through localDayAt. They capture every log line together with
 * its thread name, so they can check both an engine call and the thread that made it. The zone and
 * the log stream are both process-wide, so restore puts them back after each test.
 */
package com.garnolia.mahjong.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.garnolia.econ.AlarmNotificationManager;
import com.garnolia.mahjongfree.Game;
import com.garnolia.mahjongfree.MahjongFree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/** Daily notification as MahjongFree sets it up, and the calendar day change. */
@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {
    /**
     * H is one hour in milliseconds, and DAY is 24 of them.
     */
    private static final long H = 3_600_000L, DAY = 24 * H;
    /**
     * The GL thread writes here as well as the test thread, which is why a copy-on-write list is
     * used.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>(); // "thread: I/MahjongLib: call"
    private final TimeZone zone = TimeZone.getDefault();
    private final PrintStream logStream = ShadowLog.stream;
    private final Application app = RuntimeEnvironment.getApplication();
    private MahjongFree game;

    @Before
    public void launch() throws Exception {
        // The day-change receiver registers once per JVM; each test has a new application.
        Field f = CalendarDateChangedManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Every log line goes into heard, prefixed with the name of the calling thread, instead of
        // being printed.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String s) { heard.add(Thread.currentThread().getName() + ": " + s); }
        };
        game = Game.launch().get();
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        ShadowLog.stream = logStream;
    }

    /** Sets the local zone so that it is msOfDay into a local day now; returns that day's start. */
    private static long localDayAt(long msOfDay) {
        long now = System.currentTimeMillis();
        // The offset places local time exactly msOfDay into a day. With now % DAY = 3 h and
        // msOfDay = 12 h + 500 ms, the offset is 9 h + 500 ms. Its size stays under one day, so
        // the int cast cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) (msOfDay - now % DAY), "T"));
        // This is the start of that local day, in epoch milliseconds.
        return now - msOfDay;
    }

    @Test
    public void deliveredAlarmPostsNotificationThatOpensTheGameAndClearsRemoveIt() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        NotificationChannel channel = nm.getNotificationChannel(DailyNotification.DAILY_NOTIFICATION_CHANNEL_ID);
        assertEquals("Daily puzzle", channel.getName());
        assertEquals("Reminds you of the daily puzzle", channel.getDescription());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowNotificationManager posted = shadowOf(nm);
        long day = localDayAt(12 * H + 500);

        AlarmNotificationManager.ScheduleDailyNotification(MahjongFree.DAILY_NOTIFICATION_CATEGORY, "Title", "Body", 13, 30, true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Local time is 12:00:00.5, so 13:30 is still ahead today and the alarm lands at day +
        // 13.5 h. It is a wall-clock RTC alarm repeating every DAY.
        assertEquals(day + 13 * H + 30 * 60_000, alarm.triggerAtTime);
        assertEquals(DAY, alarm.interval);
        assertEquals(AlarmManager.RTC, alarm.type);

        // Sending the alarm's operation stands for its delivery, and idling lets the receiver post
        // the notification.
        alarm.operation.send();
        Game.idleMain();
        assertEquals("Title", shadowOf(posted.getAllNotifications().get(0)).getContentTitle());
        assertEquals("Body", shadowOf(posted.getAllNotifications().get(0)).getContentText());
        Intent tap = shadowOf(posted.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MahjongFree.class.getName(), tap.getComponent().getClassName());
        // Removing by category "daily" clears the posted notification. The alarm is sent again
        // below to show it still posts afterwards.
        AlarmNotificationManager.RemoveDeliveredNotificationsWithCategoryIdentifier("daily");
        assertEquals(0, posted.size());

        alarm.operation.send();
        Game.idleMain();
        assertEquals(1, posted.size());
        AlarmNotificationManager.ClearDeliveredNotifications();
        assertEquals(0, posted.size());
        AlarmNotificationManager.ClearPendingNotifications();
        // ClearPendingNotifications cancels the repeating alarm, leaving nothing scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void scheduleMovesToTomorrowUnlessTodayIsAllowedAndStillAhead() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        long day = localDayAt(12 * H + 500);
        AlarmNotificationManager.ScheduleDailyNotification("daily", "T", "B", 11, 0, true);
        // At 12:00, 11:00 has already passed today, so the alarm moves to tomorrow: day + 24 h +
        // 11 h = day + 35 h.
        assertEquals(day + 35 * H, alarms.peekNextScheduledAlarm().triggerAtTime);
        AlarmNotificationManager.ScheduleDailyNotification("daily", "T", "B", 13, 30, false);
        // With today not allowed, 13:30 also goes to tomorrow at day + 37.5 h. It replaces the
        // earlier alarm, so only one stays scheduled.
        assertEquals(day + 37 * H + 30 * 60_000, alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void newLocalDayTellsTheEngineOnceAndFireRunsItOnTheGlThread() {
        localDayAt(0); // the receiver's day, at launch, is now yesterday
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        Game.idleMain();
        // Both the time-tick and the date-change broadcasts arrive, yet the engine hears
        // CalendarDateChanged only once.
        assertEquals(1, heard.stream().filter(s -> s.endsWith(": CalendarDateChanged()")).count());

        heard.clear();
        game.FireCalendarDateChangedEvent();
        // FireCalendarDateChangedEvent makes the engine call on a thread whose name starts with
        // GLThread.
        assertTrue(heard.toString(), heard.stream().anyMatch(s -> s.startsWith("GLThread") && s.endsWith(": CalendarDateChanged()")));
    }
}
