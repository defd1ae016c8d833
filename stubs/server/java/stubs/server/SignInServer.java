/*
 * Stand-in for the sign-in service (a sign-in service, not rebuilt) on the hosts and schemes the
 * app names: https://login.vendor.example (login.jsp, registration.jsp) and http(s)://accounts.example
 * (checkSession.jsp, getUserDataLight.jsp, registrationCheck.jsp). A plain service with a small set
 * of accounts, all with the password "tikitaka": "mario" (profiled for service 132), "lucia" (not
 * profiled yet) and "paolo" (blocked for service 132); registration.jsp adds more. The s2sxml
 * calls answer XML with a "token" or "result" element, or an "error" element with a code:
 * ERR-001 a parameter is missing, ERR-002 the session is not valid for the service, ERR-004 bad
 * credentials, ERR-005 the user must complete the service's profile (registration), ERR-006 the
 * user is blocked for the service. The two pages report to the app's "SecondScreenInterface".
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class SignInServer implements StubServer.Endpoint {

    static final String LOGIN = "/Customer/s2sxml/login.jsp";
    static final String CHECK_SESSION = "/Customer/s2sxml/checkSession.jsp";
    static final String USER_DATA = "/Customer/s2sxml/getUserDataLight.jsp";
    static final String REGISTRATION = "/Customer/s2sxml/registration.jsp";
    static final String REGISTRATION_CHECK = "/Customer/Servizi/internal/dynamic/registrationCheck.jsp";

    private static final class Account {
        final String password;
        final Set<String> profiledServices = new HashSet<>();
        final Set<String> blockedServices = new HashSet<>();

        Account(String password) {
            this.password = password;
        }
    }

    /** A signed-in user's token: whose it is and for which service. */
    private static final class Session {
        final String user, service;

        Session(String user, String service) {
            this.user = user;
            this.service = service;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    SignInServer() {
        accounts.put("mario", new Account("tikitaka"));
        accounts.get("mario").profiledServices.add("132");
        accounts.put("lucia", new Account("tikitaka"));
        accounts.put("paolo", new Account("tikitaka"));
        accounts.get("paolo").blockedServices.add("132");
    }

    /** Answers the service's paths. */
    void register() {
        for (String path : List.of(LOGIN, CHECK_SESSION, USER_DATA, REGISTRATION, REGISTRATION_CHECK))
            StubServer.endpoint(path, this);
    }

    @Override
    public synchronized byte[] answer(StubServer.Request request) {
        switch (request.path) {
        case LOGIN:
            return login(request);
        case CHECK_SESSION:
            return checkSession(request);
        case USER_DATA:
            return userData(request);
        case REGISTRATION:
            return registration(request);
        default:
            return registrationCheck(request);
        }
    }

    private byte[] login(StubServer.Request request) {
        String user = request.param("user"), password = request.param("pwd"), service = request.param("srvc");
        if (missing(user, password, service))
            return xml("login", "error", "ERR-001");
        Account account = accounts.get(user);
        if (account == null || !account.password.equals(password))
            return xml("login", "error", "ERR-004");
        return xml("login", "token", newSession(user, service));
    }

    private byte[] checkSession(StubServer.Request request) {
        String token = request.param("token"), service = request.param("srvc");
        if (missing(token, service))
            return xml("checkSession", "error", "ERR-001");
        return xml("checkSession", "result", session(token, service) != null ? "OK" : "KO");
    }

    private byte[] userData(StubServer.Request request) {
        String token = request.param("token"), service = request.param("srvc");
        if (missing(token, service))
            return xml("userData", "error", "ERR-001");
        Session session = session(token, service);
        if (session == null)
            return xml("userData", "error", "ERR-002");
        Account account = accounts.get(session.user);
        if (account.blockedServices.contains(service))
            return xml("userData", "error", "ERR-006");
        if (!account.profiledServices.contains(service))
            return xml("userData", "error", "ERR-005");
        return xml("userData", "token", newSession(session.user, service));
    }

    /** A new account: the form (GET), then its outcome for the app (POST user, pwd). */
    private byte[] registration(StubServer.Request request) {
        if (!"POST".equals(request.method))
            return page("<form method=\"post\"><input name=\"user\"><input name=\"pwd\" type=\"password\">"
                    + "<button>Registrati</button></form>");
        String user = request.param("user"), password = request.param("pwd");
        if (missing(user, password) || accounts.containsKey(user))
            return page("<script>SecondScreenInterface.registrationFailed()</script>");
        accounts.put(user, new Account(password));
        return page("<script>SecondScreenInterface.registrationCompleted()</script>");
    }

    /** The service's profile for a signed-in user: the form (GET), then the profiled token (POST). */
    private byte[] registrationCheck(StubServer.Request request) {
        String token = request.param("token"), service = request.param("srvc");
        Session session = missing(token, service) ? null : session(token, service);
        if (session == null)
            return page("<p>Sessione scaduta</p>");
        if (!"POST".equals(request.method))
            return page("<form method=\"post\"><input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
                    + "<input type=\"hidden\" name=\"srvc\" value=\"" + service + "\">"
                    + "<button>Completa il profilo</button></form>");
        accounts.get(session.user).profiledServices.add(service);
        return page("<script>SecondScreenInterface.setProfileToken('" + newSession(session.user, service) + "')</script>");
    }

    private String newSession(String user, String service) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(user, service));
        return token;
    }

    private Session session(String token, String service) {
        Session session = sessions.get(token);
        return session != null && session.service.equals(service) ? session : null;
    }

    private static boolean missing(String... values) {
        for (String value : values)
            if (value == null || value.isEmpty())
                return true;
        return false;
    }

    private static byte[] xml(String root, String element, String text) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + "><" + element + ">" + text + "</" + element
                + "></" + root + ">").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] page(String body) {
        return ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
