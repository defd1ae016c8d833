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
		// Runs on the UI thread and looks the container up through dialogView, so createView must
		// have set it.
		final com.nineoldandroids.a.t animator = com.nineoldandroids.a.t.a(task.fragment.dialogView.findViewById(R.id.ll_new_game_container), "translationY", 0, -100, 0);
		animator.b(1000);
		animator.d(500);
		animator.a(new BounceInterpolator());
		animator.a(0);
		animator.a();
	}
	
}
