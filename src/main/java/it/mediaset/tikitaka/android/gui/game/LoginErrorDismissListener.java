/*
 * Neutral-button handler for the login-error alerts from SessionCheckCallback and TokenCallback;
 * it only closes the alert and does not retry.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.content.DialogInterface;

final class LoginErrorDismissListener implements DialogInterface.OnClickListener {
		private final FreeCreditsDialog fragment;
		
		LoginErrorDismissListener(final FreeCreditsDialog f) {
			fragment = f;
		}
		
        @Override
		public final void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    }
