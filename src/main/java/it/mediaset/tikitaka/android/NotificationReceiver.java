/*
 * Turns a reminder alarm's broadcast into a status bar notification. It reads the reminder number
 * that NotificationScheduler.createIntent put in the intent and picks the matching text from the
 * reminder_messages array. It then posts the notification with a tap action that starts the app's
 * launcher activity.
 */
package it.mediaset.tikitaka.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the reminder notification when one of NotificationScheduler's alarms fires; tapping it
 * opens the app.
 */
public final class NotificationReceiver extends BroadcastReceiver {
    /**
     * The id is fixed, so each reminder replaces the one still showing instead of stacking under
     * it.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] messages = context.getResources().getStringArray(R.array.reminder_messages);
        // Reminder n takes array entry n-1. An intent without the extra counts as reminder 1 and
        // gets the first text.
        String message = messages[intent.getIntExtra(NotificationScheduler.EXTRA_REMINDER, 1) - 1];
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.tk_homelogo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, builder.build());
    }
}
