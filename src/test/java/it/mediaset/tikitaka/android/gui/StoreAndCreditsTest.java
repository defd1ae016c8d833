/*
 * Exercises the store and free-credits dialogs opened from a normal game. The store lists the
 * billing products and tracks a tap; the free credits pay once per share and once for a watched
 * video ad; the video button respects the ad placement's frequency cap. Tests read the credit
 * total both from TikiTaka.app and from the game's tv_credits view, and observe or replace ad and
 * tracking requests through the shared StubServer. An endpoint replaced in a test is put back in a
 * finally block, since StubServer outlives each test.
 */
package it.mediaset.tikitaka.android.gui;

import static it.mediaset.tikitaka.android.gui.PlayerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvozo.android.sdk.AdView;

import it.mediaset.tikitaka.android.AppTestRunner;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.gui.game.BuyCreditsDialog;
import it.mediaset.tikitaka.android.gui.game.FreeCreditsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StubServer;

/** The store and the free credits, from the game's buy icon. */
@RunWith(AppTestRunner.class)
public class StoreAndCreditsTest {

    /**
     * Path of the ad server's request: one test replaces its endpoint, another checks that nothing
     * was asked of it.
     */
    private static final String AD_REQUEST = "/adserver/request";

    @After
    public void close() {
        closeAll();
    }

    // The products listed, a tap tracked and bought unpaid, the free-credits entry
    @Test
    public void storeListsProductsAndAnUnpaidPurchaseAddsNothing() throws Exception {
        NormalGameActivity game = newGame();
        BuyCreditsDialog store = openStore(game);
        ListView products = (ListView) store.getCurrentDialog().findViewById(R.id.lv_product_container);
        // There is one row per billing product; the row at index 2 holds 700 credits priced "4,49
        // €".
        assertEquals(5, products.getAdapter().getCount());
        View third = products.getAdapter().getView(2, null, products);
        assertEquals("700", ((TextView) third.findViewById(R.id.tv_credits_quantity)).getText().toString());
        assertEquals("4,49 \u20ac", ((TextView) third.findViewById(R.id.tv_price)).getText().toString());

        // Clearing first means the await only matches the tracking hit for this tap, whose EVENT
        // parameter carries the price, "Acquista449".
        StubServer.clearRequests();
        shadowOf(products).performItemClick(2);
        await(() -> StubServer.requests().stream().anyMatch(r -> "Acquista449".equals(r.param("EVENT"))));
        // The purchase is answered unpaid, so the app's credits and the shown counter both stay at
        // 0.
        assertEquals(0, TikiTaka.app.getCredits());
        assertEquals("0", ((TextView) game.findViewById(R.id.tv_credits)).getText().toString());

        store.getCurrentDialog().findViewById(R.id.btn_free_credits).performClick();
        assertNotNull(dialog(game, FreeCreditsDialog.class));
    }

    // Each share pays 5 once and its button turns off; a watched video pays 10 and closes
    @Test
    public void sharesAndVideoPayOnceEach() throws Exception {
        NormalGameActivity game = newGame();
        FreeCreditsDialog free = openFreeCredits(game);
        Dialog view = free.getCurrentDialog();

        view.findViewById(R.id.btn_tw_share).performClick();
        // The share goes out as an ACTION_SEND started for a result; credits are added on
        // receiveResult even with result code 0, RESULT_CANCELED.
        Intent share = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sono al livello 1!"));
        shadowOf(game).receiveResult(share, 0, null);
        assertEquals(5, TikiTaka.app.getCredits());
        assertFalse(view.findViewById(R.id.btn_tw_share).isEnabled());
        view.findViewById(R.id.btn_tw_share).performClick();
        // Once btn_tw_share is disabled, clicking it starts nothing.
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // btn_fb_share pays its 5 at once on click, with no activity result; a second click adds
        // nothing.
        view.findViewById(R.id.btn_fb_share).performClick();
        assertEquals(10, TikiTaka.app.getCredits());
        assertFalse(view.findViewById(R.id.btn_fb_share).isEnabled());
        view.findViewById(R.id.btn_fb_share).performClick();
        assertEquals(10, TikiTaka.app.getCredits());

        assertTrue(view.findViewById(R.id.btn_video).isEnabled());
        // The ad view's first child is a WebView; calling its "mraidBridge" close by reflection
        // ends the ad, which pays 10 (10 + 10 = 20) and closes the dialog.
        AdView ad = pressVideoUntilAdShows(view);
        ShadowWebView page = shadowOf((android.webkit.WebView) ad.getChildAt(0));
        invoke(page.getJavascriptInterface("mraidBridge"), "close");
        idle(1);
        assertEquals(20, TikiTaka.app.getCredits());
        assertEquals("20", ((TextView) game.findViewById(R.id.tv_credits)).getText().toString());
        assertFalse(view.isShowing());
        // A freshly opened free-credits dialog still has the video button off after the paid
        // video.
        assertFalse(openFreeCredits(game).getCurrentDialog().findViewById(R.id.btn_video).isEnabled());
    }

