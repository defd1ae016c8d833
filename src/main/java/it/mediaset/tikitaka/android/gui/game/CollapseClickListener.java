/*
 * Handles a tap on the enlarged image by animating it back to the rectangle and scale the zoom
 * started from. It uses the fragment's shared running-animator slot, so only the latest set is
 * tracked. A CollapseAnimatorListener restores the thumbnail when the set ends or is cancelled.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import it.mediaset.tikitaka.android.config.AppConstants;

/**
 * thumbnail is the view that was clicked to zoom, and is shown again when the collapse finishes.
 */
final class CollapseClickListener implements View.OnClickListener {

    final BaseGameFragment owner;
    private final Rect startRect;
    private final View thumbnail;
    private final float startScale;
    private final ImageView image;

    CollapseClickListener(BaseGameFragment owner, final ImageView image, Rect startBounds, float startScale, View thumbnail) {
        super();
        this.owner = owner;
        this.image = image;
        this.startRect = startBounds;
        this.startScale = startScale;
        this.thumbnail = thumbnail;
    }

    @Override
    public final void onClick(final View view) {
        // Cancelling first fires the old set's listener, which nulls the slot; the new set is
        // stored only after it has started.
        if (this.owner.runningAnimator != null) {
            this.owner.runningAnimator.cancel();
        }

        AnimatorSet set = new AnimatorSet();
        // With a single value, each animator runs from the property's current value to the start
        // bounds and startScale, so a collapse begun mid-zoom continues from wherever the image
        // is.
        set.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.image, "x", new float[]{this.startRect.left})});
        set.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.image, "y", new float[]{this.startRect.top})});
        set.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.image, "scaleX", new float[]{this.startScale})});
        set.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.image, "scaleY", new float[]{this.startScale})});
        set.setDuration(AppConstants.ANIMATION_DURATION);
        
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new CollapseAnimatorListener(this, this.thumbnail, this.image));
        set.start();
        owner.runningAnimator = set;
    }
}
