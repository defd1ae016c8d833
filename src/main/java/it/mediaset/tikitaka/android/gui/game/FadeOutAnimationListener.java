/*
 * Hides a letter button once its fade-out animation ends. clearTwoLetters attaches it to the
 * second decoy it removes, so unlike the first decoy's listener it plays no sound when the fade
 * starts. Cancel and start do nothing.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class FadeOutAnimationListener extends AnimatorListenerAdapter {
    final GameFragment outer;
    private final TextView view;

    FadeOutAnimationListener(GameFragment outer, TextView view) {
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

    }
}
