/*
 * Receives the result of the web feed dialog that FreeCreditsDialog.call opens once a Facebook
 * session is open. A posted story earns 5 credits and marks the Facebook share as used. It then
 * re-syncs the share button with the app's availability. A missing post id only logs KO.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.TikiTaka;

final class FeedDialogListener implements WebDialog.OnCompleteListener {
		private final FreeCreditsDialog fragment;
		
		FeedDialogListener(final FreeCreditsDialog f) {
			fragment = f;
		}
		
        @Override
        public final void onComplete(final Bundle values, final FacebookException error) {
            // When error is non-null nothing happens here: no credits and no analytics event.
            if (error == null) {
                final String postId = values.getString("post_id");
                if (postId != null) {
                    fragment.addCredits(5);
                    TikiTaka.app.markFacebookShared();
                    
                    Analytics.getInstance();
            		Analytics.trackEvent(fragment.getActivity(), "Facebook", "OK");
            		
            		fragment.rootView.findViewById(R.id.btn_fb_share).setEnabled(TikiTaka.app.isFacebookShareAvailable());
                } else {
                	Analytics.getInstance();
            		Analytics.trackEvent(fragment.getActivity(), "Facebook", "KO");
                }
            }
        }
    }
