/*
 * Drives the sponsor game's entry from the store and free-credits dialogs with Robolectric and the
 * shared PlayerSteps helpers. Each test builds a normal game, sets or clears the global token on
 * TikiTaka.app, clicks the sponsor button, and then checks three things: which activity the game
 * started next, which /Customer requests StubServer recorded, and the token and service id left
 * behind. StubServer.clearRequests is called after signing in, so only the requests caused by the
 * click are inspected.
 */
package it.mediaset.tikitaka.android.gui;

import static it.mediaset.tikitaka.android.gui.PlayerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import it.mediaset.tikitaka.android.AppTestRunner;
import it.mediaset.tikitaka.android.GameDataLoader;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.LoginActivity;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.gui.activity.SponsorGameActivity;
import it.mediaset.tikitaka.android.gui.game.GameCompletedFragment;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StubServer;

/** The sponsor game's entry from the store and the free credits, and the game itself. */
@RunWith(AppTestRunner.class)
public class SponsorGameTest {

    /**
     * JUnit runs PlayerSteps.closeAll after every test, whether the test passed or failed.
     */
    @After
    public void close() {
        closeAll();
    }

    private static String started(NormalGameActivity game) {
        // getNextStartedActivity consumes the queued intent, so a second call returning null
        // proves that only one activity was started.
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The greedy pattern strips everything up to the last dot, e.g.
        // ".gui.activity.SponsorGameActivity" becomes "SponsorGameActivity"; null is returned when
        // nothing was started.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** The requests the sign-in server has seen since they were last cleared. */
    private static List<StubServer.Request> signInRequests() {
        // The stream keeps the recorded order, which the tests rely on when they read get(0) and
        // get(1); requests outside "/Customer" are dropped.
        return StubServer.requests().stream().filter(r -> r.path.startsWith("/Customer")).collect(Collectors.toList());
    }

    private static void awaitStart(NormalGameActivity game) throws InterruptedException {
        // This uses peek rather than get, so the intent stays queued for started() or
        // getNextStartedActivityForResult to read afterwards.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
    }

    // A token for the service is checked and refreshed, then the sponsor game starts
    @Test
    public void savedTokenIsCheckedRefreshedAndStartsTheGame() throws Exception {
        NormalGameActivity game = newGame();
        signIn(game, "mario");
        String token = TikiTaka.app.getToken();
        // Clearing after sign-in makes the first recorded sign-in request the one triggered by the
        // sponsor button.
        StubServer.clearRequests();
        openStore(game).getCurrentDialog().findViewById(R.id.btn_sponsor_game).performClick();
        awaitStart(game);
        assertEquals("SponsorGameActivity", started(game));
        List<StubServer.Request> signIn = signInRequests();
        // The saved token is first checked with checkSession; the second request, in "custom"
        // mode, replaces it, so the token afterwards differs from the one saved at sign-in.
        assertEquals("/Customer/s2sxml/checkSession.jsp", signIn.get(0).path);
        assertEquals(token, signIn.get(0).param("token"));
        assertEquals("custom", signIn.get(1).param("mode"));
        assertNotEquals(token, TikiTaka.app.getToken());
        assertEquals("132", TikiTaka.app.getSavedServiceId());
    }

    // With no token the free credits open the login; its success starts the sponsor game once,
    // though the store under them also waits for a sign-in
    @Test
    public void loginFromTheFreeCreditsStartsTheSponsorGameOnce() throws Exception {
        NormalGameActivity game = newGame();
        // A token from another service counts as none here: the click clears it and starts the
        // login for a result.
        TikiTaka.app.setToken("other service");
        openFreeCredits(game).getCurrentDialog().findViewById(R.id.btn_sponsor_game).performClick();
        assertNull(TikiTaka.app.getToken());
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        // Emptying the queue leaves only what starts after the login's result, so the two
        // started() calls can show exactly one sponsor start.
        shadowOf(game).clearNextStartedActivities();
        LoginActivity login = login(intent, "mario", "tikitaka");
        await(login::isFinishing);
        // The login's own result code is handed back to the game as the system would on return,
        // and that is what starts the sponsor game.
        shadowOf(game).receiveResult(intent, shadowOf(login).getResultCode(), null);
        assertEquals("SponsorGameActivity", started(game));
        assertNull(started(game));
    }

    // ERR-005 from the free credits: the registration page with the bridge, whose token starts the game
    @Test
    public void profileNeededOpensTheRegistrationPage() throws Exception {
        NormalGameActivity game = newGame();
        signIn(game, "lucia");
        String token = TikiTaka.app.getToken();
        StubServer.clearRequests();
        // The decor view is kept because the overlay web view lives inside the dialog's window,
        // not the activity's.
        View dialog = openFreeCredits(game).getCurrentDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.btn_sponsor_game).performClick();
        WebView page = (WebView) dialog.findViewById(R.id.wv_overlay);
        await(() -> page.getVisibility() == View.VISIBLE);
        assertEquals("https://accounts.example/Customer/Servizi/internal/dynamic/registrationCheck.jsp?srvc=132&portal=newmobile&token="
                + token + "&os=android", shadowOf(page).getLastLoadedUrl());
        // the token travels over https only: checkSession and getUserDataLight
        List<StubServer.Request> signIn = signInRequests();
        // Exactly two sign-in requests, each flagged secure, is how the test checks that the token
        // travels over https only.
        assertEquals(2, signIn.size());
        assertTrue(signIn.toString(), signIn.stream().allMatch(r -> r.secure));
        // The bridge's class isn't visible to the test, so setProfileToken is called by
        // reflection, as the page's script would; after one idle step the token is replaced, the
        // overlay is hidden and the game starts.
        Object bridge = shadowOf(page).getJavascriptInterface("SecondScreenInterface");
        bridge.getClass().getMethod("setProfileToken", String.class).invoke(bridge, "profiled");
        idle(1);
        assertEquals("profiled", TikiTaka.app.getToken());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals("SponsorGameActivity", started(game));
    }

