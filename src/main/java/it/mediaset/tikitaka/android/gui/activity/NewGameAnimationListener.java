/*
 * Animator listener for the entrance of the home new-game button.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import it.mediaset.tikitaka.android.R;

/** Shows the new-game button, which onCreate leaves invisible, as its scale-in starts. */
final class NewGameAnimationListener extends AnimatorListenerAdapter {

	final MenuActivity activity;

	NewGameAnimationListener(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(final Animator animation) {
		// The button is made visible when the animation starts rather than when it ends, so the
		// scale-in is seen from its first frame.
		activity.findViewById(R.id.ll_new_game_container).setVisibility(View.VISIBLE);
	}
}
