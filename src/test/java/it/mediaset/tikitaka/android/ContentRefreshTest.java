/*
 * Exercises the content refresh against files served by StubServer. TSponsorDownloaderService or
 * ConfigCallback applies config values to the TikiTaka singleton and to the default preferences.
 * ContentLoader downloads the listed items and reports through LoadListener. ThemeManager skins
 * the screens from a sponsor's downloaded files. Each test counts empty and error callbacks
 * through the listener below. Because downloads finish on background threads and deliver on the
 * main looper, every wait goes through await, which drives that looper.
 */
package it.mediaset.tikitaka.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;

import it.mediaset.tikitaka.android.model.Coupon;
import it.mediaset.tikitaka.android.util.ShareUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.StubServer;

/** The content refresh against the content server stand-in, and the sponsor skin. */
@RunWith(AppTestRunner.class)
public class ContentRefreshTest {
    /**
     * Base URL on StubServer; every expected URL in these tests is built from it.
     */
    private static final String FILES = "http://static.vendor.example/app/tikitaka/";

    private final TikiTaka app = TikiTaka.app;
    /**
     * Counters bumped by the listener; JUnit makes a new instance per test, so each test starts at
     * zero.
     */
    private int empty, errors;
    private final LoadListener listener = new LoadListener() {
        @Override
        public void onEmpty() {
            empty++;
        }

        @Override
        public void onError() {
            errors++;
        }
    };

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Idles the main looper and sleeps 10 ms, up to 500 rounds, until done holds. Callbacks posted
     * to the main looper only run when it is idled, so sleeping alone would never see them. It
     * fails with "timed out" if the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Callers must close store.database when they are done with it.
     */
    private GameDataLoader openStore() {
        GameDataLoader store = new GameDataLoader(app);
        store.open();
        return store;
    }

