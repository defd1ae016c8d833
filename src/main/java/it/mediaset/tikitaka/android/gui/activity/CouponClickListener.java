/*
 * Click handler for the home coupon icon; it shows one coupon's details in an alert with a single
 * OK button.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.app.AlertDialog;
import android.view.View;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.model.Coupon;

/** The coupon icon shows the active coupon: its title, description, code and expiry. */
final class CouponClickListener implements View.OnClickListener {

	final MenuActivity activity;
	/**
	 * Fixed at construction, so a later change of the active coupon needs a new listener.
	 */
	private final Coupon coupon;

	CouponClickListener(final MenuActivity activity, final Coupon coupon) {
		this.activity = activity;
		this.coupon = coupon;
	}

	@Override
	public void onClick(final View v) {
		// The message is the description, a blank line, the code label and code, then the expiry
		// label and expiry on the next line. A null field prints as the word null.
		new AlertDialog.Builder(activity).setTitle(coupon.title)
				.setMessage(coupon.description + "\n\n" + activity.getString(R.string.coupon_code) + " " + coupon.code
						+ "\n" + activity.getString(R.string.coupon_expiry) + " " + coupon.expiry)
				.setNeutralButton(R.string.no_more_games_dialog_ok, null).show();
	}
}
