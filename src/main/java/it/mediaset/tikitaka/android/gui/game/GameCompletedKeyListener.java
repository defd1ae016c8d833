/*
 * Blocks the Back key on the game-completed dialog, so Back cannot dismiss it.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Listener per disabilitare il tasto "Back".
 */
final class GameCompletedKeyListener implements DialogInterface.OnKeyListener {

    final NormalGameCompletedFragment fragment;

    GameCompletedKeyListener(final NormalGameCompletedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // True marks the event as consumed, both on key down and key up; every other key returns
        // false and keeps its default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