    // With no ad to show, the no-ad dialog and no credits
    @Test
    public void noAdShowsTheNoAdDialog() throws Exception {
        NormalGameActivity game = newGame();
        FreeCreditsDialog free = openFreeCredits(game);
        // The endpoint answers with an empty body, so there is no ad; endpoint returns the
        // previous handler, which the finally block restores.
        StubServer.Endpoint adServer = StubServer.endpoint(AD_REQUEST, request -> new byte[0]);
        try {
            free.getCurrentDialog().findViewById(R.id.btn_video).performClick();
            assertEquals(game.getString(R.string.no_adv_dialog_message), awaitAlert());
        } finally {
            StubServer.endpoint(AD_REQUEST, adServer);
        }
        assertEquals(0, TikiTaka.app.getCredits());
        // Without an ad no credits are paid, and the video still counts as available.
        assertTrue(TikiTaka.app.isVideoAvailable());
    }

    // The video ad left unwatched twice, the cap of the interstitial placement (2 in
    // 600 s); the next press shows the frequency-cap dialog and asks the ad server for nothing;
    // once the count has expired an ad shows again
    @Test
    public void videoAdsAreCappedUntilTheWindowPasses() throws Exception {
        NormalGameActivity game = newGame();
        // Two ads shown and closed with iv_close pay nothing but fill the placement's count.
        for (int i = 0; i < 2; i++) {
            Dialog view = openFreeCredits(game).getCurrentDialog();
            pressVideoUntilAdShows(view);
            view.findViewById(R.id.iv_close).performClick();
        }
        StubServer.clearRequests();
        Dialog view = openFreeCredits(game).getCurrentDialog();
        view.findViewById(R.id.btn_video).performClick();
        assertEquals(game.getString(R.string.adv_freq_cap_dialog_message), awaitAlert());
        // At the cap nothing is added to the video container and no ad request is made.
        android.view.ViewGroup container = (android.view.ViewGroup) view.findViewById(R.id.fl_video_container);
        assertEquals(0, container.getChildCount());
        assertTrue(StubServer.requests().stream().noneMatch(r -> AD_REQUEST.equals(r.path)));
        assertEquals(0, TikiTaka.app.getCredits());

        // The cap's count lives in the default SharedPreferences under this key; overwriting it
        // with a time 1 ms in the past lets the count expire, so the next press shows an ad again.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(game);
        String count = "CacheManager_Duration_AdView_tikitaka_android_interstitial_shown";
        assertTrue(preferences.contains(count));
        preferences.edit().putLong(count, System.currentTimeMillis() - 1).commit();
        pressVideoUntilAdShows(view);
    }

    /** Presses the free credits' video button and waits until its ad view shows the ad. */
    private static AdView pressVideoUntilAdShows(Dialog view) throws InterruptedException {
        view.findViewById(R.id.btn_video).performClick();
        // The ad view is taken as the container's first child right after the click, then awaited
        // until it has a child, which is when the ad has rendered.
        AdView ad = (AdView) ((android.view.ViewGroup) view.findViewById(R.id.fl_video_container)).getChildAt(0);
        await(() -> ad.getChildCount() > 0);
        return ad;
    }

    private static void invoke(Object target, String method) throws Exception {
        // Calls a public no-argument method by name through reflection.
        target.getClass().getMethod(method).invoke(target);
    }
}
