/*
 * Button handler for declining the add-on offer. It dismisses the dialog and does nothing else.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.content.DialogInterface;

/** Declining the add-on offer only closes it. */
final class DownloadAddonNegativeListener implements DialogInterface.OnClickListener {

	final MenuActivity activity;

	DownloadAddonNegativeListener(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
