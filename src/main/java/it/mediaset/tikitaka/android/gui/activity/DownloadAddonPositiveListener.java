/*
 * Button handler for accepting the add-on offer, which hands the download on to GameDialog.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.content.DialogInterface;

import it.mediaset.tikitaka.android.gui.game.GameDialog;

/** Accepting the add-on offer opens the download dialog. */
final class DownloadAddonPositiveListener implements DialogInterface.OnClickListener {

	final MenuActivity activity;

	DownloadAddonPositiveListener(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The offer is closed before the download dialog opens, so the two never stack.
		dialog.dismiss();
		// Shown through the activity's support fragment manager and tagged with the class's simple
		// name.
		new GameDialog().show(activity.getSupportFragmentManager(), GameDialog.class.getSimpleName());
	}
}
