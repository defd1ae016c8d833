/*
 * Shared steps for the screen tests. They open screens through Robolectric controllers, tap views
 * and move the main looper's clock, so posted work, timers and animations all run on the test
 * thread. open records every controller in a static list, and closeAll empties that list in
 * reverse at the end of each test. await polls a condition with real sleeps so background threads
 * can finish, while run steps a fixed span in 10 ms frames. Higher steps chain these: newGame
 * installs the first pack, refreshes the content and starts the game from home's button, and
 * signIn and solve then act inside that game.
 */
package it.mediaset.tikitaka.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.nineoldandroids.animation.ValueAnimator;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TSponsorDownloaderService;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.LoginActivity;
import it.mediaset.tikitaka.android.gui.activity.MenuActivity;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.gui.game.BuyCreditsDialog;
import it.mediaset.tikitaka.android.gui.game.FreeCreditsDialog;
import it.mediaset.tikitaka.android.model.TGame;
import it.mediaset.tikitaka.android.model.TLetter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The steps the screen tests take from the start, as a player does. */
final class PlayerSteps {

    /** The screens a test opened, to close when it ends. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private PlayerSteps() {
    }

    /**
     * setup takes the screen through create, start, resume and visible, so the controller holds a
     * screen ready for taps; it is recorded so closeAll can tear it down.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return open(screen, intent).get();
    }

    /**
     * Closes the screens the test started, which stops their timers, and drops the animations
     * left running: both would go on into the next test, on a looper that is cleared.
     */
    static void closeAll() {
        // Walks backwards so screens opened later close before the ones that opened them; screens
        // already destroyed are skipped.
        for (int i = OPENED.size() - 1; i >= 0; i--)
            if (!OPENED.get(i).get().isDestroyed())
                OPENED.get(i).pause().stop().destroy();
        OPENED.clear();
        ValueAnimator.clearAllAnimations();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so a condition
     * fed by a background thread gets about five seconds of real time. If it still fails, the
     * assertion reports a timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for an alert dialog other than the one shown before; returns its message. */
    static String awaitAlert() throws InterruptedException {
        // Captures the latest alert before waiting, so only a newly shown alert ends the wait; an
        // alert already on screen would otherwise pass at once.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Lets the main looper's clock run for ms, in frames, so that animations play. */
    static void run(long ms) {
        // Steps 10 ms at a time so every animation frame runs; run(600) makes 60 steps. A span
        // that is not a multiple of 10 rounds up, so run(15) advances 20 ms.
        for (long frame = 0; frame < ms; frame += 10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    static void idle(int seconds) {
        // Advances the clock by whole seconds in one step, running every task due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the home screen and lets its animations play. */
    static ActivityController<MenuActivity> home() {
        // Opens home with no intent; the 600 ms lets its entrance animations finish before
        // assertions read scale and visibility.
        ActivityController<MenuActivity> home = open(MenuActivity.class, null);
        run(600);
        return home;
    }

    /** First run: home offers the first pack, and accepting it downloads it. */
    static MenuActivity installFirstPack() throws Exception {
        // Starts the server itself, since callers may not have done so. Accepting the first alert
        // begins the download, and await waits until the install count reaches 1.
        StubServer.start();
        MenuActivity home = home().get();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> TikiTaka.app.getInstalledAddonCount() == 1);
        return home;
    }

    /** Runs the content refresh that the home screen asked for (the host only records it). */
    static void refreshContent(MenuActivity home) throws InterruptedException {
        // The screen only records the service start, so this takes the next recorded service
        // intent, checks that it targets the sponsor downloader, and runs that service here with
        // start id 1. The refresh counts as done once the app holds a sponsor coupon.
        Intent refresh = shadowOf(home).getNextStartedService();
        assertEquals(TSponsorDownloaderService.class.getName(), refresh.getComponent().getClassName());
        Robolectric.buildService(TSponsorDownloaderService.class, refresh).create().startCommand(0, 1);
        await(() -> TikiTaka.app.getSponsorCoupon() != null);
    }

    static AlertDialog latestAlert() {
        // Casts whatever dialog came last; a plain Dialog would throw ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The first pack in and the content refreshed (the sponsor), then home's new-game button. */
    static NormalGameActivity newGame() throws Exception {
        // The new-game tap only records the game intent, so the game screen is started from it
        // here. Idling then runs the game's first posted work, and clearing the recorded starts
        // leaves later checks seeing only what the test itself causes.
        MenuActivity home = installFirstPack();
        refreshContent(home);
        home.findViewById(R.id.ll_new_game_container).performClick();
        NormalGameActivity game = start(NormalGameActivity.class, shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(game).clearNextStartedActivities();
        return game;
    }

    /** The game's hints and buy icons lie wholly inside its window. */
    static void assertIconsInWindow(Activity game) {
        // Idles first so layout has run and the sizes are set.
        shadowOf(Looper.getMainLooper()).idle();
        View window = game.getWindow().getDecorView();
        // Each icon must be shown, have a nonzero size and lie inside the decor view. For example,
        // an icon at x 1000 that is 100 wide fails in a 1080-wide window because 1100 > 1080. The
        // failure message gives the resource name, position, size and window size.
        for (int id : new int[] { R.id.iv_help, R.id.iv_buy }) {
            View icon = game.findViewById(id);
            int[] at = new int[2];
            icon.getLocationInWindow(at);
            assertTrue(icon.getResources().getResourceEntryName(id) + " at " + at[0] + "," + at[1] + ", " + icon.getWidth() + "x"
                    + icon.getHeight() + ", window " + window.getWidth() + "x" + window.getHeight(),
                    icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                            && at[0] + icon.getWidth() <= window.getWidth() && at[1] + icon.getHeight() <= window.getHeight());
        }
    }

    /**
     * Dialog fragments are found by their simple class name, after idling so any pending
     * transaction has been committed. It returns null when no fragment has that tag, and cast
     * throws if the tag holds another type.
     */
    static <T> T dialog(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** The game's buy icon. */
    static BuyCreditsDialog openStore(NormalGameActivity game) {
        game.findViewById(R.id.iv_buy).performClick();
        return dialog(game, BuyCreditsDialog.class);
    }

    /** The store's free-credits entry. */
    static FreeCreditsDialog openFreeCredits(NormalGameActivity game) {
        // Reaches free credits through openStore, then taps the entry inside the store's current
        // dialog.
        openStore(game).getCurrentDialog().findViewById(R.id.btn_free_credits).performClick();
        return dialog(game, FreeCreditsDialog.class);
    }

    static LoginActivity login(Intent intent, String user, String password) {
        // Fills both fields before tapping login; the sign-in result arrives later, so callers
        // wait with await.
        LoginActivity login = start(LoginActivity.class, intent);
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs in as user through the store's sponsor entry, then closes the store. */
    static void signIn(NormalGameActivity game, String user) throws InterruptedException {
        BuyCreditsDialog store = openStore(game);
        store.getCurrentDialog().findViewById(R.id.btn_sponsor_game).performClick();
        // The sponsor entry starts login for a result. That intent opens the login screen, and
        // once login finishes, receiveResult hands its result code back to the game as the
        // framework would.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        LoginActivity login = login(intent, user, "tikitaka");
        await(login::isFinishing);
        shadowOf(game).receiveResult(intent, shadowOf(login).getResultCode(), null);
        // Clearing recorded starts and closing the store leave the game ready for the next step.
        shadowOf(game).clearNextStartedActivities();
        store.getCurrentDialog().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the answer's letters in order, as the game shows them. */
    static void solve(NormalGameActivity activity) throws Exception {
        // Reads the game the fragment was given, to learn the answer and the letter on each
        // button.
        TGame game = (TGame) activity.getGameFragment().getArguments().getSerializable("GAME_EXTRA");
        // used marks the buttons already tapped so a repeated letter takes another button. For an
        // answer with two As, the first A takes the first matching button and the second A the
        // next unused one.
        boolean[] used = new boolean[TGame.BUTTON_COUNT];
        // Five seconds let the game's opening play before the first tap.
        idle(5);
        // Spaces are dropped because no button carries one.
        for (char letter : game.getResponseForComparison().replace(" ", "").toCharArray()) {
            for (TLetter button : game.getButtonLetters()) {
                if (!used[button.getButtonTag()] && button.getChar() == letter) {
                    used[button.getButtonTag()] = true;
                    // Finds the letter view's id by reflection on R.id from the button tag; tag 3
                    // gives tv_letter_3.
                    activity.findViewById(R.id.class.getField("tv_letter_" + button.getButtonTag()).getInt(null)).performClick();
                    idle(2);
                    break;
                }
            }
        }
        // Ten seconds after the last letter let the game check the answer and finish its effects.
        idle(10);
    }
}
