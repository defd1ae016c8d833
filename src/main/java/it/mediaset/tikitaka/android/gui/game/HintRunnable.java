/*
 * Runs after a hint letter's move animation. It plays the hint sound, re-enables input on
 * GameFragment, checks the answer with the animated completion, then hides the moved button, whose
 * letter now shows in its slot.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.View;
import android.widget.TextView;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;

final class HintRunnable implements Runnable {
    final GameFragment outer;
    private final TextView view;

    HintRunnable(GameFragment outer, TextView view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public final void run() {
        SoundManager.getInstance().playEffect(R.raw.hint);
        outer.inputEnabled = true;
        outer.checkCompletion(true);
        view.setVisibility(View.INVISIBLE);
    }
}
