/*
 * Neutral-button handler for the not-enough-credits alert: it opens the buy-credits dialog, then
 * dismisses the hints dialog that raised the alert.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.content.DialogInterface;

final class NotEnoughCreditsDialogListener implements DialogInterface.OnClickListener {

	final HintsDialogFragment owner;

	NotEnoughCreditsDialogListener(HintsDialogFragment hintsDialogFragment) {
		super();
		owner = hintsDialogFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		new BuyCreditsDialog().showDialog(owner.getFragmentManager());
		owner.getCurrentDialog().dismiss();
	}
}
