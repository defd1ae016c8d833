package it.mediaset.tikitaka.android.gui.game;

import android.view.View;
import android.widget.TextView;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.anim.AnimationHelper;
import it.mediaset.tikitaka.android.model.TLetter;


/** Places the moved letter into its answer slot and signals an error when all slots are filled with a wrong answer. */
final class LetterResetRunnable implements Runnable
{
	
	/** Parent function. */
	final LetterClickListener letterClickListener;
	
	/** Index of the answer slot. */
	private final int answerIndex;
	
	/** Letter clicked on the buttons bar. */
	private final TLetter letter;
	
	/** View of the clicked letter button. */
	private final TextView view;
	
	
	/**
	 * Slot, letter and button are fixed at click time and used once the animation's delay has
	 * passed.
	 */
	LetterResetRunnable(final LetterClickListener letterClickListener, final int answerIndex, final TLetter letter,
	        final TextView view)
	{
		this.letterClickListener = letterClickListener;
		this.answerIndex = answerIndex;
		this.letter = letter;
		this.view = view;
	}
	
	/**
	 * Shows the letter in its answer slot, hides the button and checks whether the filled answer is wrong.
	 */
	@Override
	public final void run()
	{
		// Show the letter in its answer slot
		letterClickListener.fragment.answerViews.get(answerIndex).setText(String.valueOf(letter.getChar()));
		// INVISIBLE keeps the button's place in the layout. clearAnimation lets it reappear at its
		// own position when a letter is returned.
		view.setVisibility(View.INVISIBLE);
		view.clearAnimation();
		letterClickListener.fragment.answerViews.get(answerIndex).setEnabled(true);
		
		// No empty slot left and the answer is not correct
		if ((letterClickListener.fragment.findEmptyAnswerSlot() == -1)
		        && (letterClickListener.fragment.checkCompletion(true) == false))
		{
			
			/*
			 * Check that no visible slot is still empty
			 */
			boolean allFilled = true;
			
			// Only visible slots are checked. A wrong answer counts only when none of them is
			// still empty.
			for (final TextView slot : letterClickListener.fragment.answerViews)
			{
				if ((slot.getVisibility() == View.VISIBLE) && (slot.getText().length() == 0))
				{
					allFilled = false;
				}
			}
			
			// Error sound and animation play once, on the letter that fills the last slot. The
			// animation loop is reset whatever the result.
			if (allFilled)
			{
				SoundManager.getInstance().playFoulSound();
				SoundManager.getInstance().playEffect(R.raw.error);
				AnimationHelper.createErrorAnimation(letterClickListener.fragment.answerViews).start();
			}
		}
		
		// Reset the animations schedule
		letterClickListener.fragment.restartRandomLetterTimer();
	}
	
}
