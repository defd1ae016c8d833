package it.mediaset.tikitaka.android.gui.game;

import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.anim.AnimationHelper;
import it.mediaset.tikitaka.android.model.TLetter;

/** Click handler for the letter buttons. A click moves the letter into the first empty answer slot, if there is one. */
final class LetterClickListener implements View.OnClickListener
{
	
	/** Game fragment. */
	final GameFragment fragment;
	
	/**
	 * Keeps the fragment to reach the game model, its letter and answer views and its empty-slot
	 * lookup.
	 */
	LetterClickListener(final GameFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/**
	 * Click on any letter on the buttons bar.
	 * 
	 * @param v Selected view.
	 */
	@Override
	public final void onClick(final View v)
	{
		// Get the index from the clicked view
		int index = -1;
		
		// Maps the fourteen letter button ids to indexes 0 to 13. The same index is used for
		// getButtonLetters() and letterViews. Any other id gives -1.
		switch (v.getId())
		{
			case R.id.tv_letter_0:
				index = 0;
				break;
			case R.id.tv_letter_1:
				index = 1;
				break;
			case R.id.tv_letter_2:
				index = 2;
				break;
			case R.id.tv_letter_3:
				index = 3;
				break;
			case R.id.tv_letter_4:
				index = 4;
				break;
			case R.id.tv_letter_5:
				index = 5;
				break;
			case R.id.tv_letter_6:
				index = 6;
				break;
			case R.id.tv_letter_7:
				index = 7;
				break;
			case R.id.tv_letter_8:
				index = 8;
				break;
			case R.id.tv_letter_9:
				index = 9;
				break;
			case R.id.tv_letter_10:
				index = 10;
				break;
			case R.id.tv_letter_11:
				index = 11;
				break;
			case R.id.tv_letter_12:
				index = 12;
				break;
			case R.id.tv_letter_13:
				index = 13;
				break;
			default:
				index = -1;
				break;
		}
		
		// Returns the first free slot on the field
		final int ansIndex = fragment.findEmptyAnswerSlot();
		
		// When every slot is filled, the click changes nothing and plays no sound or animation.
		if (ansIndex == -1)
		{
			// Ignore if there's no empty slots
			return;
		}
		
		// Link the letter to the answer slot
		fragment.game.getButtonLetters()[index].setResultTag(ansIndex);
		fragment.answerViews.get(ansIndex).setTag(R.id.TAG_ANSWER_USED, "used");
		
		// Pending fragment callbacks stop here. LetterResetRunnable restarts the loop after the
		// move.
		fragment.stopRandomLetterTimer();
		
		// The shot sound is skipped when the slot index equals the length of
		// getResponseForComparison(). The letter sound always plays.
		if (ansIndex != fragment.game.getResponseForComparison().length())
		{
			SoundManager.getInstance().playShotSound();
		}
		SoundManager.getInstance().playLetterSound();
		
		// Get the animated views
		final TextView btn = fragment.letterViews.get(index);
		final TLetter currentLetter = fragment.game.getButtonLetters()[index];
		
		// The offset is slot minus button position. For example, a slot at (200, 300) and a button
		// at (150, 900) give (50, -600).
		final int[] slotLocation = new int[2];
		final int[] buttonLocation = new int[2];
		
		fragment.answerViews.get(ansIndex).getLocationOnScreen(slotLocation);
		fragment.letterViews.get(index).getLocationOnScreen(buttonLocation);
		
		// Animate the clicked letter towards the answer slot
		final AnimationSet animSet = AnimationHelper.createMoveAnimation((float) slotLocation[0] - buttonLocation[0], (float) slotLocation[1] - buttonLocation[1]);
		// The listener is set on the first animation of the set only. The button is then disabled
		// so it cannot be clicked again mid-flight.
		animSet.getAnimations().get(0).setAnimationListener(new LetterAnimationListener(this));
		
		fragment.letterViews.get(index).setEnabled(false);
		fragment.letterViews.get(index).startAnimation(animSet);
		fragment.letterViews.get(index).postDelayed(new LetterResetRunnable(this, ansIndex, currentLetter, btn), animSet.getDuration());
	}
	
}
