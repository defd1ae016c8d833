/*
 * Handles the result of the native Facebook share dialog, which reaches it through the lifecycle
 * helper in FreeCreditsDialog.onActivityResult. A returned post id counts as a completed share.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

import it.mediaset.tikitaka.android.Analytics;

final class FacebookShareCallback implements FacebookDialog.Callback  {
		private final FreeCreditsDialog fragment;
		
		FacebookShareCallback(final FreeCreditsDialog f) {
			fragment = f;
		}
		
        @Override
        public final void onError(final FacebookDialog.PendingCall pendingCall, final Exception error, final Bundle data) {
            String.format("Error: %s", error.toString());
        }

        @Override
        public final void onComplete(final FacebookDialog.PendingCall pendingCall, final Bundle data) {
        	final String postId = FacebookDialog.getNativeDialogPostId(data);
            // With a post id the share logs OK and adds 5 credits through the fragment. A null
            // post id logs KO and grants nothing.
            if (postId != null) {
            	Analytics.getInstance();
            	Analytics.trackEvent(fragment.getActivity(), "Facebook", "OK");
                fragment.addCredits(5);
            } else {
            	Analytics.getInstance();
            	Analytics.trackEvent(fragment.getActivity(), "Facebook", "KO");
            }
        }
    }
