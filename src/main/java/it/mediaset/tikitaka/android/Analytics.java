/*
 * Sends page views and events through the analytics library, building each hit as a map of short
 * keys. Every call first runs setUp with the application context, and setUp creates the tables and
 * system rows only while the system table is missing. So the first call on an install stores the
 * collector prefix, the app and the user id. trackPageView also copies OV, OC, OP and DT into its
 * hit. The getInstance singleton holds no state, and all work is done in the static methods.
 */
package it.mediaset.tikitaka.android;

import android.content.Context;

import it.shiny.appAnalytics.DbHelper;
import it.shiny.appAnalytics.Utils;
import it.shiny.appAnalytics.WebHelper;

import java.util.HashMap;

/**
 * The app's bridge to the analytics library (it.shiny.appAnalytics): page views go to
 * WebHelper.viewPage, events to WebHelper.logEvent. The first call sets the library's engine up:
 * its tables and the system values that every hit carries, PREFIX first.
 */
public final class Analytics {

	/** The collector that every hit goes to; the library appends the pairs after the '?'. */
	static final String COLLECTOR_URL = "http://stats.vendor.example/appAnalytics/collect?";

	private static final Analytics INSTANCE = new Analytics();

	private Analytics() {
	}

	public static Analytics getInstance() {
		return INSTANCE;
	}

	/**
	 * A page view: category, page and view name, for example ("Info", "Credits", "Credits").
	 * Returns false when the library refused it.
	 */
	public static boolean trackPageView(final Context context, final String category, final String page, final String view) {
		final Context appContext = setUp(context);
		// A separate helper for the reads, closed before the hit is sent.
		final DbHelper db = new DbHelper(appContext);
		final HashMap<String, String> data = new HashMap<String, String>();
		data.put("CAT", category);
		data.put("PAG", page);
		data.put("VIEW", view);
		// The same stored values that the library's closeSession reads
		data.put("OV", db.getSystemValue("OV"));
		data.put("OC", db.getSystemValue("OC"));
		data.put("OP", db.getSystemValue("OP"));
		db.close();
		// DT is computed from the application context for each page view.
		data.put("DT", Utils.getDT(appContext));
		return WebHelper.viewPage(data, appContext);
	}

	/**
	 * An event and its value, for example ("Suono", "ON"). Returns false when the library refused
	 * it.
	 */
	public static boolean trackEvent(final Context context, final String event, final String value) {
		final Context appContext = setUp(context);
		final HashMap<String, String> data = new HashMap<String, String>();
		data.put("EVENT", event);
		data.put("VALUE", value);
		return WebHelper.logEvent(data, appContext);
	}

	/** An event with no value. */
	public static boolean trackEvent(final Context context, final String event) {
		// The missing value is sent as an empty string, not left out.
		return trackEvent(context, event, "");
	}

	/**
	 * Creates the library's tables and stores the collector, the app and a user id, once: while
	 * its system table exists, it is left as it is.
	 */
	private static synchronized Context setUp(final Context context) {
		// The application context keeps the helpers from holding on to an Activity.
		final Context appContext = context.getApplicationContext();
		final DbHelper db = new DbHelper(appContext);
		if (!db.existSystemTable()) {
			db.initSystemTable();
			db.initWebTable();
			db.initLogTable();
			db.insertSystemRow("PREFIX", COLLECTOR_URL);
			db.insertSystemRow("APP", appContext.getPackageName());
			// The user id is taken once: later calls find the system table and keep the stored
			// one.
			db.insertSystemRow("USER", Utils.uuid(appContext));
		}
		db.close();
		return appContext;
	}
}
