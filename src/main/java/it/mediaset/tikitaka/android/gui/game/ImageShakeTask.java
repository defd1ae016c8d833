package it.mediaset.tikitaka.android.gui.game;

import android.widget.ImageView;

import java.util.TimerTask;

/**
 * Timer task that animates an image on the UI thread.
 */
final class ImageShakeTask extends TimerTask
{
	
	/** Game fragment. */
	final GameFragment fragment;
	
	/** Image view. */
	private final ImageView imageView;
	
	
	/**
	 * Constructor.
	 * 
	 * @param imageView
	 *            ImageView.
	 */
	ImageShakeTask(final GameFragment fragment, final ImageView imageView)
	{
		// run() executes on the Timer's thread, so it only posts an ImageShakeRunnable to the
		// activity's UI thread, where views may be changed.
		this.fragment = fragment;
		this.imageView = imageView;
	}
	
	/**
	 * Animate the image.
	 */
	@Override
	public final void run()
	{
		// Triggers the animation on the UI thread
		fragment.getActivity().runOnUiThread(new ImageShakeRunnable(this, imageView));
	}
	
}
