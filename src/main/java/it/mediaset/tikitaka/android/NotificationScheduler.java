/*
 * Builds the pieces of a reminder alarm: the broadcast intent naming the reminder, a PendingIntent
 * that wraps it, and the wall-clock trigger time. The trigger time is computed from the hour and
 * delay that TikiTaka keeps in preferences. Callers combine the three, each with its own request
 * code.
 */
package it.mediaset.tikitaka.android;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.Calendar;

/**
 * The reminder alarms: each one is a broadcast to NotificationReceiver carrying the reminder's
 * number, fired some days from now at the configured time.
 */
public final class NotificationScheduler {
    /**
     * NotificationReceiver also reads this key to choose the message.
     */
    static final String EXTRA_REMINDER = "reminder";

    private NotificationScheduler() {
    }

    /** The broadcast for reminder n (1, 2 or 3). */
    public static Intent createIntent(int n) {
        return new Intent(TikiTaka.app, NotificationReceiver.class).putExtra(EXTRA_REMINDER, n);
    }

    public static PendingIntent createPendingIntent(int requestCode, Intent intent) {
        // Extras are not part of a PendingIntent's identity, so distinct reminders need distinct
        // request codes. With a code already in use, FLAG_UPDATE_CURRENT overwrites the earlier
        // extras.
        return PendingIntent.getBroadcast(TikiTaka.app, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The time, in milliseconds, days from now: at the notification hour when one is set (else at
     * the current time of day), plus the notification delay in minutes.
     */
    public static long getTriggerTime(int days) {
        Calendar calendar = Calendar.getInstance();
        // The days are added first and the hour is set afterwards. With days 1, hour 9 and delay
        // 30 the result is tomorrow at 09:30:00.000; with hour -1 it is this time tomorrow plus 30
        // minutes.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        int hour = TikiTaka.app.getNotificationHour();
        if (hour >= 0) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        calendar.add(Calendar.MINUTE, TikiTaka.app.getNotificationDelay());
        return calendar.getTimeInMillis();
    }
}
