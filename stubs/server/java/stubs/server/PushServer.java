/*
 * Stand-in for the push server's device registration
 * (http://push.vendor.example/MDG/mdg/main/authorization/add, a push service, not rebuilt). It
 * records what each device sends (uid, token, appid, model, name, os, os_ver, code), one entry per
 * app and device that the latest registration replaces, and answers XML: result OK, or an error
 * element when the token, appid or code is missing. StubServer.requests() also keeps each call.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class PushServer implements StubServer.Endpoint {

    static final String PATH = "/MDG/mdg/main/authorization/add";

    /** appid + "/" + uid -> the parameters of its latest registration. */
    private final Map<String, Map<String, String>> registrations = new HashMap<>();

    @Override
    public synchronized byte[] answer(StubServer.Request request) {
        String answer;
        if (missing(request.param("token")) || missing(request.param("appid")) || missing(request.param("code"))) {
            answer = "<error>missing parameter</error>";
        } else {
            registrations.put(request.param("appid") + "/" + request.param("uid"), new LinkedHashMap<>(request.params));
            answer = "<result>OK</result>";
        }
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><authorization>" + answer + "</authorization>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static boolean missing(String value) {
        return value == null || value.isEmpty();
    }
}
