/*
 * Checks SoundManager and NotificationScheduler under the plain Robolectric runner. Sounds are
 * observed by reading SoundManager's private SoundPool fields by name through reflection and
 * counting playbacks per resource on their shadows. Reminders are checked in two ways: by
 * computing trigger times, and by firing an alarm through the shadow AlarmManager and then idling
 * the main looper so the broadcast can post its notification.
 */
package it.mediaset.tikitaka.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The sounds, and the reminder alarms with their notification. */
@RunWith(RobolectricTestRunner.class)
public class SoundsAndRemindersTest {
    private final TikiTaka app = TikiTaka.app;
    private final SoundManager sounds = SoundManager.getInstance();

    /**
     * The name must match a SoundPool field in SoundManager; renaming that field breaks these
     * tests only at run time.
     */
    private ShadowSoundPool pool(String name) {
        return shadowOf((SoundPool) ReflectionHelpers.getField(sounds, name));
    }

    /** Plays of any of the sounds so far. */
    private static int plays(ShadowSoundPool pool, int... sounds) {
        // Sums playbacks over a set of resources, because each commentary call picks one sound
        // from a set.
        int plays = 0;
        for (int sound : sounds)
            plays += pool.getResourcePlaybacks(sound).size();
        return plays;
    }

    /** Twenty calls play a commentary sound twice, ten calls apart. */
    private void assertEveryTenthCall(Runnable call, int... commentary) {
        ShadowSoundPool pool = pool("commentaryPool");
        StringBuilder calls = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            int before = plays(pool, commentary);
            call.run();
            if (plays(pool, commentary) > before)
                calls.append(i).append(' ');
        }
        String[] played = calls.toString().trim().split(" ");
        assertEquals(2, played.length);
        assertEquals(10, Integer.parseInt(played[1]) - Integer.parseInt(played[0]));
    }

    @Test
    public void commentaryPlaysOnEveryTenthMissAndShot() {
        assertEveryTenthCall(sounds::playMissSound, R.raw.traversa, R.raw.parata, R.raw.peccato, R.raw.rinvio);
        assertEveryTenthCall(sounds::playShotSound, R.raw.che_bel_tiro, R.raw.partita_spettacolare,
                R.raw.cross_al_centro, R.raw.incrocio_dei_pali);

        // Effects play on every call, with no counter.
        sounds.playEffect(R.raw.coin);
        assertEquals(1, pool("effectsPool").getResourcePlaybacks(R.raw.coin).size());
    }

    @Test
    public void nothingPlaysWhenSoundIsOffAndTheSettingPersists() {
        // init after setSoundEnabled rereads the setting, so the false result shows the setting
        // was stored and not only held in memory. Ten miss and shot calls are enough to reach a
        // commentary turn if sound were on.
        sounds.setSoundEnabled(app, false);
        sounds.init(app);
        assertFalse(sounds.isSoundEnabled());
        for (int i = 0; i < 10; i++) {
            sounds.playMissSound();
            sounds.playShotSound();
        }
        sounds.playGoalSound();
        sounds.playFoulSound();
        sounds.playWinSound();
        sounds.playLetterSound();
        sounds.playEffect(R.raw.coin);
        assertEquals(0, plays(pool("commentaryPool"), R.raw.traversa, R.raw.parata, R.raw.peccato, R.raw.rinvio,
                R.raw.che_bel_tiro, R.raw.partita_spettacolare, R.raw.cross_al_centro, R.raw.incrocio_dei_pali,
                R.raw.gran_goal, R.raw.complimenti, R.raw.sciabolata, R.raw.ingiustizia));
        assertEquals(0, plays(pool("effectsPool"), R.raw.win_goal, R.raw.win_applause, R.raw.letter1, R.raw.letter2,
                R.raw.coin));
    }

    @Test
    public void reminderTimesUseTheConfiguredHourAndDelay() {
        long now = System.currentTimeMillis();
        // With no hour or delay configured, one day ahead falls between 24 h and 24 h plus one
        // minute from now.
        long oneDay = NotificationScheduler.getTriggerTime(1) - now;
        assertTrue(oneDay >= 24 * 3600_000L && oneDay < 24 * 3600_000L + 60_000);

        app.setNotificationHour(18);
        app.setNotificationDelay(30);
        // With hour 18 and delay 30, day 7 is the date seven days ahead at exactly 18:30:00.000,
        // so the delay is used as the minutes.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_YEAR, 7);
        expected.set(Calendar.HOUR_OF_DAY, 18);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), NotificationScheduler.getTriggerTime(7));
    }

    @Test
    public void aFiredReminderAlarmPostsTheNotification() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long at = NotificationScheduler.getTriggerTime(3);
        // A pending intent for createIntent(2) with request code 1; the notification it posts
        // shows entry 1 of reminder_messages.
        alarms.set(AlarmManager.RTC_WAKEUP, at, NotificationScheduler.createPendingIntent(1, NotificationScheduler.createIntent(2)));
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.peekNextScheduledAlarm();
        assertEquals(at, alarm.triggerAtTime);

        shadowAlarms.fireAlarm(alarm);
        // The broadcast from the fired alarm is only handled once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getResources().getStringArray(R.array.reminder_messages)[1],
                shadowOf(notification).getContentText().toString());
    }
}
