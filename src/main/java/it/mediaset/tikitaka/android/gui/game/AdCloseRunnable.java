/*
 * Runs on the UI thread when the ad reports it closed. The first close grants 10 credits, records
 * the video as watched and logs an analytics event, then dismisses the dialog. Every close then
 * detaches the ad view and re-enables the video button only if the app reports another video
 * available.
 */
package it.mediaset.tikitaka.android.gui.game;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.TikiTaka;

final class AdCloseRunnable implements Runnable {
		private final FreeCreditsDialog fragment;
		
		AdCloseRunnable(final FreeCreditsDialog f) {
			fragment = f;
		}
		
        @Override
        public final void run() {
            // adCompleted keeps the reward to one payout if the ad reports close more than once;
            // the close button in FreeCreditsDialog.onClick clears it.
            if (!fragment.adCompleted) {
            	fragment.adCompleted = true;
        		TikiTaka.app.markVideoWatched();
        		fragment.addCredits(10);
        		
            	Analytics.getInstance();
        		Analytics.trackEvent(fragment.getActivity(), "Spot", "OK");
        		
        		fragment.getCurrentDialog().dismiss();
            }
            
            fragment.adContainer.removeAllViews();
            fragment.adContainer.removeView(fragment.adView);
            
            fragment.rootView.findViewById(R.id.btn_video).setEnabled(TikiTaka.app.isVideoAvailable());
        }
    }
