/*
 * Button handler for the bad-credentials alert. It only dismisses the dialog and does not use the
 * activity it holds.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.content.DialogInterface;

/** Closes the bad-credentials dialog; the login form is already usable again. */
final class CredentialsErrorDialogListener implements DialogInterface.OnClickListener {

	final LoginActivity activity;

	CredentialsErrorDialogListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
