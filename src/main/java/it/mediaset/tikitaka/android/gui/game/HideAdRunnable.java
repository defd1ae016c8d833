/*
 * Detaches the current ad view on the UI thread when onAdSkippedByFreq reports the advert skipped
 * by frequency capping.
 */
package it.mediaset.tikitaka.android.gui.game;

final class HideAdRunnable implements Runnable {
		private final FreeCreditsDialog fragment;
		
		HideAdRunnable(final FreeCreditsDialog f) {
			fragment = f;
		}
		
        @Override
        public final void run() {
            fragment.adContainer.removeAllViews();
            fragment.adContainer.removeView(fragment.adView);
        }
    }
