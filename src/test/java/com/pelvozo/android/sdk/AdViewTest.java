/*
 * Drives an AdView in a test activity against the stub server. Every listener and log callback is
 * recorded through one dynamic proxy into calls. show attaches the view and pumps the main looper
 * until an answer other than configuration loading arrives. The tests then compare calls, the
 * server's recorded requests, the view's children and the bridge state. setUp starts the server
 * before each test, and tests that inspect requests clear its list first.
 */
package com.pelvozo.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import it.mediaset.tikitaka.android.AppTestRunner;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;
import stubs.server.StubServer;

/** The ad view against the ad-server stand-in. */
@RunWith(AppTestRunner.class)
public class AdViewTest {
    /** Listener calls as "method" or "method:argument", log events as "log:level:text". */
    final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * One proxy implements all three listener interfaces, so every callback lands in the same
     * ordered list. For onLogEvent, args[2] is recorded as the level and args[1] as the text. For
     * onFailedToReceiveAd, only the second argument is kept.
     */
    final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {AdListener.class, AdViewDelegate.RequestListener.class, AdViewDelegate.LogListener.class},
            (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("onLogEvent"))
                    calls.add("log:" + args[2] + ":" + args[1]);
                else
                    calls.add(name.equals("onFailedToReceiveAd") ? name + ":" + args[1] : name);
                // A boolean method must not get null back, since unboxing null would throw.
                // onLogEvent answers true, any other boolean method answers false, and void
                // methods get null.
                return method.getReturnType() == boolean.class ? name.equals("onLogEvent") : null;
            });
    Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Runs up to 400 rounds, each idling the main looper and sleeping 10 ms, so it waits roughly
     * four seconds before failing. The final check also passes a condition that became true in the
     * last round.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    AdView adView(String cid, String mpo, String mpt, AdView.LogLevel level) {
        AdView view = new AdView(activity, cid, mpo, mpt);
        view.setAdListener((AdListener) listener);
        view.setRequestListener((AdViewDelegate.RequestListener) listener);
        view.setLogListener((AdViewDelegate.LogListener) listener);
        view.setLogLevel(level);
        return view;
    }

    /** Attaching the view loads its configuration and requests its ad; waits for the listener's answer. */
    AdView show(String cid, String mpo, String mpt, AdView.LogLevel level) throws Exception {
        AdView view = adView(cid, mpo, mpt, level);
        activity.setContentView(view);
        // Configuration loading always comes first, so this waits for the ad answer: onReceivedAd,
        // onNoAdv or onFailedToReceiveAd.
        await(() -> calls.stream().anyMatch(c -> !c.startsWith("log:") && !c.equals("onConfigurationLoaded")));
        return view;
    }

    List<String> listenerCalls() {
        // Works on a copy, so dropping the log entries leaves calls intact for later checks.
        List<String> result = new ArrayList<>(calls);
        result.removeIf(c -> c.startsWith("log:"));
        return result;
    }

    @Test
    public void showsTheServersRichMediaAndClosesWhenThePageAsks() throws Exception {
        // Cleared so that the configuration and ad requests below sit at index 0 and 1.
        StubServer.clearRequests();
        AdView view = show("tikitaka", "freecredits", "interstitial", AdView.LogLevel.Debug);
        assertEquals(List.of("onConfigurationLoaded", "onReceivedAd"), listenerCalls());
        assertEquals("POST ads.vendor.example/adserver/config {cid=tikitaka, mpo=freecredits, mpt=interstitial}",
                StubServer.requests().get(0).toString());
        assertEquals("POST ads.vendor.example/adserver/request {cid=tikitaka, mpo=freecredits, mpt=interstitial}",
                StubServer.requests().get(1).toString());
        assertEquals(2, view.config.nFrequency);
        assertEquals(600, view.config.nDuration);
        assertTrue(calls.contains("log:Debug:Ad received"));

        ShadowWebView web = shadowOf(view.mraidBridge.webView);
        assertSame(view.mraidBridge.webView, view.getChildAt(0));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Ad for freecredits (interstitial)"));
        // Finishes the page load by hand. The assertions after it show that the bridge then
        // injected its script, fired ready and moved to the default state.
        web.getWebViewClient().onPageFinished(view.mraidBridge.webView, AdView.AD_SERVER_URL);
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:(function(){if(window.mraid)return;"));
        assertTrue(web.getLastLoadedUrl().endsWith("mraid.fireEvent('ready');"));
        assertEquals("default", view.mraidBridge.getState());

        ((MRAIDBridge) web.getJavascriptInterface("mraidBridge")).close();
        // The close sent through the script interface reaches the listener asynchronously, so the
        // test waits for onClose. After it, the web view is gone and the state is back at loading.
        await(() -> calls.contains("onClose"));
        assertEquals(0, view.getChildCount());
        assertEquals("loading", view.mraidBridge.getState());
    }

    @Test
    public void noAdForAnUnknownPlacementType() throws Exception {
        AdView view = show("tikitaka", "freecredits", "takeover", AdView.LogLevel.Error);
        // Compared with calls itself, log events included: at the Error level this outcome logs
        // nothing.
        assertEquals(List.of("onConfigurationLoaded", "onNoAdv"), calls);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void failedRequestIsReportedAndLoggedAsError() throws Exception {
        show("", "freecredits", "interstitial", AdView.LogLevel.Error);
        // 404: no exception; Debug events are below the Error level and dropped
        assertEquals(List.of("log:Error:Failed to receive ad: null", "onFailedToReceiveAd:null"), calls);
    }

    @Test
    public void pageLoadErrorDropsTheAd() throws Exception {
        AdView view = show("tikitaka", "home", "banner", AdView.LogLevel.Error);
        // Cleared so that only the calls caused by the page error are compared.
        calls.clear();
        shadowOf(view.mraidBridge.webView).getWebViewClient()
                .onReceivedError(view.mraidBridge.webView, -2, "lookup", "http://ads.vendor.example/x");
        assertEquals(List.of("log:Error:Error loading rich media ad content.  Error code:-2 Description:lookup",
                "onFailedToReceiveAd:null"), calls);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void imageAdIsFetchedShownAndTracked() throws Exception {
        // The 3 by 2 GIF served below lets the width check prove that the shown image came from
        // the fetched bytes.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", gif);
        StubServer.endpoint("/sdk-test/ad.gif", r -> gif.toByteArray());
        StubServer.endpoint("/sdk-test/track", r -> new byte[0]);
        StubServer.clearRequests();
        AdView view = adView("tikitaka", "home", "banner", AdView.LogLevel.Error);
        Map<String, String> info = new HashMap<>();
        info.put("type", "image");
        info.put("img", "http://ads.vendor.example/sdk-test/ad.gif");
        info.put("track", "http://ads.vendor.example/sdk-test/track?id=7");
        // Hands the view a ready-made image descriptor directly, skipping the configuration and ad
        // requests.
        view.adRequestCompleted(null, new AdDescriptor(info));
        await(() -> calls.contains("onReceivedAd"));
        assertEquals(3, ((ImageView) view.getChildAt(0)).getDrawable().getIntrinsicWidth());
        // After clearRequests, the image fetch is request 0 and the tracking call is request 1,
        // carrying id=7 as its query.
        await(() -> StubServer.requests().size() == 2);
        assertEquals("{id=7}", StubServer.requests().get(1).params.toString());
    }
}
