/*
 * Checks push registration from the home screen. A first start registers, stores the registration
 * id with the app's version code in the MenuActivity preferences and sends both to the push
 * endpoint. A later start with the same stored version does not send again, but a changed version
 * does. sent filters the stub server's requests down to the registration path, and the test counts
 * them across three starts.
 */
package it.mediaset.tikitaka.android.gui;

import static it.mediaset.tikitaka.android.gui.PlayerSteps.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import it.mediaset.tikitaka.android.AppTestRunner;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.MenuActivity;
import it.mediaset.tikitaka.android.util.ShareUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StubServer;

/** Push registration from the home screen, against the push stand-in. */
@RunWith(AppTestRunner.class)
public class PushRegistrationTest {

    @After
    public void close() {
        closeAll();
    }

    /**
     * Keeps only registration requests, in arrival order, so sizes and get(0) refer to those
     * alone.
     */
    private static List<StubServer.Request> sent() {
        return StubServer.requests().stream().filter(r -> r.path.equals("/MDG/mdg/main/authorization/add"))
                .collect(Collectors.toList());
    }

    private static SharedPreferences stored() {
        return TikiTaka.app.getSharedPreferences("MenuActivity", Context.MODE_PRIVATE);
    }

    // The first start registers, stores the id with the version and sends it; a later start reuses it
    @Test
    public void firstStartRegistersAndSendsALaterStartReusesTheId() throws Exception {
        StubServer.start();
        StubServer.clearRequests();
        // A fixed device id makes the uid and code parameters predictable.
        Settings.Secure.putString(TikiTaka.app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        start(MenuActivity.class, null);
        await(() -> sent().size() == 1);
        String id = stored().getString("registration_id", null);
        assertNotNull(id);
        assertEquals(TikiTaka.app.getPackageManager().getPackageInfo(TikiTaka.app.getPackageName(), 0).versionCode,
                stored().getInt("appVersion", -1));
        StubServer.Request request = sent().get(0);
        assertEquals("push.vendor.example", request.host);
        assertEquals("device-1", request.param("uid"));
        assertEquals(id, request.param("token"));
        assertEquals("it.mediaset.tikitaka.android", request.param("appid"));
        assertEquals(Build.BRAND + "_" + Build.MODEL, request.param("model"));
        assertEquals("", request.param("name"));
        assertEquals("Android", request.param("os"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), request.param("os_ver"));
        // code is the hash of device id, registration id, package name and salt, joined in that
        // order, so a change to any of them changes the code.
        assertEquals(ShareUtils.hash("device-1" + id + "it.mediaset.tikitaka.android" + "YOUR_SALT_HERE"), request.param("code"));

        // This second start has the stored version unchanged, so it must send nothing.
        start(MenuActivity.class, null);
        // Rewriting the stored version to -5 makes it differ from the package's version code, so
        // the third start registers again.
        stored().edit().putInt("appVersion", -5).commit();
        start(MenuActivity.class, null);
        await(() -> sent().size() >= 2);
        // The extra sleep gives any further request time to arrive, so a count of exactly 2 also
        // shows the second start sent nothing.
        Thread.sleep(200);
        assertEquals("the same version reuses the id; another registers again", 2, sent().size());
    }
}
