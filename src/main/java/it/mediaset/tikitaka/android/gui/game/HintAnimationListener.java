package it.mediaset.tikitaka.android.gui.game;

import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;

/**
 * Used for the first letter faded out by clearTwoLetters. onAnimationStart plays the hint sound, and
 * onAnimationEnd hides the button view.
 */
final class HintAnimationListener extends AnimatorListenerAdapter {
    final GameFragment outer;
    private final TextView view;

    HintAnimationListener(GameFragment outer, TextView view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        SoundManager.getInstance().playEffect(R.raw.hint);
    }
}
