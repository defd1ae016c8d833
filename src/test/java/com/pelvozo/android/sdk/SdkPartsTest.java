/*
 * Exercises the ad library's pieces one at a time: ad and image requests against the stub server,
 * descriptor parsing from XML, the expiring cache, the configuration reload throttle and the
 * geocoder task. Asynchronous handlers push each outcome onto results. next takes one outcome with
 * a 10-second limit, so results are checked in the order they complete. drainBackground lets a
 * test show that a cancelled request delivered nothing.
 */
package com.pelvozo.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Xml;
import it.mediaset.tikitaka.android.AppTestRunner;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import stubs.server.StubServer;

/** Requests, parsing, caches and utilities. */
@RunWith(AppTestRunner.class)
public class SdkPartsTest {
    /**
     * Filled by handler callbacks on other threads, and a blocking queue lets the test thread wait
     * for them.
     */
    final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    Object next() throws InterruptedException {
        // poll returns null once 10 seconds pass, and the assertion below turns that into a
        // failure.
        Object result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("timed out", result);
        return result;
    }

    /** Waits until every task handed to the background executor so far has run. */
    static void drainBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch task runs after the earlier tasks only if the executor runs tasks one at a
        // time in submission order. Under that condition, its countdown proves they all finished.
        Background.getExecutor().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Turns each outcome into one queue entry: type:content for a completed request, error for an
     * error, and failed: plus the exception's text for a failure.
     */
    final AdRequest.Handler adHandler = new AdRequest.Handler() {
        public void adRequestCompleted(AdRequest request, AdDescriptor descriptor) {
            results.add(descriptor.getType() + ":" + descriptor.getContent());
        }
        public void adRequestError(AdRequest request, String error, String description) {
            results.add("error");
        }
        public void adRequestFailed(AdRequest request, Exception ex) {
            results.add("failed:" + ex);
        }
    };

