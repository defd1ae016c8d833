/*
 * Button handler for the alert shown when the login fields fail their check. It undoes the busy
 * state before closing the alert.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.content.DialogInterface;
import android.view.View;

import it.mediaset.tikitaka.android.R;

/** Closes the malformed-fields dialog and gives the login form back to the user. */
final class MalformedFieldsDialogListener implements DialogInterface.OnClickListener {

	final LoginActivity activity;

	MalformedFieldsDialogListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The login click raised the overlay and turned input off before the fields were checked.
		activity.findViewById(R.id.rl_overlay).setVisibility(View.GONE);
		// The overlay and the flag go back together, so the form is both visible and usable again.
		activity.inputEnabled = true;
		dialog.dismiss();
	}
}
