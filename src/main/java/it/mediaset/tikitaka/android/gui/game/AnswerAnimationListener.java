package it.mediaset.tikitaka.android.gui.game;

import android.view.animation.Animation;

/**
 * Animation listener for a letter returning from an answer slot to its button.
 */
final class AnswerAnimationListener implements Animation.AnimationListener
{
	
	/** Parent class. */
	final AnswerLetterClickListener answerClickListener;
	
	
	/**
	 * Holds the click listener that created it. All callbacks are empty, so the delayed
	 * AnswerResetRunnable drives the reset instead.
	 */
	AnswerAnimationListener(final AnswerLetterClickListener answerClickListener)
	{
		this.answerClickListener = answerClickListener;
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
		// Do nothing when animation repeat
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
