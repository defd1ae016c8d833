/*
 * Runs on the Timer's background thread and moves the bounce animation onto the UI thread, because
 * views may only be changed there.
 */
package it.mediaset.tikitaka.android.gui.game;

import java.util.TimerTask;

/**
 * {@link TimerTask} che avvia l'animazione sul thread UI.
 */
final class GameCompletedTimerTask extends TimerTask {

    final NormalGameCompletedFragment fragment;

    GameCompletedTimerTask(final NormalGameCompletedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Passes itself so the runnable can reach the fragment's root view.
        fragment.getActivity().runOnUiThread(new GameCompletedTimerRunnable(this));
    }

}
