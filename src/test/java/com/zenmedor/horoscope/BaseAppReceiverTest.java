/*
 * Checks that the alarm set by SignUtils.scheduleNotifications posts the daily notification only
 * when a day has passed since the last one. fireAlarm schedules the alarm, sends the pending
 * intent of the next alarm and idles the main looper so the receiver's work completes. The stored
 * last-notification time decides whether anything is posted.
 */
package com.zenmedor.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.zenmedor.horoscope.data.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseAppReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private void fireAlarm() throws Exception {
        SignUtils.scheduleNotifications(app);
        // Sends the next alarm's pending intent directly, as if the alarm had gone off.
        shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmNotifiesOnlyWhenADayHasPassed() throws Exception {
        fireAlarm();
        Notification notification = shadowOf(notifications).getNotification(1991);
        assertEquals("Horoscope", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your horoscope for today is ready.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The time stored when the notification was posted must lie within a minute of now.
        long shown = SignUtils.getLastNotificationTime(app);
        assertTrue(System.currentTimeMillis() - shown < 60_000);

        // Cleared so that the second alarm's result can be counted; a second alarm within the same
        // day must post nothing.
        notifications.cancelAll();
        fireAlarm();
        assertEquals(0, shadowOf(notifications).size());

        // Moving the stored time back a full day, in the same preference file and key, makes the
        // next alarm post again.
        app.getSharedPreferences("app.setting.notification.time", 0).edit()
                .putLong("app.setting.notification.time", shown - AlarmManager.INTERVAL_DAY).commit();
        fireAlarm();
        assertEquals(1, shadowOf(notifications).size());
    }
}
