/*
 * Detaches the current ad view from its container on the UI thread; onNoAdv posts it when no
 * advert is served.
 */
package it.mediaset.tikitaka.android.gui.game;

final class ClearAdRunnable implements Runnable {
		private final FreeCreditsDialog fragment;
		
		ClearAdRunnable(final FreeCreditsDialog f) {
			fragment = f;
		}
		
        @Override
        public final void run() {
            fragment.adContainer.removeAllViews();
            fragment.adContainer.removeView(fragment.adView);
        }
    }
