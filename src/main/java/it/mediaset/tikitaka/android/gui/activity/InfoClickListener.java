/*
 * Click handler for the home info icon. It plays the system sound effect and then shows the info
 * dialog fragment through the activity's support fragment manager.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.view.View;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.gui.game.InfoDialogFragment;

/** The home info icon opens the info dialog. */
final class InfoClickListener implements View.OnClickListener {

	final MenuActivity activity;

	InfoClickListener(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		SoundManager.getInstance().playEffect(R.raw.system);
		new InfoDialogFragment().showDialog(activity.getSupportFragmentManager());
	}
}
