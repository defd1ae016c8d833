/*
 * Reuses the normal game screen for the sponsor coupon's game: loadGame builds the game from the
 * sponsor coupon, and a win only refreshes the credits.
 */
package it.mediaset.tikitaka.android.gui.activity;

import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.model.TGame;
import it.mediaset.tikitaka.android.model.TSponsorGame;

/**
 * The sponsor's game, played on the normal game screen. Its win shows the sponsor's completed
 * dialog (GameCompletedFragment), whose button closes this activity.
 */
public class SponsorGameActivity extends NormalGameActivity {

	@Override
	protected TGame loadGame() {
		// TSponsorGame.load returns null when the sponsor's skin file has no game or can't be
		// read.
		return TSponsorGame.load(TikiTaka.app.getSponsorCoupon());
	}

	/** The sponsor's game is not one of the packs': nothing to mark. */
	@Override
	public void onGameCompleted() {
		refreshCredits();
	}
}
