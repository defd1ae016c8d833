/*
 * Tests the analytics library's DbHelper, WebHelper and Utils against a real HTTP server on the
 * loopback address. setUp creates the system, web and log tables, then starts a server on a free
 * port whose /hit context queues each raw query string. It stores that URL as the system PREFIX,
 * so composed messages reach the server. Tests send events and poll the queue with timeouts,
 * checking each hit's CODE, key pairs and trailing TIME and RND. They also read the tables to see
 * what was queued offline or removed after sending, and drop them to see how each helper fails.
 */
package it.shiny.appAnalytics;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLibraryTest {

    private Context ctx;
    private DbHelper db;
    private HttpServer server;
    /**
     * The server handles requests on its own thread while the test polls, so a blocking
     * thread-safe queue carries the hits between them.
     */
    private final BlockingQueue<String> hits = new LinkedBlockingQueue<>();
    private String prefix;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        db = new DbHelper(ctx);
        db.initSystemTable();
        db.initWebTable();
        db.initLogTable();
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back for the
        // prefix.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hit", exchange -> {
            hits.add(exchange.getRequestURI().getRawQuery());
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        prefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/hit?";
        // PREFIX is the base every composed message starts with, so hits come to this server.
        db.insertSystemRow("PREFIX", prefix);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> out = new HashMap<>();
        // Arguments alternate key and value; a repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2)
            out.put(pairs[i], pairs[i + 1]);
        return out;
    }

    private static HashMap<String, String> page() {
        // A page view with every key present; one test removes DT to make it incomplete.
        return map("CAT", "home", "PAG", "start", "VIEW", "1", "OV", "1", "OC", "0", "OP", "0", "DT", "5");
    }

    // Tables, rows and system values
    @Test
    public void tablesRowsAndSystemValues() {
        assertTrue(db.existDB());
        assertTrue(db.listTables());
        // "-1" marks a missing key in both getSystemValue and getSystemData; inserting USER twice
        // keeps the later value.
        assertEquals("-1", db.getSystemValue("MISSING"));
        assertEquals("-1", db.getSystemData().get("MISSING"));
        assertTrue(db.insertSystemRow("USER", "u1"));
        assertTrue(db.insertSystemRow("USER", "u2"));
        assertEquals("u2", db.getSystemValue("USER"));
        assertTrue(db.removeSystemRow("USER"));
        assertEquals("-1", db.getSystemValue("USER"));

        assertTrue(db.insertWebRow("http://a/1"));
        HashMap web = db.getWebData();
        assertEquals(1, web.size());
        // Web rows are keyed by their generated id as a string, and the raw cursor holds the URL
        // in column 2.
        String id = (String) web.keySet().iterator().next();
        assertEquals("http://a/1", web.get(id));
        android.database.Cursor rows = db._getWebData();
        assertTrue(rows.moveToFirst());
        assertEquals("http://a/1", rows.getString(2));
        rows.close();
        rows = db._getSystemData();
        assertTrue(rows.moveToFirst());
        assertTrue(db.getSystemData().containsKey(rows.getString(1)));
        rows.close();
        assertTrue(db.removeWebRow(id));
        assertTrue(db.getWebData().isEmpty());

        assertTrue(db.insertLogRow("started"));
        android.database.Cursor logs = db.getLogData();
        assertTrue(logs.moveToFirst());
        assertEquals("started", logs.getString(2));
        logs.close();

        // After dropTables every insert returns false instead of throwing.
        db.dropTables();
        assertFalse(db.existSystemTable());
        assertFalse(db.insertWebRow("http://a/2"));
        assertFalse(db.insertSystemRow("K", "V"));
        assertFalse(db.insertLogRow("x"));
    }

    // An event composed, checked and sent online
    @Test
    public void viewPageReachesTheServerOnline() throws Exception {
        db.insertSystemRow("USER", "player");
        // Sent online, the hit reaches the server and nothing is left queued in the web table.
        assertTrue(WebHelper.viewPage(page(), ctx));
        String query = hits.poll(10, TimeUnit.SECONDS);
        assertNotNull("no hit reached the server", query);
        assertTrue(query, query.contains("PAG=start&"));
        assertTrue(query, query.contains("USER=player&"));
        assertTrue(query, query.contains("CODE=002&"));
        assertTrue(query, query.matches(".*&TIME=\\d+&RND=\\d+$"));
        assertFalse("GUID is dropped outside debug mode", query.contains("GUID="));
        assertTrue(db.getWebData().isEmpty());
    }

    @Test
    public void composeMessageIsPrefixPairsTimeAndRandom() {
        HashMap<String, String> params = map("A", "x y", "PREFIX", "ignored", "CUSTOMURL", "u");
        String message = WebHelper.composeMessage(params, ctx);
        // composeMessage skips the PREFIX and CUSTOMURL keys, encodes the space as '+', and
        // removes CUSTOMURL from the caller's map, giving prefix + "A=x+y&TIME=…&RND=…".
        assertTrue(message, message.matches(java.util.regex.Pattern.quote(prefix) + "A=x\\+y&TIME=\\d+&RND=\\d+"));
        assertFalse(params.containsKey("CUSTOMURL"));
    }

    @Test
    public void missingRequiredKeySendsNothing() throws Exception {
        HashMap<String, String> data = page();
        data.remove("DT");
        // Each helper checks its required keys and returns false without sending or queuing;
        // waiting 500 ms with no hit shows that nothing left.
        assertFalse(WebHelper.viewPage(data, ctx));
        assertFalse(WebHelper.logEvent(map("EVENT", "tap"), ctx));
        assertFalse(WebHelper.sendAdvImpression(map("ADV_IMP", "1"), ctx));
        assertFalse(WebHelper.sendAdvClick(map("CAMPAIGN", "c"), ctx));
        assertFalse(WebHelper.sendOptOut(new HashMap(), ctx));
        assertNull(hits.poll(500, TimeUnit.MILLISECONDS));
        assertTrue(db.getWebData().isEmpty());
    }

    @Test
    public void offlineQueuesAndSendStoredDataFlushes() throws Exception {
        // Offline, calls still return true, but each hit is stored in the web table as a full URL;
        // sendStoredData counts the 2 rows and keeps them.
        WebHelper.setOffline(true, ctx);
        assertTrue(WebHelper.isOFFLN(ctx));
        assertTrue(WebHelper.logEvent(map("EVENT", "tap", "VALUE", "3"), ctx));
        WebHelper.firstStart(map("USER", "u"), ctx);
        assertEquals(2, db.getWebData().size());
        assertTrue(((String) db.getWebData().values().iterator().next()).startsWith(prefix));
        assertEquals(2, (int) WebHelper.sendStoredData(ctx));
        assertEquals("nothing leaves while offline", 2, db.getWebData().size());

        WebHelper.setOffline(false, ctx);
        assertFalse(WebHelper.isOFFLN(ctx));
        // Back online, the stored rows are sent and deleted; the two hits may arrive in either
        // order, so they are joined and searched together.
        WebHelper.sendStoredData(ctx);
        assertTrue(db.getWebData().isEmpty());
        String first = hits.poll(10, TimeUnit.SECONDS);
        String second = hits.poll(10, TimeUnit.SECONDS);
        assertNotNull(first);
        assertNotNull(second);
        String both = first + " " + second;
        assertTrue(both, both.contains("EVENT=tap&") && both.contains("CODE=000&"));
    }

    @Test
    public void sessionEventsCarryTheirCodes() throws Exception {
        // A DEBUG key passed in the map is dropped from the hit unless the system table holds
        // DEBUG = 1, as the second openSession shows.
        WebHelper.openSession(map("USER", "u", "DEBUG", "1"), ctx);
        String open = hits.poll(10, TimeUnit.SECONDS);
        assertTrue(open, open.contains("CODE=001&") && !open.contains("DEBUG"));
        assertTrue(WebHelper.closeSession(ctx));
        assertTrue(WebHelper.sendOptOut(map("OPT-OUT", "1"), ctx));
        // The close (CODE 005, END=1) and opt-out (CODE 010) hits may come in either order, so
        // they are concatenated before the check.
        String all = hits.poll(10, TimeUnit.SECONDS) + hits.poll(10, TimeUnit.SECONDS);
        assertTrue(all, all.contains("CODE=005&") && all.contains("END=1&") && all.contains("CODE=010&"));

        db.insertSystemRow("DEBUG", "1");
        WebHelper.openSession(map("USER", "u", "DEBUG", "1"), ctx);
        open = hits.poll(10, TimeUnit.SECONDS);
        assertTrue(open, open.contains("DEBUG=1&"));
    }

    private static NetworkInfo network(int type, String name) {
        // The shadow builds a connected NetworkInfo of the given type, and mTypeName is set by
        // reflection so that the carrier reads the given name.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    // Utilities
    @Test
    public void engineStateFollowsTheSystemTable() {
        // The engine flag lives in the system table; once the tables are dropped, setting it fails
        // and it reads as stopped.
        assertFalse(Utils.isEngineStarted(ctx));
        assertTrue(Utils.setEngineStart(ctx, true));
        assertTrue(Utils.isEngineStarted(ctx));
        assertTrue(Utils.setEngineStart(ctx, false));
        assertFalse(Utils.isEngineStarted(ctx));
        db.dropTables();
        assertFalse(Utils.setEngineStart(ctx, true));
        assertFalse(Utils.isEngineStarted(ctx));
    }

    @Test
    public void firstHitPerPeriod() {
        for (String period : new String[] { "day", "WEEK", "month" }) {
            assertTrue(period, Utils.isFirstHit(ctx, period));
            Utils.setFirstHit(ctx, period);
            assertFalse(period, Utils.isFirstHit(ctx, period));
        }
        // Overwriting lastDayHit with 400 makes the next day check count as a first hit again.
        db.insertSystemRow("lastDayHit", "400");
        assertTrue(Utils.isFirstHit(ctx, "day"));
    }

    @Test
    public void crashAndCleanExit() {
        assertTrue(Utils.isCleanExit(ctx));
        db.insertSystemRow("SESSION", "S1");
        // setCrash copies the current SESSION into CRASH, and isCleanExit is false while it is
        // set; with the tables dropped both report false.
        assertTrue(Utils.setCrash(ctx, true));
        assertEquals("S1", db.getSystemValue("CRASH"));
        assertFalse(Utils.isCleanExit(ctx));
        assertTrue(Utils.setCrash(ctx, false));
        assertTrue(Utils.isCleanExit(ctx));
        db.dropTables();
        assertFalse(Utils.isCleanExit(ctx));
        assertFalse(Utils.setCrash(ctx, true));
    }

    @Test
    public void optOutDebugAndTimings() throws Exception {
        assertFalse(Utils.isOptOutMode(ctx));
        assertTrue(Utils.setOptOutMode(ctx, true));
        assertTrue(Utils.isOptOutMode(ctx));
        assertFalse(Utils.isDebugMode(ctx));
        db.insertSystemRow("DEBUG", "1");
        assertTrue(Utils.isDebugMode(ctx));
        assertTrue(Utils.defaultHmap(ctx).containsKey("DEBUG"));

        // Without lastTS, getDT returns "-1"; with lastTS 5 s ago it returns the elapsed
        // milliseconds, bounded below 60000 to allow a slow run; getST works the same way from
        // STARTTS.
        assertEquals("-1", Utils.getDT(ctx));
        db.insertSystemRow("lastTS", Long.toString(System.currentTimeMillis() - 5000));
        long dt = Long.parseLong(Utils.getDT(ctx));
        assertTrue(Long.toString(dt), dt >= 5000 && dt < 60000);
        assertEquals("-1", Utils.getST(ctx));
        db.insertSystemRow("STARTTS", Long.toString(System.currentTimeMillis() - 2000));
        assertTrue(Long.parseLong(Utils.getST(ctx)) >= 2000);
    }

    @Test
    public void deviceInfoAndMaps() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile network gives CARRIER "3G", Wi-Fi gives "WIFI", and no network gives "N.A."
        // with isNwAvailable false.
        Shadows.shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "mobile"));
        HashMap info = Utils.sysInfo(ctx);
        assertEquals("Android", info.get("OS"));
        assertEquals("3G", info.get("CARRIER"));
        assertTrue(Utils.isNwAvailable(ctx));
        Shadows.shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        assertEquals("WIFI", Utils.sysInfo(ctx).get("CARRIER"));
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("N.A.", Utils.sysInfo(ctx).get("CARRIER"));
        assertFalse(Utils.isNwAvailable(ctx));
        HashMap std = new HashMap();
        assertTrue(Utils.getAppInfo(ctx, std).startsWith("App: "));
        assertEquals("fakeUser", Utils.defaultHmap(ctx).get("USER"));
        // extendedHmap returns null when a required key such as VER is missing; otherwise it keeps
        // only known keys, so AGE stays and X is dropped.
        assertNull(Utils.extendedHmap(map("USER", "u", "APP", "a", "GUID", "g")));
        HashMap ext = Utils.extendedHmap(map("USER", "u", "APP", "a", "GUID", "g", "VER", "1", "AGE", "30", "X", "no"));
        assertEquals("30", ext.get("AGE"));
        assertFalse(ext.containsKey("X"));
        assertFalse(Utils.isTabletDevice(ctx));
        assertEquals(8, Utils.getRandomString(8, true).length());
        assertTrue(Utils.uuid(ctx).startsWith("SS_"));
        assertNotEquals(Utils.randomUuid(), Utils.randomUuid());
    }
}
