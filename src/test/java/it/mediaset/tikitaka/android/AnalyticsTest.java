/*
 * Checks that analytics calls reach the collector endpoint recorded by StubServer. The test starts
 * the server, clears the requests it has recorded, and fires one page view and two events. It then
 * polls the recorded requests with hits and picks out single hits by their CODE and EVENT
 * parameters with withCode. Delivery is asynchronous, so hits must only be read after all tracking
 * calls have been made.
 */
package it.mediaset.tikitaka.android;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class AnalyticsTest {

    /**
     * Polls every 100 ms, up to 100 times (about 10 s), until at least count collector requests
     * have been recorded. The list is rebuilt from scratch each round, so no request is counted
     * twice. On timeout it returns whatever it found, which is why the caller asserts the size
     * itself.
     */
    private static List<StubServer.Request> hits(int count) throws InterruptedException {
        List<StubServer.Request> hits = new ArrayList<>();
        for (int tries = 0; tries < 100 && hits.size() < count; tries++) {
            Thread.sleep(100);
            hits.clear();
            for (StubServer.Request request : StubServer.requests())
                if (request.host.equals("stats.vendor.example") && request.path.equals("/appAnalytics/collect"))
                    hits.add(request);
        }
        return hits;
    }

    /**
     * Returns the first hit whose CODE matches and, when event is non-null, whose EVENT matches
     * too; a null event accepts any EVENT. With no match it throws an AssertionError that lists
     * every hit, so a failure shows what did arrive.
     */
    private static StubServer.Request withCode(List<StubServer.Request> hits, String code, String event) {
        for (StubServer.Request hit : hits)
            if (code.equals(hit.param("CODE")) && (event == null || event.equals(hit.param("EVENT"))))
                return hit;
        throw new AssertionError("no hit " + code + " " + event + " in " + hits);
    }

    // Page views and events reach the collector through the library, set up once
    @Test
    public void pageViewAndEventsReachTheCollector() throws Exception {
        StubServer.start();
        // Clearing first keeps hits from earlier tests out of the count of three.
        StubServer.clearRequests();
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(Analytics.trackPageView(context, "Info", "Credits", "Credits"));
        assertTrue(Analytics.trackEvent(context, "Suono", "ON"));
        assertTrue(Analytics.trackEvent(context, "OpenAdvVideoButtonPressed"));

        List<StubServer.Request> hits = hits(3);
        assertEquals(hits.toString(), 3, hits.size());
        // The page view is the hit with code 002; both events use code 004 and are told apart by
        // EVENT.
        StubServer.Request page = withCode(hits, "002", null);
        assertEquals("Info", page.param("CAT"));
        assertEquals("Credits", page.param("PAG"));
        assertEquals("Credits", page.param("VIEW"));
        assertEquals(context.getPackageName(), page.param("APP"));
        assertTrue(page.param("USER"), page.param("USER").startsWith("SS_"));
        StubServer.Request event = withCode(hits, "004", "Suono");
        assertEquals("ON", event.param("VALUE"));
        assertEquals("the engine is set up once: one user", page.param("USER"), event.param("USER"));
        // An event tracked without a value still arrives, with an empty VALUE parameter.
        assertEquals("", withCode(hits, "004", "OpenAdvVideoButtonPressed").param("VALUE"));
    }
}
