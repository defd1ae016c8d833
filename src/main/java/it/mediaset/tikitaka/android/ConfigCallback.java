package it.mediaset.tikitaka.android;

import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * Applies a downloaded config by storing its settings, then collects the sponsor and coupon items
 * and hands them to the loader.
 */
final class ConfigCallback implements ResultCallback {
    final ContentLoader loader;
    ConfigCallback(ContentLoader contentLoader) {
        this.loader = contentLoader;
    }

    @Override
    public final void onSuccess(Object result) {
        ContentLoader contentLoader = this.loader;
        com.google.gson.p config = (com.google.gson.p) result;
        ArrayList arrayList = new ArrayList();
        // Each setting is applied only when its key is present. A failure on one key is swallowed,
        // so the remaining keys are still applied.
        if (config.a("notificationDelay")) {
            try {
                int delay = config.b("notificationDelay").f();
                TikiTaka.app.setNotificationTime(delay);
            } catch (Exception e) {
            }
        }
        if (config.a("notificationHour")) {
            try {
                int hour = config.b("notificationHour").f();
                TikiTaka.app.setNotificationTime(hour);
            } catch (Exception e) {
            }
        }
        if (config.a("notificationEnabled")) {
            try {
                boolean enabled = config.b("notificationEnabled").g();
                TikiTaka.app.setNotificationEnabled(enabled);
            } catch (Exception e) {
            }
        }
        if (config.a("promoteGameDelay")) {
            try {
                // commit() writes synchronously, so the value is stored before the next key is
                // processed.
                PreferenceManager.getDefaultSharedPreferences(TikiTaka.app).edit().putInt("dU1AD55iCVeAMkn0C3Qd", config.b("promoteGameDelay").f()).commit();
            } catch (Exception e) {
            }
        }
        if (config.a("promoteGameMaxGame")) {
            try {
                PreferenceManager.getDefaultSharedPreferences(TikiTaka.app).edit().putInt("vzj2QWNYAIX07SIL60xF", config.b("promoteGameMaxGame").f()).commit();
            } catch (Exception e) {
            }
        }
        if (config.a("advDelay")) {
            try {
                PreferenceManager.getDefaultSharedPreferences(TikiTaka.app).edit().putInt("UV1wLBDYvYC0sO3DtOlY", config.b("advDelay").f()).commit();
            } catch (Exception e) {
            }
        }
        if (config.a("advCount")) {
            try {
                PreferenceManager.getDefaultSharedPreferences(TikiTaka.app).edit().putInt("gmf0JDjzN2lxd4E4NBoK", config.b("advCount").f()).commit();
            } catch (Exception e) {
            }
        }
        // The path and number are applied together. If reading packageNumber fails, neither is
        // set, because both reads happen before either setter.
        if (config.a("packagePath")) {
            try {
                String path = config.b("packagePath").c();
                int number = config.b("packageNumber").f();
                TikiTaka.app.setPackageNumber(number);
                TikiTaka.app.setPackagePath(path);
            } catch (Exception e) {
            }
        }
        // These two keys are not guarded, so an exception from parseItems propagates and
        // finishLoad is not reached.
        if (config.a("sponsor")) {
            arrayList.addAll(contentLoader.parseItems(config.b("sponsor").m()));
        }
        if (config.a("coupon")) {
            arrayList.addAll(contentLoader.parseItems(config.b("coupon").m()));
        }
        // An empty result still reaches finishLoad, after onEmpty has been signalled.
        if (arrayList.size() == 0) {
            contentLoader.listener.onEmpty();
        }
        contentLoader.finishLoad(arrayList);
    }

    /**
     * A failed request only reports an error to the listener; no settings are changed.
     */
    @Override
    public final void onFailure() {
        this.loader.listener.onError();
    }
}
