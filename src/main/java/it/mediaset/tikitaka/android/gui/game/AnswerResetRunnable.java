package it.mediaset.tikitaka.android.gui.game;

/** Restarts the animation loop of the fragment after an answer slot has been cleared. */
final class AnswerResetRunnable implements Runnable
{
	
	/** Parent function. */
	final AnswerLetterClickListener answerClickListener;
	
	AnswerResetRunnable(final AnswerLetterClickListener answerClickListener)
	{
		this.answerClickListener = answerClickListener;
	}
	
	/** Reset process. */
	@Override
	public final void run()
	{
		// This is posted with the return animation's duration, so the loop restarts only once the
		// letter is back on its button.
		answerClickListener.fragment.restartRandomLetterTimer();
		
	}
	
}
