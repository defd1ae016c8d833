/*
 * A TimerTask that periodically nudges the home new-game button.
 */
package it.mediaset.tikitaka.android.gui.activity;

import java.util.TimerTask;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.anim.AnimationHelper;

/** The home timer's task: makes the new-game button jump, on the UI thread. */
final class NewGameJumpTask extends TimerTask {

	final MenuActivity activity;

	NewGameJumpTask(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Timer tasks run on the timer's own thread, and views may only be animated on the UI
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view is looked up again on each run.
				AnimationHelper.createJumpAnimation(activity.findViewById(R.id.ll_new_game_container)).start();
			}
		});
	}
}
