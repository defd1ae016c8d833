/*
 * Handles the new-game button: it plays the start sound, asks the fragment's activity to start a
 * new game, and then closes the fragment's current dialog.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.View;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;

/**
 * {@link View.OnClickListener} che avvia una nuova partita e chiude la dialog.
 */
final class NewGameClickListener implements View.OnClickListener {

    final NormalGameCompletedFragment fragment;

    NewGameClickListener(final NormalGameCompletedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        SoundManager.getInstance().playEffect(R.raw.start);
        fragment.activity.startNewGame();
        // The dialog is dismissed only after startNewGame returns.
        fragment.getCurrentDialog().dismiss();
    }

}
