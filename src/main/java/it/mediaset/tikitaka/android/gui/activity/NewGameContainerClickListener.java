/*
 * Click handler for the home new-game button. It plays the start sound, then launches
 * NormalGameActivity on top of the home screen.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.content.Intent;
import android.view.View;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;

/** The home new-game button opens the normal game. */
final class NewGameContainerClickListener implements View.OnClickListener {

	final MenuActivity activity;

	NewGameContainerClickListener(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		SoundManager.getInstance().playEffect(R.raw.start);
		activity.startActivity(new Intent(activity, NormalGameActivity.class));
	}
}
