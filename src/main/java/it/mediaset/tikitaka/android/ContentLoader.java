/*
 * Runs the content refresh as a chain of Ion callbacks. load fetches the config JSON and leaves
 * the answer to ConfigCallback. finishLoad starts one download per item, each with its own
 * DownloadCountdown, and all of them share this loader's pending count. The count is set to the
 * item count before any download starts, so the items are stored once the last success brings it
 * to zero. completeDownloads replaces the stored items through GameDataLoader.
 */
package it.mediaset.tikitaka.android;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import it.mediaset.tikitaka.android.model.Coupon;

/**
 * Refreshes the app's content: fetches the config JSON (applied by ConfigCallback), downloads the
 * files of each sponsor and coupon item it lists - a sponsor's skin to external storage, a
 * coupon's files to the download folder - and, when every download has succeeded, stores the items.
 */
public final class ContentLoader {
    static final String CONFIG_URL = "http://static.vendor.example/app/tikitaka/config.json";

    private final Context context;
    /**
     * Not used by this class's own methods; the callbacks reach it through the loader.
     */
    final LoadListener listener;
    /** Downloads still running; the last one to succeed stores the items. */
    int pending;

    public ContentLoader(Context context, LoadListener loadListener) {
        this.context = context;
        this.listener = loadListener;
    }

    /** Starts the refresh. */
    public final void load() {
        // Returns at once; all further work happens in the Ion callbacks.
        Ion.with(this.context).load(CONFIG_URL).asJsonObject()
                .setCallback(new JsonResponseCallback(new ConfigCallback(this)));
    }

    /** The items of one config array; name, type and url are required. */
    final ArrayList<Coupon> parseItems(JsonArray array) {
        ArrayList<Coupon> items = new ArrayList<Coupon>();
        for (JsonElement element : array) {
            // A non-object element, or a missing name, type or url, throws, and no list is
            // returned.
            JsonObject json = element.getAsJsonObject();
            Coupon item = new Coupon();
            item.name = json.get("name").getAsString();
            item.type = json.get("type").getAsString();
            item.url = json.get("url").getAsString();
            item.title = optString(json, "title");
            item.description = optString(json, "description");
            item.code = optString(json, "code");
            // A missing id or status defaults to 0, and the other optional fields default to null,
            // through optString.
            item.id = json.has("id") ? json.get("id").getAsInt() : 0;
            item.expiry = optString(json, "expiry");
            item.status = json.has("status") ? json.get("status").getAsInt() : 0;
            item.infoUrl = optString(json, "infoUrl");
            item.serviceId = optString(json, "serviceId");
            items.add(item);
        }
        return items;
    }

    /** Downloads the files of every item; with no item, stores the empty list at once. */
    final void finishLoad(ArrayList<Coupon> items) {
        // Set before the first download starts, so a download that finishes early can't bring the
        // count to zero too soon.
        this.pending = items.size();
        // With no items no countdown would run, so the empty list is stored here, which also
        // clears the old items.
        if (items.isEmpty()) {
            completeDownloads(items);
            return;
        }
        for (Coupon item : items) {
            if ("sponsor".equals(item.type)) {
                // Example: 3 items set pending to 3 and the third success calls completeDownloads,
                // while one failure leaves it at 1 and nothing is stored.
                Ion.with(this.context).load(item.url).progress(new NoOpProgressHandler(this)).asInputStream()
                        .setCallback(new ExternalThemeSaveCallback(this, new DownloadCountdown(this, items)));
            } else {
                Ion.with(this.context).load(item.url).progress(new ProgressHandler(this)).asInputStream()
                        .setCallback(new InternalFileSaveCallback(this, new DownloadCountdown(this, items)));
            }
        }
    }

    /** Stores the items in place of the previous ones. */
    final void completeDownloads(ArrayList<Coupon> items) {
        // A new helper for each store; open must come before saveItems.
        GameDataLoader dataLoader = new GameDataLoader(this.context);
        dataLoader.open();
        dataLoader.saveItems(items);
        // Closes the database opened above, once the items are saved.
        dataLoader.database.close();
    }

    /** The folder of the coupons' files, ending with a separator. */
    public static String getDownloadDir() {
        return TikiTaka.app.getFilesDir() + "/Sponsor/";
    }

    private static String optString(JsonObject json, String key) {
        // An absent key and a JSON null both give null.
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
