/*
 * Button handler for the generic login error alert. It only dismisses the dialog, leaving the
 * activity it holds unused.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.content.DialogInterface;

/** Closes the generic login error dialog; the login form is already usable again. */
final class GenericErrorDialogListener implements DialogInterface.OnClickListener {

	final LoginActivity activity;

	GenericErrorDialogListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
