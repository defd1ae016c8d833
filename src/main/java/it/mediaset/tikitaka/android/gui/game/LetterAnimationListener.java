package it.mediaset.tikitaka.android.gui.game;

import android.view.animation.Animation;

/**
 * Animation listener for a letter moving from its button to an answer slot.
 */
final class LetterAnimationListener implements Animation.AnimationListener
{
	
	/** Parent function. */
	final LetterClickListener letterClickListener;
	
	
	/**
	 * Holds the click listener that created it. All callbacks are empty, so LetterResetRunnable,
	 * posted with the animation's duration, does the follow-up work.
	 */
	LetterAnimationListener(final LetterClickListener letterClickListener)
	{
		this.letterClickListener = letterClickListener;
	}
	
	/**
	 * Animation end callback.
	 * 
	 * @param animation Animation.
	 */
	@Override
	public final void onAnimationEnd(final Animation animation)
	{
		// Do nothing when animation ends
	}
	
	/**
	 * Animation repeat callback.
	 * 
	 * @param animation Animation.
	 */
	@Override
	public final void onAnimationRepeat(final Animation animation)
	{
		// Do nothing when animation repeats
	}
	
	/**
	 * Animation start callback.
	 * 
	 * @param animation Animation.
	 */
	@Override
	public final void onAnimationStart(final Animation animation)
	{
		// Do nothing when animation starts
	}
	
}
