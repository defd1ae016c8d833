/*
 * Wins a game through the PlayerSteps helpers, opens the completed dialog and checks its share
 * buttons. Twitter starts an ACTION_SEND activity for result whose text names the category.
 * Facebook clears the app's share availability and leads to an analytics hit recorded by
 * StubServer. closeAll after each test closes the screens that were opened.
 */
package it.mediaset.tikitaka.android.gui;

import static it.mediaset.tikitaka.android.gui.PlayerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import it.mediaset.tikitaka.android.AppTestRunner;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.gui.game.NormalGameCompletedFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StubServer;

/** Sharing a won game from its completed dialog. */
@RunWith(AppTestRunner.class)
public class GameCompletedSharingTest {

    @After
    public void close() {
        closeAll();
    }

    // Twitter gets the category's text; the Facebook feed posts and marks the share
    @Test
    public void wonGameSharesItsCategoryOnTwitterAndFacebook() throws Exception {
        NormalGameActivity game = newGame();
        solve(game);
        // The share buttons sit on the dialog's window, not on the activity's.
        View content = dialog(game, NormalGameCompletedFragment.class).getCurrentDialog().getWindow().getDecorView();

        content.findViewById(R.id.iv_twitter_share).performClick();
        Intent share = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Ho indovinato la parola della categoria Giocatori! http://play.google.com/store/apps/details?id="
                + "it.mediaset.tikitaka.android TikiTaka", share.getStringExtra(Intent.EXTRA_TEXT));

        // Clearing means only a hit caused by this click can satisfy the wait below.
        StubServer.clearRequests();
        assertTrue(TikiTaka.app.isFacebookShareAvailable());
        content.findViewById(R.id.iv_facebook_share).performClick();
        // Availability is already false right after the click, before any hit has arrived.
        assertFalse(TikiTaka.app.isFacebookShareAvailable());
        await(() -> StubServer.requests().stream().anyMatch(r -> "Facebook".equals(r.param("EVENT")) && "OK".equals(r.param("VALUE"))));
    }
}
