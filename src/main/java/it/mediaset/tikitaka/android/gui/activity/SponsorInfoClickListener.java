/*
 * Opens the sponsor coupon's infoUrl with an ACTION_VIEW intent, so the system picks the app that
 * handles the link.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import it.mediaset.tikitaka.android.TikiTaka;

/** The sponsor-info icon opens the sponsor coupon's info page. */
final class SponsorInfoClickListener implements View.OnClickListener {

	final MenuActivity activity;

	SponsorInfoClickListener(final MenuActivity activity) {
		this.activity = activity;
	}

	/**
	 * The coupon is read from TikiTaka.app at click time; the listener caches nothing.
	 */
	@Override
	public void onClick(final View v) {
		// onResume shows the icon only for a sponsor coupon with an info URL.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TikiTaka.app.getSponsorCoupon().infoUrl)));
	}
}
