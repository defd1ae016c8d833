package it.mediaset.tikitaka.android.gui.game;

import java.util.TimerTask;

/** Timer task that animates a random visible letter button on the UI thread. */
final class RandomLetterTask extends TimerTask
{
	
	/** Game fragment. */
	final GameFragment fragment;
	
	
	RandomLetterTask(final GameFragment fragment)
	{
		// run() executes on the Timer's thread, so it only posts the work to the UI thread.
		this.fragment = fragment;
	}
	
	/** Trigger the text's animations. */
	@Override
	public final void run()
	{
		// Trigger on the UI thread
		fragment.getActivity().runOnUiThread(new RandomLetterRunnable(this));
	}
	
}
