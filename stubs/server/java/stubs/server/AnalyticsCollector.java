package stubs.server;

/**
 * Stand-in for the analytics collector (http://stats.vendor.example/appAnalytics/collect), where
 * the analytics library sends each hit as query pairs. It takes a hit that carries the library's
 * event code, time and random pairs with an empty 200 answer, and refuses anything else with 404;
 * StubServer.requests() keeps what arrived.
 */
final class AnalyticsCollector implements StubServer.Endpoint {

    static final String PATH = "/appAnalytics/collect";

    @Override
    public byte[] answer(StubServer.Request request) {
        boolean hit = request.param("CODE") != null && request.param("TIME") != null && request.param("RND") != null;
        return hit ? new byte[0] : null;
    }
}
