/*
 * Drives the home screen through Robolectric against the stub server: the sponsor skin and icons
 * before and after a content refresh, the first-pack download and later pack offers, the info
 * dialog, and the analytics page and session reports. Each test starts the server before any
 * screen opens and uses PlayerSteps to open screens, wait and run the refresh. After each test,
 * closeAll tears down every screen the test opened, so timers and animations do not run on into
 * the next test. The tests share the app singleton with its database and files. State set early in
 * a test, such as installed packs, played games or the pack index, therefore carries into that
 * test's later steps.
 */
package it.mediaset.tikitaka.android.gui;

import static it.mediaset.tikitaka.android.gui.PlayerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvozo.android.sdk.AdView;

import it.mediaset.tikitaka.android.AppTestRunner;
import it.mediaset.tikitaka.android.GameDataLoader;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.MenuActivity;
import it.mediaset.tikitaka.android.gui.game.CreditsDialog;
import it.mediaset.tikitaka.android.gui.game.HowToDialogFragment;
import it.mediaset.tikitaka.android.gui.game.InfoDialogFragment;
import it.mediaset.tikitaka.android.util.ShareUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** The home screen and what it opens: the add-ons, the info dialog, the coupon, analytics. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * The application under test; the game loaders and the pack counts here all read through it.
     */
    private final TikiTaka app = TikiTaka.app;

    @Before
    public void startServer() throws Exception {
        // Every test reaches the server on the home screen's first launch, so the server must be
        // up before any screen opens.
        StubServer.start();
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    /**
     * Opens a fresh loader, counts the unplayed games and closes the loader's database, so the
     * count shows what the download stored and leaves no connection open.
     */
    private int unplayedGames() {
        GameDataLoader games = new GameDataLoader(app);
        games.open();
        int count = games.countUnplayedGames();
        games.database.close();
        return count;
    }

    // The home screen, skinned by the sponsor once the content is in; its coupon and
    // sponsor-info icons
    @Test
    public void homeShowsTheSponsorSkinTheCouponAndTheSponsorInfo() throws Exception {
        // Before any refresh, home shows the built-in logo on a gradient background. The coupon is
        // invisible but keeps its space, and the sponsor-info icon is gone entirely.
        MenuActivity home = home().get();
        assertTrue(home.findViewById(R.id.rl_root).getBackground() instanceof GradientDrawable);
        ImageView logo = home.findViewById(R.id.iv_app_logo);
        assertEquals(R.drawable.tk_homelogo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertNotNull(((ImageView) home.findViewById(R.id.iv_start_field)).getDrawable());
        assertTrue(((ViewGroup) home.findViewById(R.id.ll_ad)).getChildAt(0) instanceof AdView);
        View newGame = home.findViewById(R.id.ll_new_game_container);
        assertEquals(View.VISIBLE, newGame.getVisibility());
        // A scale of 1 shows that the new-game button's entrance animation finished within the 600
        // ms that home() lets run.
        assertEquals(1f, newGame.getScaleX(), 0.001f);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_coupon).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_sponsor_info).getVisibility());

        // The home screen started the content refresh; the next home screen wears the sponsor's skin
        refreshContent(home);
        // A new home screen is needed because the one already open read the content before the
        // refresh ran.
        home = home().get();
        logo = home.findViewById(R.id.iv_app_logo);
        assertNotEquals(R.drawable.tk_homelogo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        int[] colors = ((GradientDrawable) home.findViewById(R.id.rl_root).getBackground()).getColors();
        // The first gradient stop must be the color from the refreshed content; only index 0 is
        // checked, so the other stops may be anything.
        assertEquals(0xFF0D47A1, colors[0]);

        // The coupon alert takes its title and its code from the refreshed content.
        home.findViewById(R.id.iv_coupon).performClick();
        AlertDialog coupon = latestAlert();
        assertEquals("Benvenuto", shadowOf(coupon).getTitle().toString());
        assertTrue(shadowOf(coupon).getMessage().toString().contains("TIKI-0001"));

        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_sponsor_info).getVisibility());
        home.findViewById(R.id.iv_sponsor_info).performClick();
        // The sponsor-info tap starts a view intent rather than an in-app screen, so it is read
        // from the recorded started activities.
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, info.getAction());
        assertEquals("http://static.vendor.example/app/tikitaka/sponsor/info.html", info.getDataString());
    }

    // No games -> the pack is offered, downloaded with progress and stored; then the next
    // pack, and none once every pack is in
    @Test
    public void firstRunDownloadsThePackAndOffersTheNextUntilNoneIsLeft() throws Exception {
        // On a first run there are no games, so opening home shows the download offer at once.
        MenuActivity home = home().get();
        assertEquals(home.getString(R.string.download_addon_dialog_title), shadowOf(latestAlert()).getTitle().toString());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler post the download dialog before it is fetched.
        ShadowLooper.idleMainLooper();
        Dialog download = ShadowDialog.getLatestDialog();
        ProgressBar progress = download.findViewById(R.id.pb_progress);
        // await polls the main looper until the download dialog closes; a full bar then shows the
        // progress reached its maximum.
        await(() -> !download.isShowing());
        assertTrue(progress.getMax() > 0);
        assertEquals(progress.getMax(), progress.getProgress());
        // One pack is installed with three unplayed games, and its images are unpacked under the
        // data path in a folder named after the pack number.
        assertEquals(1, app.getInstalledAddonCount());
        assertEquals(3, unplayedGames());
        assertTrue(new File(ShareUtils.getDataPath() + "1/p1g3_4.png").isFile());

        // Unplayed games left: nothing is offered
        refreshContent(home);
        // After the refresh two packs are available, but unplayed games remain, so the next home
        // must open no dialog. Resetting ShadowDialog first keeps the earlier offer from failing
        // assertNull.
        assertEquals(2, app.getAvailableAddonCount());
        ShadowDialog.reset();
        home();
        assertNull(ShadowDialog.getLatestDialog());

        // Every game played and a pack left: the next pack is offered
        GameDataLoader games = new GameDataLoader(app);
        // Marking games 1 to 3 as played leaves no unplayed game; with a pack still left, the
        // offer comes back.
        games.open();
        for (int id = 1; id <= 3; id++)
            games.markGamePlayed(id);
        games.database.close();
        home();
        assertEquals(home.getString(R.string.download_addon_dialog_title), shadowOf(latestAlert()).getTitle().toString());

        // Every pack in: the no-more-games dialog instead
        app.setNextPackIndex(3);
        // With the pack index moved to 3, home finds no pack left to offer and shows the
        // no-more-games message.
        home();
        assertEquals(home.getString(R.string.no_more_games_dialog_message), shadowOf(latestAlert()).getMessage().toString());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button only dismisses the message; after idling, the alert is no longer
        // showing.
        ShadowLooper.idleMainLooper();
        assertFalse(latestAlert().isShowing());
    }

    // The info dialog from the home info icon
    @Test
    public void infoShowsCreditsHowToOurAppsAndASoundToggleThatPersists() throws Exception {
        MenuActivity home = home().get();
        home.findViewById(R.id.iv_info).performClick();
        ShadowLooper.idleMainLooper();
        // The info dialog is a fragment found by its simple class name; its decor view holds the
        // buttons tapped below.
        View info = dialog(home, InfoDialogFragment.class).getDialog().getWindow().getDecorView();

        info.findViewById(R.id.btn_credits).performClick();
        ShadowLooper.idleMainLooper();
        // Credits opens as another fragment tagged by class name, and its version line is read
        // from that dialog.
        TextView version = dialog(home, CreditsDialog.class).getDialog().findViewById(R.id.tv_version);
        assertEquals("Versione 1.0", version.getText().toString());

        info.findViewById(R.id.btn_how_to_play).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog(home, HowToDialogFragment.class).getDialog().isShowing());

        info.findViewById(R.id.btn_our_apps).performClick();
        Intent ourApps = shadowOf(home).getNextStartedActivity();
        // Our-apps starts an activity whose data is the link string resource.
        assertEquals(home.getString(R.string.our_app_link), ourApps.getDataString());

        TextView sound = info.findViewById(R.id.btn_sound);
        assertEquals(home.getString(R.string.btn_sound_on), sound.getText().toString());
        sound.performClick();
        assertEquals(home.getString(R.string.btn_sound_off), sound.getText().toString());
        // Re-initialising the sound manager reloads the setting from storage, so false here proves
        // the toggle was written, not only held in memory.
        SoundManager.getInstance().init(app);
        assertFalse("the setting persists", SoundManager.getInstance().isSoundEnabled());
        // A second tap turns sound back on, and the reload confirms that this write persisted too.
        sound.performClick();
        SoundManager.getInstance().init(app);
        assertTrue(SoundManager.getInstance().isSoundEnabled());
    }

    // The home screen's page view reaches the analytics collector, and the session stand-in
    // starts and ends with it
    @Test
    public void homeReportsItsPageAndItsSession() throws Exception {
        // Clearing requests and logs first means only this screen's hits and session lines are
        // counted.
        StubServer.clearRequests();
        ShadowLog.clear();
        ActivityController<MenuActivity> home = home();
        // The info tap reports a second page after Home.
        home.get().findViewById(R.id.iv_info).performClick();
        // Stopping the screen ends the session, so the log gains an end entry.
        home.pause().stop();
        await(() -> pages().contains("Home") && pages().contains("Info"));
        StringBuilder sessions = new StringBuilder();
        // Collects the second word of each session log message; exactly one start followed by one
        // end must appear, in that order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
            sessions.append(item.msg.split(" ")[1]).append(' ');
        assertEquals("started ended ", sessions.toString());
    }

    /**
     * Joins the PAG parameter of every collect request whose CODE is 002, separated by spaces and
     * in the order sent, so contains checks can find page names.
     */
    private static String pages() {
        StringBuilder pages = new StringBuilder();
        for (StubServer.Request hit : StubServer.requests())
            if (hit.path.equals("/appAnalytics/collect") && "002".equals(hit.param("CODE")))
                pages.append(hit.param("PAG")).append(' ');
        return pages.toString();
    }
}
