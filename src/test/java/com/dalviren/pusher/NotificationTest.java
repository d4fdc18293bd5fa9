/*
 * Tests the local notification scheduler. MessageUtil puts alarms on AlarmManager, and firing an
 * alarm makes the app post a notification under that alarm's id. Tests find alarms by the id extra
 * of their pending intent, fire them through the shadow and idle the looper so the receiver runs.
 * Local time is steered by swapping the default time zone, which the @After step restores. This
 * lets repeat-alarm placement and do-not-disturb be checked at a chosen hour.
 */
package com.dalviren.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dalviren.sdk.TestHost;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * One hour in milliseconds, used to turn the hour-based intervals into the millisecond values
     * AlarmManager stores.
     */
    private static final long HOUR = 60L * 60 * 1000;
    /**
     * Captured before any test changes the default zone, so restoreZone can put it back for later
     * tests.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();
    private Context context;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void launch() {
        context = TestHost.launch();
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Do-not-disturb is a static setting, so it is reset here; otherwise one test's choice
        // would carry into the next.
        MessageUtil.setUseDND(false);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    /** Makes the local time now fall in the given hour. */
    private static void setLocalHour(int hour) {
        // Only the hour is steered and minutes stay real. Example: wanting 8 at UTC 20 gives
        // (8-20+24)%24=12, a +12 h zone. Wanting 23 at UTC 2 gives 21, which is above 12 and so
        // becomes a -3 h zone.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = (hour - utcHour + 24) % 24;
        TimeZone.setDefault(new SimpleTimeZone((int) ((offset > 12 ? offset - 24 : offset) * HOUR), "test"));
    }

    /**
     * Finds the scheduled alarm whose pending intent carries the given id extra, or null when none
     * matches.
     */
    private ScheduledAlarm alarm(int id) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    private Notification fire(int id) {
        // Idling after firing lets the receiver post the notification, which is then looked up by
        // the same id.
        shadowOf(alarms).fireAlarm(alarm(id));
        ShadowLooper.idleMainLooper();
        return shadowOf(notifications).getNotification(id);
    }

    private static int hourOf(ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return at.get(Calendar.HOUR_OF_DAY);
    }

    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void onceAlarmPostsItsNotificationThatOpensTheLauncher() {
        long before = System.currentTimeMillis();
        MessageUtil.addOnceAlarm(7, "Energy", "Your energy is full", context.getPackageName(), 60000);

        // The trigger is the call time plus the delay, so it cannot be earlier than the time read
        // before the call plus 60000 ms.
        assertTrue(alarm(7).getTriggerAtMs() >= before + 60000);
        Notification notification = fire(7);
        assertEquals("Energy", text(notification, Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", text(notification, Notification.EXTRA_TEXT));
        // Tapping the notification targets com.dalviren.sdk.MainActivity, the launcher activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.dalviren.sdk.MainActivity", tap.getComponent().getClassName());
    }

    @Test
    public void nonBitmapAppIconStillNotifies() {
        // A plain colour drawable is not a bitmap, yet both the alarm path and the sample screen
        // must still post.
        shadowOf(context.getPackageManager()).setApplicationIcon(context.getPackageName(), new ColorDrawable(Color.BLUE));
        MessageUtil.addOnceAlarm(20, "t", "c", context.getPackageName(), 1000);

        assertNotNull(fire(20));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(shadowOf(notifications).getNotification(100));
    }

    @Test
    public void onceAlarmRules() {
        // A delay of zero or less schedules nothing.
        MessageUtil.addOnceAlarm(8, "t", "c", context.getPackageName(), 0);
        MessageUtil.addOnceAlarm(9, "t", "c", context.getPackageName(), -5);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        MessageUtil.addOnceAlarm(10, "t", "c", context.getPackageName(), 1000);
        // Cancelling by id removes the alarm scheduled with that id.
        MessageUtil.cancelAlarm(10);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // Id 0 is accepted for scheduling, but firing it posts no notification.
        MessageUtil.addOnceAlarm(0, "t", "c", context.getPackageName(), 1000);
        fire(0);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void repeatAlarmLandsOnTheWeekdayAndRepeats() {
        // Weekday 1 lands on Monday and 7 on Sunday; the last argument is the repeat interval in
        // hours, here one week.
        MessageUtil.addRepeatAlarm(11, "t", "c", context.getPackageName(), 1, 20, 30, 24 * 7);
        MessageUtil.addRepeatAlarm(12, "t", "c", context.getPackageName(), 7, 20, 30, 24 * 7);

        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm(11).getTriggerAtMs());
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(24 * 7 * HOUR, alarm(11).getIntervalMs());
        at.setTimeInMillis(alarm(12).getTriggerAtMs());
        assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void repeatAlarmPastStartMovesOneIntervalAhead() {
        setLocalHour(12);
        long now = System.currentTimeMillis();
        // At local 12:mm, 11:00 has passed, so that first trigger moves one interval on and is
        // over 22 h away. 13:00 is still ahead and under 2 h away.
        MessageUtil.addRepeatAlarm(13, "t", "c", context.getPackageName(), 11, 0, 24);
        MessageUtil.addRepeatAlarm(14, "t", "c", context.getPackageName(), 13, 0, 24);

        assertEquals(11, hourOf(alarm(13)));
        assertTrue(alarm(13).getTriggerAtMs() > now + 22 * HOUR);
        assertEquals(13, hourOf(alarm(14)));
        assertTrue(alarm(14).getTriggerAtMs() < now + 2 * HOUR);
        assertEquals(24 * HOUR, alarm(14).getIntervalMs());
    }

    @Test
    public void thirtyDayIntervalIsSet() {
        setLocalHour(12);
        // Both overloads, one with weekday 0, start past 11:00, so each moves a whole 720-hour
        // interval ahead, and that interval is kept as given.
        MessageUtil.addRepeatAlarm(15, "t", "c", context.getPackageName(), 0, 11, 0, 720);
        MessageUtil.addRepeatAlarm(16, "t", "c", context.getPackageName(), 11, 0, 720);

        for (int id = 15; id <= 16; id++) {
            assertEquals(720 * HOUR, alarm(id).getIntervalMs());
            assertTrue(alarm(id).getTriggerAtMs() > System.currentTimeMillis() + 700 * HOUR);
        }
    }

    @Test
    public void doNotDisturbMutesTheNightOnly() {
        // With do-not-disturb on, a notification at 08 keeps the default sound and one at 23 loses
        // it; once it is switched off, sound returns while the clock is still at 23.
        MessageUtil.setUseDND(true);
        setLocalHour(8);
        MessageUtil.addOnceAlarm(17, "t", "c", context.getPackageName(), 1000);
        assertEquals(Notification.DEFAULT_SOUND, fire(17).defaults & Notification.DEFAULT_SOUND);
        setLocalHour(23);
        MessageUtil.addOnceAlarm(18, "t", "c", context.getPackageName(), 1000);
        assertEquals(0, fire(18).defaults & Notification.DEFAULT_SOUND);

        MessageUtil.setUseDND(false);
        MessageUtil.addOnceAlarm(19, "t", "c", context.getPackageName(), 1000);
        assertEquals(Notification.DEFAULT_SOUND, fire(19).defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void messageServiceShowsOneNotificationPerEntry() {
        // The service takes parallel arrays of titles, texts and times plus the package, with one
        // entry per index.
        Intent intent = new Intent(context, MessageService.class)
                .putExtra("title", new String[] {"Daily", "Weekly"})
                .putExtra("context", new String[] {"Login bonus", "Guild war"})
                .putExtra("time", new long[] {0, 60000})
                .putExtra("package", context.getPackageName());
        MessageService service = Robolectric.buildService(MessageService.class, intent).create().get();
        // Both entries are posted by the time onStartCommand returns, under ids 1000 plus their
        // index, including the one whose time is 60000.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));

        assertEquals("Daily", text(shadowOf(notifications).getNotification(1000), Notification.EXTRA_TITLE));
        assertEquals("Guild war", text(shadowOf(notifications).getNotification(1001), Notification.EXTRA_TEXT));
        assertEquals(2, shadowOf(notifications).size());
    }

    @Test
    public void pusherSampleScreenPostsNotification100() {
        // Setting up the pusher sample activity posts notification 100 with a fixed title and
        // text.
        Robolectric.buildActivity(MainActivity.class).setup();

        Notification notification = shadowOf(notifications).getNotification(100);
        assertEquals("标题", text(notification, Notification.EXTRA_TITLE));
        assertEquals("内容内容内容内容内容内容", text(notification, Notification.EXTRA_TEXT));
    }
}
