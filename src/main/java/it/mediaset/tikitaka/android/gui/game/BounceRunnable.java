package it.mediaset.tikitaka.android.gui.game;

import android.view.animation.BounceInterpolator;

import it.mediaset.tikitaka.android.R;

/** Runnable that makes the new game button jump. */
final class BounceRunnable implements Runnable
{
	
	/** Parent task. */
	final BounceTask task;
	
	BounceRunnable(final BounceTask task)
	{
		this.task = task;
	}
	
	/** Trigger the button's animation. */
	@Override
	public final void run()
	{
		// Runs on the UI thread and looks the container up through dialogView, so createContentView must
		// have set it.
		final com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(task.fragment.dialogView.findViewById(R.id.ll_new_game_container), "translationY", 0, -100, 0);
		animator.setStartDelay(1000);
		animator.setDuration(500);
		animator.setInterpolator(new BounceInterpolator());
		animator.setRepeatCount(0);
		animator.start();
	}
	
}
