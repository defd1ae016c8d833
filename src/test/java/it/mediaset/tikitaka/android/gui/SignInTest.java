/*
 * Exercises the login screen opened from the in-game store's sponsor entry: a good sign-in, the
 * dialogs for empty fields, bad credentials and a failing server, and the register and back paths.
 * loginIntent builds a new game with newGame, taps the sponsor entry and returns the recorded
 * login intent. Each test then opens login from that intent with PlayerSteps.login or start, and
 * closeAll tears down every screen afterwards.
 */
package it.mediaset.tikitaka.android.gui;

import static it.mediaset.tikitaka.android.gui.PlayerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import it.mediaset.tikitaka.android.AppTestRunner;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.LoginActivity;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.gui.activity.RegistrationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

/** The login screen that the sponsor entry opens, against the sign-in stand-in. */
@RunWith(AppTestRunner.class)
public class SignInTest {

    /**
     * The sign-in path on the stub server, used both to find requests and to replace that
     * endpoint.
     */
    private static final String LOGIN = "/Customer/s2sxml/login.jsp";

    @After
    public void close() {
        closeAll();
    }

    /** The store's sponsor entry with no token: the login screen, for request 2405. */
    private static Intent loginIntent() throws Exception {
        // With no token stored, the sponsor entry must start login for a result with request code
        // 2405.
        NormalGameActivity game = newGame();
        openStore(game).getCurrentDialog().findViewById(R.id.btn_sponsor_game).performClick();
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2405, started.requestCode);
        return started.intent;
    }

    // The user's credentials give a token for the sponsor's service, and result 1
    @Test
    public void signInStoresTheTokenAndReturnsOne() throws Exception {
        // A good sign-in finishes login with result 1 and stores a token and the service id.
        LoginActivity login = login(loginIntent(), "mario", "tikitaka");
        await(login::isFinishing);
        assertEquals(1, shadowOf(login).getResultCode());
        assertNotNull(TikiTaka.app.getToken());
        assertEquals("132", TikiTaka.app.getSavedServiceId());
        // reduce keeps the last matching request, so an earlier sign-in still in the list does not
        // matter.
        StubServer.Request request = StubServer.requests().stream().filter(r -> LOGIN.equals(r.path)).reduce((a, b) -> b).get();
        assertEquals("login.vendor.example", request.host);
        assertEquals("mario", request.param("user"));
        assertEquals("132", request.param("srvc"));
    }

    // Empty fields ask for them and send nothing; bad credentials and a failing server show their dialogs
    @Test
    public void emptyFieldsBadCredentialsAndServerErrorShowTheirDialogs() throws Exception {
        Intent intent = loginIntent();
        StubServer.clearRequests();
        // An empty password is caught on the screen: the alert shows at once and no request
        // reaches the sign-in path.
        LoginActivity login = login(intent, "mario", "");
        assertEquals(login.getString(R.string.login_malformed_fields_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(StubServer.requests().stream().noneMatch(r -> LOGIN.equals(r.path)));

        // A wrong password does reach the server; awaitAlert waits for a new alert, and the screen
        // stays open without a token.
        login = login(intent, "mario", "wrong");
        assertEquals(login.getString(R.string.login_credentials_error_dialog_message), awaitAlert());
        assertFalse(login.isFinishing());
        assertNull(TikiTaka.app.getToken());

        // Swaps in a handler that returns null, which this test expects to show the generic error.
        // The previous endpoint is kept and restored in finally so later tests sign in normally.
        StubServer.Endpoint signIn = StubServer.endpoint(LOGIN, request -> null);
        try {
            login = login(intent, "mario", "tikitaka");
            assertEquals(login.getString(R.string.login_generic_error_dialog_message), awaitAlert());
        } finally {
            StubServer.endpoint(LOGIN, signIn);
        }
        assertNull(TikiTaka.app.getToken());
    }

    // Register opens the registration page (10027); a completed registration closes login with 1; back gives 2
    @Test
    public void registerAndBack() throws Exception {
        Intent intent = loginIntent();
        // Starts login directly from the same intent to reach its register button.
        LoginActivity login = start(LoginActivity.class, intent);
        login.findViewById(R.id.btn_register).performClick();
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(10027, started.requestCode);
        RegistrationActivity registration = start(RegistrationActivity.class, started.intent);
        WebView page = (WebView) registration.findViewById(R.id.wv_registration);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://login.vendor.example/Customer/s2sxml/registration.jsp"));
        // Fetches the registration page's JavaScript bridge from the web view and calls
        // registrationCompleted by reflection, as page script would; setAccessible lets the call
        // through even if the bridge's class is not public.
        Object bridge = shadowOf(page).getJavascriptInterface("SecondScreenInterface");
        java.lang.reflect.Method completed = bridge.getClass().getMethod("registrationCompleted");
        completed.setAccessible(true);
        completed.invoke(bridge);
        // One second lets the posted finish run.
        idle(1);
        assertTrue(registration.isFinishing());
        // Hands the registration's result back to login, which then finishes with result 1.
        shadowOf(login).receiveResult(started.intent, shadowOf(registration).getResultCode(), null);
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());

        login = start(LoginActivity.class, intent);
        // Back on a new login screen finishes it with result 2.
        login.onBackPressed();
        assertEquals(2, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }
}
