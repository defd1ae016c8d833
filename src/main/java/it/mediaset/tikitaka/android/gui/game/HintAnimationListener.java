package it.mediaset.tikitaka.android.gui.game;

import android.view.View;
import android.widget.TextView;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;

/**
 * Used for the first letter faded out by clearTwoLetters. a(animation) plays the hint sound, and b
 * hides the button view.
 */
final class HintAnimationListener implements com.nineoldandroids.a.b {
    final GameFragment outer;
    private final TextView view;

    HintAnimationListener(GameFragment outer, TextView view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public final void a() {

    }

    @Override
    public final void b(com.nineoldandroids.a.a animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void a(com.nineoldandroids.a.a animation) {
        SoundManager.getInstance().playEffect(R.raw.hint);
    }
}
