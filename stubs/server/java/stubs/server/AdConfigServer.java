/*
 * Stand-in for the ad server's configuration (an ad service, not rebuilt). The ad SDK posts
 * http://ads.vendor.example/adserver/config?cid=...&mpo=...&mpt=...; this answers with the
 * placement's frequency cap as JSON: nFrequency ads in nDuration seconds, by placement type
 * (interstitial 2 in 600 s; any other type 0, no cap). A request without cid or mpo gets 404.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class AdConfigServer implements StubServer.Endpoint {
    static final String PATH = "/adserver/config";

    /** nFrequency and nDuration of the capped placement types. */
    static final Map<String, int[]> CAPS = Map.of("interstitial", new int[] {2, 600});

    @Override
    public byte[] answer(StubServer.Request request) {
        String cid = request.param("cid"), mpo = request.param("mpo"), mpt = request.param("mpt");
        if (cid == null || cid.isEmpty() || mpo == null || mpo.isEmpty())
            return null;
        int[] cap = CAPS.getOrDefault(mpt, new int[] {0, 0});
        return ("{\"nFrequency\":" + cap[0] + ",\"nDuration\":" + cap[1] + "}").getBytes(StandardCharsets.UTF_8);
    }
}
