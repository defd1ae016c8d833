/*
 * Stand-in for the ad server (an ad service, not rebuilt). The ad SDK posts
 * http://ads.vendor.example/adserver/request?cid=...&mpo=...&mpt=...; this answers with a
 * rich-media page for that placement, or with an empty body (no ad) when the placement type (mpt)
 * is not one it has ads for. A request without cid or mpo is no ad request and gets 404.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Set;

final class AdServer implements StubServer.Endpoint {
    static final String PATH = "/adserver/request";

    /** The placement types it has ads for. */
    static final Set<String> PLACEMENT_TYPES = Set.of("banner", "interstitial");

    @Override
    public byte[] answer(StubServer.Request request) {
        String cid = request.param("cid"), mpo = request.param("mpo"), mpt = request.param("mpt");
        if (cid == null || cid.isEmpty() || mpo == null || mpo.isEmpty())
            return null;
        if (!PLACEMENT_TYPES.contains(mpt))
            return new byte[0];
        String page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
                + "<body style=\"margin:0;background:#1565c0;color:#ffffff;font:16px sans-serif\">"
                + "<div id=\"ad\" data-cid=\"" + escape(cid) + "\">Ad for " + escape(mpo) + " (" + escape(mpt) + ")</div>"
                + "<button onclick=\"mraid.close()\">Close</button></body></html>";
        return page.getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
