/*
 * Chosen on the UI thread by each RandomLetterTask tick, a random currently visible letter button
 * is given a jump animation.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.View;
import android.widget.TextView;

import it.mediaset.tikitaka.android.anim.AnimationHelper;

import java.util.ArrayList;
import java.util.Random;

/** Runnable that jumps the view of a random letter. */
final class RandomLetterRunnable implements Runnable
{
	
	/** Parent task. */
	final RandomLetterTask task;
	
	RandomLetterRunnable(final RandomLetterTask task)
	{
		this.task = task;
	}
	
	/** Trigger the text's animations. */
	@Override
	public final void run()
	{
		final ArrayList<View> visibleLetters = new ArrayList<View>();
		
		for (final TextView view : task.fragment.letterViews)
		{
			if (view.getVisibility() == View.VISIBLE)
			{
				visibleLetters.add(view);
			}
		}
		
		// With no visible letters nothing jumps, and this also keeps nextInt from getting a bound
		// of 0, which it rejects.
		if (visibleLetters.size() > 0)
		{
			// The index falls in [0, size); with three visible letters it is 0, 1 or 2.
			final View current = visibleLetters.get(new Random().nextInt(visibleLetters.size()));
			
			// Animation starting
			AnimationHelper.createJumpAnimation(current).start();
		}
		
	}
	
}