    @Test
    public void adRequestEncodesItsParametersAndCancelDropsTheAnswer() throws Exception {
        // The echo endpoint answers with the parameters it decoded, so the content proves the
        // encoding round trip.
        StubServer.endpoint("/sdk-test/echo", r -> r.params.toString().getBytes("UTF-8"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a b", "x&y");
        params.put("città", "é/?");
        AdRequest request = AdRequest.create(5, "http://ads.vendor.example/sdk-test/echo", "ua", params, adHandler);
        // Spaces become +, reserved characters are percent-escaped, and non-ASCII letters are
        // escaped as their UTF-8 bytes, so à becomes %C3%A0.
        assertEquals("http://ads.vendor.example/sdk-test/echo?a+b=x%26y&citt%C3%A0=%C3%A9%2F%3F", request.getRequestUrl());
        // The echoed body is not ad XML, yet it arrives as a richmedia descriptor carrying the
        // body as its content.
        assertEquals("richmedia:{a b=x&y, città=é/?}", next());

        // The slow endpoint blocks until release, so the cancel below happens while the request is
        // still waiting on the server.
        CountDownLatch release = new CountDownLatch(1);
        StubServer.endpoint("/sdk-test/slow", r -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return "late".getBytes();
        });
        AdRequest.create(5, "http://ads.vendor.example/sdk-test/slow", "ua", new LinkedHashMap<>(), adHandler).cancel();
        release.countDown();
        drainBackground();
        // results stays empty, so cancel suppressed every handler callback, including the late
        // answer.
        assertTrue(results.isEmpty());
    }

    @Test
    public void parseDescriptorReadsTagsTypesAndSkipsEmptyValues() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<ad type=\"image\">\n <img type=\"gif\">http://a.example/i.gif</img>\n"
                + " <url>http://a.example/go</url><text></text><track>http://a.example/t</track>\n</ad><after>x</after>"));
        // Moves onto the ad start tag, where parseDescriptor begins reading.
        parser.nextTag();
        AdDescriptor descriptor = AdDescriptor.parseDescriptor(parser);
        assertEquals("image", descriptor.getType());
        assertEquals("http://a.example/i.gif", descriptor.getImage());
        assertEquals("gif", descriptor.getImageType());
        assertEquals("http://a.example/go", descriptor.getURL());
        assertEquals("http://a.example/t", descriptor.getTrack());
        // The empty text element is skipped instead of being stored as an empty string.
        assertNull(descriptor.getText());
        // Parsing stops on the closing ad tag and leaves the following element unread.
        assertEquals(XmlPullParser.END_TAG, parser.getEventType());
    }

    @Test
    public void imageRequestGivesABitmapOrAGifAndFailsOnNon200() throws Exception {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream(), gif = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ImageIO.write(image, "gif", gif);
        // an image server that serves by GET only
        StubServer.endpoint("/sdk-test/i.png", r -> "GET".equals(r.method) ? png.toByteArray() : null);
        StubServer.endpoint("/sdk-test/i.gif", r -> gif.toByteArray());
        // Starts with the GIF signature but holds no image, so decoding fails.
        StubServer.endpoint("/sdk-test/broken.gif", r -> "GIF89a broken".getBytes());
        ImageRequest.Handler handler = new ImageRequest.Handler() {
            public void imageReceived(ImageRequest request, Object image) {
                results.add(image);
            }
            public void imageFailed(ImageRequest request, Exception e) {
                results.add("failed:" + e);
            }
        };
        String base = "http://ads.vendor.example/sdk-test/";
        // A PNG comes back as a Bitmap with the image's width, 4.
        ImageRequest.create(5, base + "i.png", "ua", true, handler);
        assertEquals(4, ((Bitmap) next()).getWidth());
        ImageRequest.create(5, base + "i.gif", "ua", true, handler);
        // A GIF comes back as a GifDecoder whose bitmap has the image's height, 3.
        assertEquals(3, ((GifDecoder) next()).getBitmap().getHeight());
        ImageRequest.create(5, base + "broken.gif", "ua", true, handler);
        assertEquals("failed:null", next());
        // No endpoint serves missing.png, so the server's non-200 answer gives the same failure
        // with no exception attached.
        ImageRequest.create(5, base + "missing.png", "ua", true, handler);
        assertEquals("failed:null", next());
    }

    @Test
    public void cacheEntriesExpire() {
        CacheManager cache = new CacheManager(context);
        // A positive lifetime keeps the entry fresh, while -1 makes it expired at once.
        cache.setString("fresh", "v", 60000);
        cache.setInt("stale", 3, -1);
        Utility.savePreferenceString(context, "plain", "p");
        assertTrue(cache.ContainsNotExpiredElement("fresh"));
        assertFalse(cache.ContainsNotExpiredElement("stale"));
        // An expired entry can still be read; only ContainsNotExpiredElement reports it as stale.
        assertEquals(3, cache.getInt("stale"));
        // A value saved through Utility without a lifetime never counts as a fresh cache entry.
        assertFalse(cache.ContainsNotExpiredElement("plain"));
        assertFalse(cache.ContainsNotExpiredElement("missing"));
    }

    @Test
    public void configurationReloadsAtMostEveryThirtySeconds() {
        // The first call reloads and records the time, and a second call straight after is
        // refused.
        assertTrue(Utility.reloadConfiguration(context));
        assertFalse(Utility.reloadConfiguration(context));
        // Moving prf_timestamp 31 seconds into the past, just over the 30-second limit, allows the
        // next reload.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("prf_timestamp", System.currentTimeMillis() - 31000).commit();
        assertTrue(Utility.reloadConfiguration(context));
    }

    @Test
    public void geocoderTaskCachesTheFirstAddress() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CacheManager cache = new CacheManager(activity);
        GeocoderTask task = new GeocoderTask(new AdView(activity, "c", "m", "banner"), cache);
        Address first = new Address(Locale.ITALY), second = new Address(Locale.ITALY);
        first.setCountryName("Italia");
        first.setLocality("Milano");
        first.setSubAdminArea("MI");
        first.setPostalCode("20121");
        first.setAdminArea("Lombardia");
        second.setLocality("Roma");
        // The shadow geocoder returns both addresses, and the assertions below check that only the
        // first, Milano, is cached.
        shadowOf(task.geocoder).setFromLocation(List.of(first, second));
        Location location = new Location("test");
        location.setLatitude(45.46);
        location.setLongitude(9.19);
        // The task runs in the background, and get waits up to 10 seconds for its result.
        assertEquals(Long.valueOf(1), task.execute(location).get(10, TimeUnit.SECONDS));
        assertEquals("Milano", cache.getString("prf_cache_location_key_city"));
        assertEquals("Italia MI 20121 Lombardia", cache.getString("prf_cache_location_key_country") + " "
                + cache.getString("prf_cache_location_key_province") + " " + cache.getString("prf_cache_location_key_zip")
                + " " + cache.getString("prf_cache_location_key_region"));
        // Coordinates are cached as the text form of the location's doubles.
        assertEquals("45.46", cache.getString("prf_cache_location_key_latitude"));
        assertEquals("9.19", cache.getString("prf_cache_location_key_longitude"));
        // The bare key marks the whole cached location as fresh.
        assertTrue(cache.ContainsNotExpiredElement("prf_cache_location_key"));
    }
}
