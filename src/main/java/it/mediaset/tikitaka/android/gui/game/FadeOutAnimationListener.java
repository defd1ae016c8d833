package it.mediaset.tikitaka.android.gui.game;

import android.view.View;
import android.widget.TextView;

/**
 * Same as HintAnimationListener but without sound, so removing two letters plays the hint sound
 * once.
 */
final class FadeOutAnimationListener implements com.nineoldandroids.a.b {
    final GameFragment outer;
    private final TextView view;

    FadeOutAnimationListener(GameFragment outer, TextView view) {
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

    }
}
