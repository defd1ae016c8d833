package it.mediaset.tikitaka.android.gui.game;

import android.widget.ImageView;

import it.mediaset.tikitaka.android.anim.AnimationHelper;

/**
 * Image animation runnable.
 */
final class ImageShakeRunnable implements Runnable
{
	
	/** Image to animate. */
	private final ImageView imageView;
	
	/** Parent task. */
	final ImageShakeTask task;
	
	/**
	 * Constructor.
	 * 
	 * @param imageView
	 *            Image to animate.
	 */
	ImageShakeRunnable(final ImageShakeTask task, final ImageView imageView)
	{
		this.task = task;
		this.imageView = imageView;
	}
	
	/** Trigger the animation. */
	@Override
	public final void run()
	{
		// Runs on the UI thread, posted by ImageShakeTask. ImageBlinkRunnable calls the same
		// helper.
		AnimationHelper.createShakeAnimation(imageView).start();
	}
	
}
