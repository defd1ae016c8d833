/*
 * Keeps one shared manager that reads the store's listing of the credit packs once and turns a
 * completed purchase into credits. getProducts asks the billing service for the details of every
 * id in SKUS and parses each JSON answer into a Product. getProductIds and handleActivityResult
 * both go through getProducts, so whichever runs first triggers the fetch. purchase feeds the buy
 * call's result code and filled intent straight into handleActivityResult. That method matches the
 * bought id against the cached products and reads the credits from the title's leading digits.
 */
package it.mediaset.tikitaka.android.util;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import it.mediaset.tikitaka.android.TikiTaka;
import stubs.billing.BillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The store's credit packs and their purchase through the store's billing service (here its
 * stand-in, stubs.billing.BillingService). Products and product ids come in one fixed order, so a
 * list position names the same pack in both.
 */
public final class BillingManager {

	/** Request code of the store's purchase screen; its result goes to handleActivityResult. */
	public static final int REQUEST_CODE = 10001;

	/** The packs the app sells, cheapest first. */
	private static final List<String> SKUS = Collections.unmodifiableList(Arrays.asList(
			"it.mediaset.tikitaka.first_tier_iap", "it.mediaset.tikitaka.second_tier_iap",
			"it.mediaset.tikitaka.third_tier_iap", "it.mediaset.tikitaka.fourth_tier_iap",
			"it.mediaset.tikitaka.fifth_tier_iap"));

	/** The quantity that a pack's title starts with. */
	private static final Pattern QUANTITY = Pattern.compile("^\\s*(\\d+)");

	/**
	 * Created lazily by getInstance; because getInstance is synchronized, two threads cannot each
	 * create one.
	 */
	private static BillingManager instance;

	/**
	 * Null until the first successful getProducts call, then the same unmodifiable list for every
	 * caller.
	 */
	private List<Product> products;

	private BillingManager() {
	}

	public static synchronized BillingManager getInstance() {
		if (instance == null) {
			instance = new BillingManager();
		}
		return instance;
	}

	/** The packs that the store lists, in the app's order; fetched once. */
	public synchronized List<Product> getProducts() {
		// A JSONException escapes before the assignment below, so products stays null and the next
		// call tries the fetch again.
		if (products == null) {
			final List<Product> listed = new ArrayList<Product>();
			try {
				for (final String details : BillingService.getSkuDetails(SKUS)) {
					final JSONObject product = new JSONObject(details);
					listed.add(new Product(product.getString("productId"), product.getString("title"),
							product.getString("price")));
				}
			} catch (final JSONException e) {
				throw new IllegalStateException("unreadable store listing", e);
			}
			products = Collections.unmodifiableList(listed);
		}
		return products;
	}

	/** The ids of getProducts(), position by position. */
	public List<String> getProductIds() {
		final List<String> ids = new ArrayList<String>();
		for (final Product product : getProducts()) {
			ids.add(product.sku);
		}
		return ids;
	}

	/**
	 * Buys the pack sku through the store and handles the store's answer as its purchase screen's
	 * result. Returns the credits bought, as handleActivityResult does.
	 */
	public int purchase(final Activity activity, final String sku) {
		final Intent result = new Intent();
		final int resultCode = BillingService.buy(sku, result);
		return handleActivityResult(REQUEST_CODE, resultCode, result);
	}

	/**
	 * Handles the result of the store's purchase screen: adds the quantity of the pack paid for to
	 * the player's credits and returns it; a purchase that was not paid adds nothing and returns 0.
	 */
	public int handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any other request code, a cancelled screen, a missing intent or a response code other
		// than 0 means nothing was paid. A missing response code reads as -1, so it also counts as
		// unpaid.
		if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null
				|| data.getIntExtra(BillingService.RESPONSE_CODE, -1) != 0) {
			return 0;
		}
		final String sku;
		try {
			sku = new JSONObject(data.getStringExtra(BillingService.PURCHASE_DATA)).getString("productId");
		} catch (final JSONException e) {
			return 0;
		}
		for (final Product product : getProducts()) {
			final Matcher quantity = QUANTITY.matcher(product.title);
			if (product.sku.equals(sku) && quantity.find()) {
				// Example: the title "100 Crediti" matches QUANTITY with group 1 "100", so 100
				// credits are added and returned. If the id matches but the title has no leading
				// digits, the loop goes on and ends in 0.
				final int credits = Integer.parseInt(quantity.group(1));
				TikiTaka.app.addCredits(credits);
				return credits;
			}
		}
		return 0;
	}
}
