/*
 * Applies a downloaded JSON config to the app. Notification settings go to the shared app object,
 * promotion and ad counters go to default shared preferences, and the "sponsor" and "coupon"
 * arrays are parsed through the owning ContentLoader into one list that is handed back to it.
 * Every key is optional, and each scalar key sits in its own try block, so a malformed value skips
 * only that key.
 */
package it.mediaset.tikitaka.android;

import android.preference.PreferenceManager;

import java.util.ArrayList;

final class ConfigCallback implements ResultCallback {
    final ContentLoader loader;
    ConfigCallback(ContentLoader contentLoader) {
        this.loader = contentLoader;
    }

    /**
     * The result arrives as an untyped Object and is cast straight to JsonObject, so the caller
     * must pass the parsed response body.
     */
    @Override
    public final void onSuccess(Object result) {
        ContentLoader contentLoader = this.loader;
        com.google.gson.JsonObject config = (com.google.gson.JsonObject) result;
        // Collects items from both arrays in order, sponsor entries first and then coupon entries.
        ArrayList arrayList = new ArrayList();
        if (config.has("notificationDelay")) {
            try {
                int delay = config.get("notificationDelay").getAsInt();
                TikiTaka.app.setNotificationDelay(delay);
            } catch (Exception e) {
            }
        }
        if (config.has("notificationHour")) {
            try {
                int hour = config.get("notificationHour").getAsInt();
                TikiTaka.app.setNotificationHour(hour);
            } catch (Exception e) {
            }
        }
        if (config.has("notificationEnabled")) {
            try {
                boolean enabled = config.get("notificationEnabled").getAsBoolean();
                TikiTaka.app.setNotificationEnabled(enabled);
            } catch (Exception e) {
            }
        }
        if (config.has("promoteGameDelay")) {
            try {
                // Each counter is stored under a fixed preference key, and commit() writes
                // synchronously before the next key is read.
                PreferenceManager.getDefaultSharedPreferences(TikiTaka.app).edit().putInt("dU1AD55iCVeAMkn0C3Qd", config.get("promoteGameDelay").getAsInt()).commit();
            } catch (Exception e) {
            }
        }
        if (config.has("promoteGameMaxGame")) {
            try {
                PreferenceManager.getDefaultSharedPreferences(TikiTaka.app).edit().putInt("vzj2QWNYAIX07SIL60xF", config.get("promoteGameMaxGame").getAsInt()).commit();
            } catch (Exception e) {
            }
        }
        if (config.has("advDelay")) {
            try {
                PreferenceManager.getDefaultSharedPreferences(TikiTaka.app).edit().putInt("UV1wLBDYvYC0sO3DtOlY", config.get("advDelay").getAsInt()).commit();
            } catch (Exception e) {
            }
        }
        if (config.has("advCount")) {
            try {
                PreferenceManager.getDefaultSharedPreferences(TikiTaka.app).edit().putInt("gmf0JDjzN2lxd4E4NBoK", config.get("advCount").getAsInt()).commit();
            } catch (Exception e) {
            }
        }
        // Only packagePath is tested for presence, but packageNumber is read as well. Both reads
        // happen before either setter runs, so a missing or non-integer number leaves both values
        // unchanged.
        if (config.has("packagePath")) {
            try {
                String path = config.get("packagePath").getAsString();
                int number = config.get("packageNumber").getAsInt();
                TikiTaka.app.setPackageNumber(number);
                TikiTaka.app.setPackagePath(path);
            } catch (Exception e) {
            }
        }
        // Unlike the keys above, these calls sit outside any try block, so an exception from
        // reading the array here leaves onSuccess before finishLoad is reached.
        if (config.has("sponsor")) {
            arrayList.addAll(contentLoader.parseItems(config.get("sponsor").getAsJsonArray()));
        }
        if (config.has("coupon")) {
            arrayList.addAll(contentLoader.parseItems(config.get("coupon").getAsJsonArray()));
        }
        // onEmpty fires before finishLoad, so the listener is told first and the loader still
        // receives the empty list afterwards.
        if (arrayList.size() == 0) {
            contentLoader.listener.onEmpty();
        }
        contentLoader.finishLoad(arrayList);
    }

    @Override
    public final void onFailure() {
        // A failed config request reports an error to the loader's listener, and no partial
        // settings are applied.
        this.loader.listener.onError();
    }
}