    // Another sign-in error shows the dialog; an expired session, or no token, opens the login
    @Test
    public void otherErrorShowsTheDialogAndExpiredSessionOpensLogin() throws Exception {
        NormalGameActivity game = newGame();
        signIn(game, "paolo");
        View store = openStore(game).getCurrentDialog().findViewById(R.id.btn_sponsor_game);
        store.performClick();
        // The stub answers this account's token with an error other than ERR-005, so an alert with
        // the credentials message shows and nothing is started.
        assertEquals(game.getString(R.string.login_credentials_error_dialog_message), awaitAlert());
        assertNull(shadowOf(game).peekNextStartedActivity());

        // On the second click of the same button, the stub treats this token as expired: the login
        // starts for a result with request code 2405 and the saved token is left untouched.
        TikiTaka.app.setToken("expired");
        store.performClick();
        awaitStart(game);
        assertEquals(2405, shadowOf(game).getNextStartedActivityForResult().requestCode);
        assertEquals("expired", TikiTaka.app.getToken());
    }

    // A sponsor with no service id starts its game at once, its icons in the window; the
    // game's win closes it
    @Test
    public void sponsorGameWithoutServicePlaysToItsCompletedDialog() throws Exception {
        NormalGameActivity game = newGame();
        GameDataLoader store = new GameDataLoader(game);
        store.open();
        ContentValues noService = new ContentValues();
        // Nulling ZSERVICEID on every ZCOUPON row of type "sponsor" lets the click start
        // SponsorGameActivity directly, with no sign-in, though it still clears the saved token.
        noService.putNull("ZSERVICEID");
        store.database.update("ZCOUPON", noService, "ZTYPE = ?", new String[] { "sponsor" });
        store.database.close();
        TikiTaka.app.setToken("old");

        openFreeCredits(game).getCurrentDialog().findViewById(R.id.btn_sponsor_game).performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SponsorGameActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(TikiTaka.app.getToken());

        // The sponsor activity is hosted from the very intent the click produced.
        SponsorGameActivity sponsor = start(SponsorGameActivity.class, intent);
        assertIconsInWindow(sponsor);
        solve(sponsor);
        GameCompletedFragment completed = dialog(sponsor, GameCompletedFragment.class);
        View content = completed.getCurrentDialog().getWindow().getDecorView();
        // The completed dialog shows the sponsor game's answer; clicking its new-game container
        // finishes the sponsor activity and dismisses the dialog.
        assertEquals("Calcio d'angolo", ((TextView) content.findViewById(R.id.tv_answer)).getText().toString());
        content.findViewById(R.id.ll_new_game_container).performClick();
        assertTrue(sponsor.isFinishing());
        assertFalse(completed.getCurrentDialog().isShowing());
    }
}
