/*
 * Posts a daily reminder notification that opens the main activity, and records when it was posted
 * so that repeated broadcasts within a day are ignored. onReceive compares the last-notification
 * time stored by SignUtils with the current clock and calls showNotification only once at least
 * AlarmManager.INTERVAL_DAY has passed. showNotification ensures the channel exists on Android O
 * and later, builds the notification with the platform or compat builder depending on the SDK
 * level, posts it under a fixed id and then stores the new time through SignUtils. Because
 * showNotification is public and static, callers can also post directly without the interval
 * check.
 */
package com.zenmedor.horoscope.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zenmedor.horoscope.R;
import com.zenmedor.horoscope.data.SignUtils;

/**
 * Shows the notification when at least 24 hours have passed since the last one was sent.
 */
public class BaseAppReceiver extends BroadcastReceiver {
    private static final String TAG = SignUtils.getLogTag(BaseAppReceiver.class);

    public static void showNotification(final Context context){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app name serves as both the channel id and the notification title; the channel's
        // user-visible name comes from notification_text instead.
        final String CHANNEL_ID = context.getResources().getString(R.string.app_name);

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = null;
            if(mNotificationManager != null) {
                notificationChannel = mNotificationManager.getNotificationChannel(CHANNEL_ID);
            }
            // An existing channel is reused as it is; only a missing one is built here, with
            // default importance.
            if(notificationChannel == null){
                notificationChannel = new NotificationChannel(CHANNEL_ID,context.getResources().getString(R.string.notification_text), NotificationManager.IMPORTANCE_DEFAULT);
            }
            if(mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        final String notificationText = context.getResources().getString(R.string.notification_message_text);
        final String notificationTitle = context.getResources().getString(R.string.app_name);

        final Notification notification;

        // The activity is addressed by component name inside this package; NEW_TASK is required
        // when starting an activity from a receiver's context, and CLEAR_TASK replaces any task
        // the app already has.
        ComponentName cn = new ComponentName(context.getPackageName(),"com.zenmedor.horoscope.MainActivity");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setComponent(cn);

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            Notification.Builder builder = new Notification.Builder(context,CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setStyle(new Notification.BigTextStyle().bigText(notificationText))
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationText)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis());
            // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent for this
            // intent and creates a fresh one on each post.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT));
            if(mNotificationManager != null) {
                notification = builder.build();
                // The fixed id makes each new reminder replace the previous one instead of
                // stacking a second notification.
                mNotificationManager.notify(1991,notification);
            }

        } else{
            // Below Android O the compat builder ignores the channel id, so no channel has to
            // exist on this path.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);

            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationText)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT));

            if(mNotificationManager != null) {
                notification = builder.build();
                mNotificationManager.notify(1991,notification);
            }
        }
        // This runs even when no NotificationManager was available and nothing was posted, so the
        // next day-long wait counts from here either way.
        SignUtils.updateLastNotificationTime(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is logged and dropped before any stored time is read or written.
        if(intent == null){
            Log.e(TAG, "onReceive: null intent");
            return;
        }

        Log.d(TAG, "onReceive: action = " + intent.getAction());
        long last = SignUtils.getLastNotificationTime(context);
        long current = System.currentTimeMillis();
        Log.d(TAG, "onReceive: last = " +last + " current = " + current);
        // Any action triggers this check, since the action is only logged. Example: a stored time
        // of 08:00 and a broadcast at 07:59 the next day differ by 86,340,000 ms, below the
        // 86,400,000 ms interval, so nothing is shown; at 08:00 the values are equal and the
        // notification is posted.
        if(current - last >= AlarmManager.INTERVAL_DAY){
            showNotification(context);
        }
    }
}
