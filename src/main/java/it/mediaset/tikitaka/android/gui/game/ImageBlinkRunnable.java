package it.mediaset.tikitaka.android.gui.game;

import android.widget.ImageView;

import it.mediaset.tikitaka.android.anim.AnimationHelper;

/**
 * Image animation runnable.
 */
final class ImageBlinkRunnable implements Runnable
{
	
	/** Image to animate. */
	private final ImageView imageView;
	
	/** Parent task. */
	final ImageBlinkTask task;
	
	
	/**
	 * Constructor.
	 * 
	 * @param imageView
	 *            Image to animate.
	 */
	ImageBlinkRunnable(final ImageBlinkTask task, final ImageView imageView)
	{
		this.task = task;
		this.imageView = imageView;
	}
	
	/** Animation trigger. */
	@Override
	public final void run()
	{
		// Runs on the UI thread, posted by ImageBlinkTask. ImageShakeRunnable calls the same
		// helper.
		AnimationHelper.createShakeAnimation(imageView).start();
	}
	
}
