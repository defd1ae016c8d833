/*
 * Activity for a run of normal games. onCreate shows the credits and calls startNewGame, which
 * swaps in a fresh GameFragment for each game until loadGame returns null. The fragment calls
 * onGameCompleted when its win animation ends and onDialogDismissed when a dialog closes. It
 * reaches the ball, the credits and itself through the getters. onActivityResult forwards results
 * from the screens the dialogs start to the topmost BaseDialogFragment.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.game.GameFragment;
import it.mediaset.tikitaka.android.model.BaseDialogFragment;
import it.mediaset.tikitaka.android.model.TGame;
import it.mediaset.tikitaka.android.model.TNormalGame;

import java.util.List;

/**
 * The normal game: hosts the game screen (GameFragment) with the game under "GAME_EXTRA", shows the
 * credits, and holds the ball that flies from the goal to the credits when a game is won.
 */
public class NormalGameActivity extends FragmentActivity {

	/** The game being played. */
	protected TGame game;

	/** Its screen. */
	GameFragment gameFragment;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		refreshCredits();
		startNewGame();
	}

	/** The game to play: the saved one as it was left, else the next unplayed one; null when none is left. */
	protected TGame loadGame() {
		return TNormalGame.loadGame(this);
	}

	/** Replaces the game screen with one for the next game; with no game left, back to home. */
	public void startNewGame() {
		// The fragment is null only on the first call, from onCreate, when there is no finished
		// game to clear.
		if (gameFragment != null) {
			// The screen saves its game as it goes; the won game must not come back.
			getSupportFragmentManager().beginTransaction().remove(gameFragment).commit();
			// Runs the removal at once, so the screen is fully gone before the saved game is
			// deleted rather than at some later point.
			getSupportFragmentManager().executePendingTransactions();
			TNormalGame.deleteSavedGame(this);
		}
		// The ball is hidden again so it does not show over the next game.
		getTargetView().setVisibility(View.INVISIBLE);
		game = loadGame();
		if (game == null) {
			// Closing returns to the screen that started this activity.
			finish();
			return;
		}
		gameFragment = new GameFragment();
		final Bundle args = new Bundle();
		// The game travels serialized; the fragment reads it back under this key.
		args.putSerializable("GAME_EXTRA", game);
		gameFragment.setArguments(args);
		// replace swaps out whatever screen the container holds.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_game_container, gameFragment).commit();
	}

	/** At the end of the win animation: the game is played; the credits show the reward. */
	public void onGameCompleted() {
		((TNormalGame) game).markPlayed(this);
		// Credits are read after markPlayed, so the total shown reflects its effects.
		refreshCredits();
	}

	/** A dialog of the game closed; a purchase may have changed the credits. */
	public void onDialogDismissed() {
		refreshCredits();
	}

	public void refreshCredits() {
		((TextView) findViewById(R.id.tv_credits)).setText(String.valueOf(TikiTaka.app.getCredits()));
	}

	/** The ball that flies to the credits when the game is won. */
	public View getTargetView() {
		return findViewById(R.id.iv_target);
	}

	/** Where the ball lands: the credits. */
	public View getCreditsView() {
		return findViewById(R.id.tv_credits);
	}

	/** The hints act on the game screen. */
	public GameFragment getGameFragment() {
		return gameFragment;
	}

	/**
	 * The dialogs start the login, share and purchase screens through this activity and expect
	 * the results themselves. The result goes to the dialog on top, the one that started the
	 * screen: the store stays open under the free credits, and both would start the sponsor game.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// The support fragment manager may return null when it has never held a fragment.
		if (fragments == null) {
			return;
		}
		// The walk starts at the most recently added fragment, so the newest dialog gets the
		// result and older ones do not. Null entries fail the instanceof test and are skipped.
		for (int i = fragments.size() - 1; i >= 0; i--) {
			if (fragments.get(i) instanceof BaseDialogFragment) {
				fragments.get(i).onActivityResult(requestCode, resultCode, data);
				// Only one dialog receives each result.
				return;
			}
		}
	}
}
