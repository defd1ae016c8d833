/*
 * Builds AdViews for the app's placement from the cid and mpo string resources with mpt "banner".
 * Both methods return a new, separate view with the same placement.
 */
package it.mediaset.tikitaka.android;

import android.app.Activity;

import com.pelvozo.android.sdk.AdView;

/**
 * Builds the ad banners of the home and game-completed screens. The view starts loading its ad
 * once it is attached to a window.
 */
public final class AdBannerFactory {

	private AdBannerFactory() {
	}

	/** The banner of the home and normal game-completed screens. */
	public static AdView createBanner(final Activity activity) {
		// Each call builds a new view with its own web view.
		return new AdView(activity, activity.getString(R.string.AdView_Settings_CID),
				activity.getString(R.string.AdView_Settings_MPO), "banner");
	}

	/** The banner of the sponsor game-completed screen. */
	public static AdView createAdView(final Activity activity) {
		// Gives the same placement as createBanner.
		return createBanner(activity);
	}
}
