/*
 * Ends a collapse animation by showing the clicked thumbnail again, hiding the enlarged image and
 * clearing the fragment's running-animator slot. It reaches the fragment through the click
 * listener that started the collapse.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class CollapseAnimatorListener extends AnimatorListenerAdapter {
    final CollapseClickListener owner;
    private final View thumbnail;
    private final ImageView image;

    CollapseAnimatorListener(CollapseClickListener owner, View thumbnail, ImageView image) {
        super();
        this.owner = owner;
        this.thumbnail = thumbnail;
        this.image = image;
    }

    /**
     * A cancel gets the same cleanup as a normal end, so a collapse cut short by a new tap still
     * leaves the thumbnail visible and the slot free.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
        this.thumbnail.setVisibility(View.VISIBLE);
        this.image.setVisibility(View.GONE);
        this.image.clearAnimation();
        owner.owner.runningAnimator = null;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.thumbnail.setVisibility(View.VISIBLE);
        this.image.setVisibility(View.GONE);
        this.image.clearAnimation();
        owner.owner.runningAnimator = null;
    }
}
