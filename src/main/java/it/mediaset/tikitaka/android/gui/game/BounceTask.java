package it.mediaset.tikitaka.android.gui.game;

import java.util.TimerTask;

/** Timer task that bounces the new game button on the UI thread. */
final class BounceTask extends TimerTask
{
	
	/** Game dialog. */
	final GameCompletedFragment fragment;
	
	
	/**
	 * run() executes on the Timer's thread, so it only posts a BounceRunnable to the UI thread.
	 */
	BounceTask(final GameCompletedFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/** Bounce the new game button. */
	@Override
	public final void run()
	{
		// Trigger on the UI thread
		fragment.getActivity().runOnUiThread(new BounceRunnable(this));
	}
	
}
