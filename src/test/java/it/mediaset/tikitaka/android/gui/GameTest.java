/*
 * Drives the normal game screen through PlayerSteps and reads its state back as strings: board
 * renders the 20 answer slots and buttons the 14 letter buttons still shown. play seeds the game
 * table with a single game whose answer is given, and deletes any saved game, so each test picks
 * its answer. reopen destroys and recreates the activity, which exercises saving and restoring the
 * game. Views are found by resource name, so the numbered slot and button ids must keep their
 * naming. Each action is followed by run with a duration before state is read.
 */
package it.mediaset.tikitaka.android.gui;

import static it.mediaset.tikitaka.android.gui.PlayerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.mediaset.tikitaka.android.AppTestRunner;
import it.mediaset.tikitaka.android.GameDataLoader;
import it.mediaset.tikitaka.android.NotificationScheduler;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.MenuActivity;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.gui.game.BuyCreditsDialog;
import it.mediaset.tikitaka.android.gui.game.NormalGameCompletedFragment;
import it.mediaset.tikitaka.android.gui.game.HintsDialogFragment;
import it.mediaset.tikitaka.android.model.TLetter;
import it.mediaset.tikitaka.android.model.TNormalGame;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** The game screen (play, hints, sounds, reminders), and the rules of the board and the hints. */
@RunWith(AppTestRunner.class)
public class GameTest {
    private final TikiTaka app = TikiTaka.app;
    /**
     * Kept so reopen can take down the current activity before opening a new one.
     */
    private ActivityController<NormalGameActivity> controller;
    private NormalGameActivity game;

    @After
    public void closeScreens() {
        closeAll();
    }

    private TextView view(String name) {
        return game.findViewById(id(name));
    }

