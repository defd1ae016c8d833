/*
 * Frees the fragment's running-animator slot once the zoom-in set ends or is cancelled, so a later
 * zoom or collapse finds nothing left to cancel.
 */
package it.mediaset.tikitaka.android.gui.game;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class ExpandAnimatorListener extends AnimatorListenerAdapter {
    
	final BaseGameFragment owner;

    ExpandAnimatorListener(BaseGameFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.owner.runningAnimator = null;
    }
    
    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.runningAnimator = null;
    }
    
}
