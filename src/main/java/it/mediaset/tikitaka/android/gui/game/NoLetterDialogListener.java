/*
 * Neutral-button handler for the no-letter alert: it dismisses the hints dialog behind the alert,
 * leaving credits untouched.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.content.DialogInterface;

final class NoLetterDialogListener implements DialogInterface.OnClickListener {
    private final HintsDialogFragment owner;

    NoLetterDialogListener(HintsDialogFragment hintsDialogFragment) {
        super();
        this.owner = hintsDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.owner.getCurrentDialog().dismiss();
    }
}