    /**
     * getIdentifier returns 0 for an unknown name, and findViewById then finds nothing.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The answer slots: a letter, '_' empty, ' ' a gap, '-' not shown. */
    private String board() {
        // One character per slot, 0 to 19, then trailing '-' are trimmed so unused slots at the
        // end vanish; e.g. PORTIERE is "________". Gone slots in the middle stay, and the expected
        // layouts start the second row at slot 10: FUORI GIOCO is "_____-----_____".
        StringBuilder board = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            TextView slot = view("tv_answer_letter_" + i);
            int shown = slot.getVisibility();
            board.append(shown == View.GONE ? "-" : shown == View.INVISIBLE ? " " : slot.getText().length() == 0 ? "_" : slot.getText());
        }
        return board.toString().replaceFirst("-+$", "");
    }

    /** The letters on the buttons still shown, in order. */
    private String buttons() {
        // Visible buttons only, in index order, so a used letter drops out.
        StringBuilder buttons = new StringBuilder();
        for (int i = 0; i < 14; i++)
            if (view("tv_letter_" + i).getVisibility() == View.VISIBLE)
                buttons.append(view("tv_letter_" + i).getText());
        return buttons.toString();
    }

    /**
     * For each character, clicks the first visible, enabled button showing it, then runs 400. A
     * character with no such button is skipped without failing.
     */
    private void tap(String letters) {
        for (char c : letters.toCharArray())
            for (int i = 0; i < 14; i++) {
                TextView button = view("tv_letter_" + i);
                if (button.getVisibility() == View.VISIBLE && button.isEnabled() && button.getText().charAt(0) == c) {
                    button.performClick();
                    run(400);
                    break;
                }
            }
    }

    private void open(Intent intent) {
        // A null intent opens the screen with no extras.
        controller = PlayerSteps.open(NormalGameActivity.class, intent);
        game = controller.get();
        run(1500);
    }

    /** Leaves the game screen and comes back to it. */
    private void reopen() {
        // Going through pause, stop and destroy lets the game in progress be saved, so the
        // following open restores it.
        controller.pause().stop().destroy();
        open(null);
    }

    /** A game with this answer as the only one left, on the game screen. */
    private void play(String response) {
        // The saved game is deleted first so open starts the seeded game instead of restoring an
        // old one. ZGAME is emptied and one unplayed row with this answer is inserted.
        TNormalGame.deleteSavedGame(app);
        GameDataLoader games = new GameDataLoader(app);
        games.open();
        games.database.delete("ZGAME", null, null);
        ContentValues row = new ContentValues();
        row.put("ZLEVELID", 1);
        row.put("ZALREADYPLAYED", 0);
        row.put("ZIMAGEID", "p1g1");
        row.put("ZRESPONSE", response);
        row.put("ZCATEGORY", 1);
        games.database.insert("ZGAME", null, row);
        games.database.close();
        open(null);
    }

    /**
     * Opens the hints dialog from the help icon, then clicks the given button on that dialog.
     */
    private void hint(int button) {
        game.findViewById(R.id.iv_help).performClick();
        run(100);
        dialog(game, HintsDialogFragment.class).getDialog().findViewById(button).performClick();
        run(1000);
    }

    /**
     * Playback count for one resource on the SoundPool held in the named SoundManager field.
     */
    private static int plays(String pool, int sound) {
        return shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), pool)).getResourcePlaybacks(sound).size();
    }

    // From the home screen: the board, letters in and back, a wrong and a right answer,
    // the game kept across a pause, an image zoomed, and the next game from the completed dialog
    @Test
    public void normalGameFromTheHomeScreen() throws Exception {
        // installFirstPack gives the home screen a game pack to start from.
        MenuActivity home = installFirstPack();
        home.findViewById(R.id.ll_new_game_container).performClick();
        open(shadowOf(home).getNextStartedActivity());
        for (int i = 0; i < 4; i++)
            assertNotNull(((ImageView) game.findViewById(id("iv_game_" + i))).getDrawable());
        assertEquals(14, buttons().length());
        assertEquals("Livello 0 · Giocatori", view("tv_title_bar").getText().toString());
        assertEquals("________", board());

        tap("P");
        assertEquals("P_______", board());
        assertEquals(13, buttons().length());
        // Tapping a filled slot sends its letter back to the buttons, giving 14 again.
        view("tv_answer_letter_0").performClick();
        run(400);
        assertEquals("________", board());
        assertEquals(14, buttons().length());

        tap("OP");
        // After reopen, both placed letters and their used buttons are restored.
        reopen();
        assertEquals("OP______", board());
        assertEquals(12, buttons().length());

        game.findViewById(R.id.iv_game_2).performClick();
        run(500);
        ImageView zoomed = game.findViewById(R.id.iv_expanded);
        assertEquals(View.VISIBLE, zoomed.getVisibility());
        assertNotNull(zoomed.getDrawable());
        zoomed.performClick();
        run(500);
        assertEquals(View.GONE, zoomed.getVisibility());

        // The first two slots are cleared so the whole answer can be typed from the start.
        view("tv_answer_letter_0").performClick();
        view("tv_answer_letter_1").performClick();
        run(400);
        tap("PORTIERE");
        run(4000);
        // Credits go from 0 to 4 for the win, and the counter on screen follows.
        assertEquals(4, app.getCredits());
        assertEquals("4", view("tv_credits").getText().toString());
        assertEquals(2, app.getCurrentLevel());
        NormalGameCompletedFragment completed = dialog(game, NormalGameCompletedFragment.class);
        assertEquals("PORTIERE", ((TextView) completed.getDialog().findViewById(R.id.tv_answer)).getText().toString());
        completed.getDialog().findViewById(R.id.ll_new_game_container).performClick();
        run(1500);
        assertNull(dialog(game, NormalGameCompletedFragment.class));
        assertEquals("Livello 1 · Regole", view("tv_title_bar").getText().toString());
        // The next game's two-word answer lays out over two rows.
        assertEquals("_____-----_____", board());
    }

    // The hints dialog charges 80 for two wrong letters and 60 for a right one; with too
    // few credits it leads to the store
    @Test
    public void hintsRemoveWrongLettersAddARightOneOrLeadToTheStore() {
        // Credits start at 0, so the add-letter hint shows the not-enough-credits alert. Its
        // neutral button swaps the hints dialog for BuyCreditsDialog, and nothing is charged.
        play("PORTIERE");
        hint(R.id.btn_hint_add_letter);
        assertEquals(game.getString(R.string.not_enought_credits_dialog_title), shadowOf(latestAlert()).getTitle().toString());
        latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        run(100);
        assertTrue(dialog(game, BuyCreditsDialog.class).getDialog().isShowing());
        assertNull(dialog(game, HintsDialogFragment.class));
        dialog(game, BuyCreditsDialog.class).dismiss();
        assertEquals(0, app.getCredits());

        app.addCredits(150);
        hint(R.id.btn_hint_wrong_letter);
        // 150 - 80 = 70. Two buttons go (14 to 12), and the 8 left that match PORTIE show that
        // only wrong letters were removed.
        assertEquals(70, app.getCredits());
        assertEquals("70", view("tv_credits").getText().toString());
        assertEquals(12, buttons().length());
        assertEquals(8, buttons().replaceAll("[^PORTIE]", "").length());

        hint(R.id.btn_hint_add_letter);
        // 70 - 60 = 10. One more button is used (11) and one slot filled, leaving 7 of the 8
        // empty.
        assertEquals(10, app.getCredits());
        assertEquals(11, buttons().length());
        assertEquals(7, board().replaceAll("[^_]", "").length());
    }

    // Hints charge only when they act: none left to remove or add -> the no-letter dialog, free.
    // Each added letter stays in its own slot across a pause, one, two or three words
    @Test
    public void hintsChargeOnlyWhenTheyActAndTheirLettersComeBackInPlace() {
        String[][] answers = { { "CALCIO DI RIGORE", "CALCIO----DI RIGORE" }, { "ABCD EFGH", "ABCD EFGH" } };
        for (String[] answer : answers) {
            play(answer[0]);
            int hints = 0;
            // showHint is called until it returns false, and each call must add one letter: 14 for
            // CALCIO DI RIGORE, 8 for ABCD EFGH. After reopen every letter is back in its own
            // slot, across the gap and the row break.
            while (game.getGameFragment().showHint()) {
                run(1000);
                hints++;
            }
            assertEquals(answer[0].replace(" ", "").length(), hints);
            reopen();
            assertEquals(answer[1], board());
        }
        // Every letter of "CALCIO DI RIGORE" is in the answer: none to remove
        play("CALCIO DI RIGORE");
        // Sets credits to exactly 2000 whatever the earlier hints left, so an unchanged 2000
        // proves no charge.
        app.addCredits(2000 - app.getCredits());
        hint(R.id.btn_hint_wrong_letter);
        assertEquals(game.getString(R.string.no_letter_dialog_title), shadowOf(latestAlert()).getTitle().toString());
        assertEquals(2000, app.getCredits());
        assertEquals(14, buttons().length());
    }

    // Answer slots: one row for one word or a short answer (its space a gap), two rows otherwise,
    // a gap between the second and third word; the hints and buy icons stay in the window
    @Test
    public void answerSlotsAreLaidOutForOneTwoAndThreeWords() {
        // Each pair is an answer and its expected board. AB CD is short enough to stay in one row
        // with its gap, and FUORI GIOCO moves to two rows.
        String[][] layouts = { { "PORTIERE", "________" }, { "AB CD", "__ __" }, { "ABCD EFGH", "____ ____" },
                { "FUORI GIOCO", "_____-----_____" }, { "CALCIO DI RIGORE", "______----__ ______" } };
        for (String[] layout : layouts) {
            play(layout[0]);
            assertEquals(layout[0], layout[1], board());
            assertIconsInWindow(game);
        }
    }

    // A full wrong answer: the error feedback, nothing won; the right one adds 4 credits, once,
    // and input stops
    @Test
    public void aWrongFullAnswerFailsAndTheRightOneAddsFourCreditsOnce() {
        play("GOL");
        int errors = plays("effectsPool", R.raw.error);
        // LOG fills every slot with the wrong answer: the board keeps it, the error sound plays
        // once, and no credits or dialog follow.
        tap("LOG");
        assertEquals("LOG", board());
        assertEquals(errors + 1, plays("effectsPool", R.raw.error));
        assertEquals(0, app.getCredits());
        assertNull(dialog(game, NormalGameCompletedFragment.class));

        // Clears all three slots before typing the right answer.
        for (int i = 0; i < 3; i++)
            view("tv_answer_letter_" + i).performClick();
        run(400);
        tap("GOL");
        run(4000);
        assertEquals(4, app.getCredits());
        assertTrue(dialog(game, NormalGameCompletedFragment.class).getDialog().isShowing());
        // A click on a slot after the win changes neither the board nor the credits, so input has
        // stopped and the 4 credits are not granted twice.
        view("tv_answer_letter_0").performClick();
        run(4000);
        assertEquals("GOL", board());
        assertEquals(4, app.getCredits());
    }

    // A restored game whose placements no longer match its letters starts again
    @Test
    public void aRestoredGameThatNoLongerMatchesIsReset() {
        play("PORTIERE");
        tap("PO");
        controller.pause().stop().destroy();
        TNormalGame saved = TNormalGame.loadGame(app);
        // Flagging the button T as a hint makes the saved game disagree with its placed P and O.
        // On open the game is reset: empty board, 14 buttons, and every saved letter with no hint
        // flag and result tag -1.
        for (TLetter letter : saved.getButtonLetters())
            if (letter.getChar() == 'T')
                letter.setHint(true);
        saved.saveGame(app);
        open(null);
        assertEquals("________", board());
        assertEquals(14, buttons().length());
        for (TLetter letter : TNormalGame.loadGame(app).getButtonLetters())
            assertFalse(letter.isHint() || letter.getResultTag() != -1);
    }

    // The game's sounds play, and none once the sound is off
    @Test
    public void gameSoundsPlayAndStaySilentWhenOff() {
        play("PORTIERE");
        // A placed letter plays one of letter1 or letter2, so both are counted together.
        int letters = plays("effectsPool", R.raw.letter1) + plays("effectsPool", R.raw.letter2);
        tap("P");
        assertEquals(letters + 1, plays("effectsPool", R.raw.letter1) + plays("effectsPool", R.raw.letter2));
        int deletes = plays("effectsPool", R.raw.delete);
        view("tv_answer_letter_0").performClick();
        assertEquals(deletes + 1, plays("effectsPool", R.raw.delete));

        // The same tap and removal now add no plays. Sound is switched back on at the end because
        // the setting is persisted.
        SoundManager.getInstance().setSoundEnabled(app, false);
        run(400);
        tap("P");
        view("tv_answer_letter_0").performClick();
        assertEquals(letters + 1, plays("effectsPool", R.raw.letter1) + plays("effectsPool", R.raw.letter2));
        assertEquals(deletes + 1, plays("effectsPool", R.raw.delete));
        SoundManager.getInstance().setSoundEnabled(app, true);
    }

    // Opening a game sets the 1, 3 and 7 day reminders (only when notifications are on);
    // a reminder that fires posts its notification
    @Test
    public void openingAGameSchedulesTheRemindersThatPostANotification() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        play("PORTIERE");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Sorted because the order in which alarms were scheduled is not relied on. The first must
        // fall within 5 minutes of the one-day time, and the others two and six days later to
        // within 1 s.
        assertEquals(3, scheduled.size());
        long[] at = new long[3];
        for (int i = 0; i < 3; i++)
            at[i] = scheduled.get(i).triggerAtTime;
        Arrays.sort(at);
        assertEquals(NotificationScheduler.getTriggerTime(1), at[0], 300_000);
        assertEquals(NotificationScheduler.getTriggerTime(3) - NotificationScheduler.getTriggerTime(1), at[1] - at[0], 1000);
        assertEquals(NotificationScheduler.getTriggerTime(7) - NotificationScheduler.getTriggerTime(1), at[2] - at[0], 1000);

        // Firing the earliest reminder posts one notification.
        alarms.fireAlarm(scheduled.get(0));
        run(100);
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // With notifications off, reopening leaves no alarms at all, including those set by the
        // earlier open.
        app.setNotificationEnabled(false);
        reopen();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