    /**
     * A default of -1 tells an unset key apart from a stored zero.
     */
    private int pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(key, -1);
    }

    /**
     * Builds an item with status 1 for storing or loading; the url says which file the server is
     * asked for.
     */
    private static Coupon item(String name, String type, String url) {
        Coupon coupon = new Coupon();
        coupon.name = name;
        coupon.type = type;
        coupon.url = url;
        coupon.status = 1;
        return coupon;
    }

    @Test
    public void serviceAppliesConfigDownloadsItemsAndTheSponsorSkinsTheScreens() throws Exception {
        // Runs one start command; the sponsor coupon is waited for because it is the last result
        // of the refresh checked here.
        Robolectric.buildService(TSponsorDownloaderService.class).create().startCommand(0, 1);
        await(() -> app.getSponsorCoupon() != null);

        assertEquals(18, app.getNotificationHour());
        assertEquals(30, app.getNotificationDelay());
        assertTrue(app.areNotificationsEnabled());
        // Preferences are read by their stored keys as they stand; each assertion pins the value
        // the config put there.
        assertEquals(0, pref("dU1AD55iCVeAMkn0C3Qd"));
        assertEquals(1000, pref("vzj2QWNYAIX07SIL60xF"));
        assertEquals(600, pref("UV1wLBDYvYC0sO3DtOlY"));
        assertEquals(3, pref("gmf0JDjzN2lxd4E4NBoK"));
        assertEquals(2, app.getAvailableAddonCount());
        assertEquals(FILES + "packs/1.zip", app.getUpdateUrl());

        Coupon sponsor = app.getSponsorCoupon();
        assertEquals("132", sponsor.serviceId);
        assertEquals(FILES + "sponsor/info.html", sponsor.infoUrl);
        GameDataLoader store = openStore();
        Coupon coupon = store.getCoupon(0);
        // The config yields exactly one stored coupon, so index 1 is empty.
        assertNull(store.getCoupon(1));
        store.database.close();
        assertEquals("TIKI-0001", coupon.code);
        // The coupon's archive was unpacked into its sponsor directory, where welcome.png now
        // exists.
        assertTrue(new File(ShareUtils.getSponsorDirectory(coupon) + "welcome.png").isFile());

        ThemeManager theme = ThemeManager.getInstance();
        theme.loadSponsor(sponsor);
        // Skin colors come back as ARGB ints with full alpha, e.g. 0xFF0D47A1.
        assertEquals(0xFF0D47A1, theme.firstBackgroundColor);
        assertEquals(0xFFFFEB3B, theme.endGameResultColor);
        assertEquals("logo", theme.logoImageName);
        assertNotNull(ShareUtils.loadBitmap(ShareUtils.getSponsorDirectory(sponsor) + theme.logoImageName));
        assertTrue(theme.getFieldDrawable() instanceof BitmapDrawable);
        assertEquals(0, errors);
    }

    @Test
    public void badValueSkipsOnlyItsKeyAndAConfigWithoutItemsClearsThem() throws Exception {
        GameDataLoader store = openStore();
        ArrayList<Coupon> old = new ArrayList<>();
        old.add(item("old", "coupon", FILES + "coupon/welcome.zip"));
        store.saveItems(old);

        // The JSON is parsed leniently (unquoted keys, single quotes). 'six' is not a number, so
        // the hour is not applied and reads -1, while the delay 15 and advCount 5 are applied. The
        // packagePath with the non-numeric packageNumber leaves the update URL at its packs/1.zip
        // value. A config with no items gives one onEmpty and removes the stored "old" item.
        new ConfigCallback(new ContentLoader(app, listener)).onSuccess(JsonParser.parseString(
                "{notificationHour: 'six', notificationDelay: 15, advCount: 5,"
                        + " packagePath: 'http://static.vendor.example/other/', packageNumber: 'many'}"));

        assertEquals(-1, app.getNotificationHour());
        assertEquals(15, app.getNotificationDelay());
        assertEquals(5, pref("gmf0JDjzN2lxd4E4NBoK"));
        assertEquals(FILES + "packs/1.zip", app.getUpdateUrl());
        assertEquals(1, empty);
        assertNull(store.getCoupon(0));
        store.database.close();
    }

    @Test
    public void failedRequestsReportAnErrorAndChangeNothing() throws Exception {
        ContentLoader loader = new ContentLoader(app, listener);
        // The server has no such file; JsonResponseCallback hands the failure to ConfigCallback,
        // which reports one error and leaves the addon count at DEFAULT_PACKAGE_NUMBER.
        Ion.with(app).load(FILES + "missing.json").asJsonObject()
                .setCallback(new JsonResponseCallback(new ConfigCallback(loader)));
        await(() -> errors == 1);
        assertEquals(TikiTaka.DEFAULT_PACKAGE_NUMBER, app.getAvailableAddonCount());

        ArrayList<Coupon> items = new ArrayList<>();
        items.add(item("welcome", "coupon", FILES + "coupon/welcome.zip"));
        items.add(item("gone", "sponsor", FILES + "sponsor/gone.zip"));
        // The second item's archive is missing on the server. The wait is for a second error with
        // pending at 1; no sponsor gets set and no onEmpty is reported.
        loader.finishLoad(items);
        await(() -> errors == 2 && loader.pending == 1);
        assertNull(app.getSponsorCoupon());
        assertEquals(0, empty);
    }

    @Test
    public void skinFallsBackPerKeyAndABrokenSkinRemovesTheSponsor() throws Exception {
        // Two stored sponsor items; only "plain" gets a skin file, written by hand into its
        // sponsor directory.
        Coupon sponsor = item("plain", "sponsor", FILES + "sponsor/plain.zip");
        Coupon broken = item("broken", "sponsor", FILES + "sponsor/broken.zip");
        ArrayList<Coupon> items = new ArrayList<>();
        items.add(sponsor);
        items.add(broken);
        GameDataLoader store = openStore();
        store.saveItems(items);
        store.database.close();
        File dir = new File(ShareUtils.getSponsorDirectory(sponsor));
        dir.mkdirs();
        // The skin file is named after the item's name. A valid color applies and the unparsable
        // 'nope' falls back to the resource color for that key only. Absent keys also use
        // resources, and with no logo key logoImageName stays null.
        Files.write(new File(dir, "plain.json").toPath(),
                "{firstBackgroundColor: '#123456', secondBackgroundColor: 'nope'}".getBytes(StandardCharsets.UTF_8));

        ThemeManager theme = ThemeManager.getInstance();
        theme.loadSponsor(sponsor);
        assertEquals(0xFF123456, theme.firstBackgroundColor);
        assertEquals(app.getResources().getColor(R.color.second_background_color), theme.secondBackgroundColor);
        assertEquals(app.getResources().getColor(R.color.menu_title_color), theme.menuTitleColor);
        assertNull(theme.logoImageName);
        assertEquals("plain", app.getSponsorCoupon().name);

        // A truncated file resets every color to its resource default, and the sponsor coupon
        // switches to the other stored sponsor, "broken".
        Files.write(new File(dir, "plain.json").toPath(), "{firstBackground".getBytes(StandardCharsets.UTF_8));
        theme.loadSponsor(sponsor);
        assertEquals(app.getResources().getColor(R.color.first_background_color), theme.firstBackgroundColor);
        assertEquals("broken", app.getSponsorCoupon().name);
    }
}
