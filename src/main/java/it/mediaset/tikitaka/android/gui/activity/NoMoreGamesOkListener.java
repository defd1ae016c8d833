/*
 * Button handler for the alert shown when no game is left; it only dismisses the alert.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.content.DialogInterface;

/** Closes the "no more games" dialog. */
final class NoMoreGamesOkListener implements DialogInterface.OnClickListener {

	final MenuActivity activity;

	NoMoreGamesOkListener(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
