/*
 * Neutral-button handler for the frequency-cap alert from onAdSkippedByFreq; it only dismisses
 * that alert, leaving the credits dialog open.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.content.DialogInterface;

final class FreqCapDismissListener implements DialogInterface.OnClickListener {
		private final FreeCreditsDialog fragment;
		
		FreqCapDismissListener(final FreeCreditsDialog f) {
			fragment = f;
		}
		
        @Override
		public final void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    }
