/*
 * Handles a click on one of the answer slots: it maps the slot view to an index, and if the slot
 * holds a letter it clears the slot, detaches the letter from it and animates the letter's button
 * back into view. The fragment's random letter timer is stopped here and restarted by
 * AnswerResetRunnable once the return animation's duration has passed, so the idle jumps do not
 * overlap the return.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.anim.AnimationHelper;
import it.mediaset.tikitaka.android.model.TLetter;

/**
 * Click handler for the letters in the answer slots. A click on a filled slot clears it and animates the letter back
 * to its button.
 */
final class AnswerLetterClickListener implements View.OnClickListener
{
	
	/** Game fragment. */
	final GameFragment fragment;
	
	
	AnswerLetterClickListener(final GameFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View v)
	{
		// Get the index of the clicked answer slot
		int index = -1;
		// Maps each of the twenty answer slot ids to its position 0 to 19 in fragment.answerViews;
		// any other id leaves -1.
		switch (v.getId())
		{
			case R.id.tv_answer_letter_0:
				index = 0;
				break;
			case R.id.tv_answer_letter_1:
				index = 1;
				break;
			case R.id.tv_answer_letter_2:
				index = 2;
				break;
			case R.id.tv_answer_letter_3:
				index = 3;
				break;
			case R.id.tv_answer_letter_4:
				index = 4;
				break;
			case R.id.tv_answer_letter_5:
				index = 5;
				break;
			case R.id.tv_answer_letter_6:
				index = 6;
				break;
			case R.id.tv_answer_letter_7:
				index = 7;
				break;
			case R.id.tv_answer_letter_8:
				index = 8;
				break;
			case R.id.tv_answer_letter_9:
				index = 9;
				break;
			case R.id.tv_answer_letter_10:
				index = 10;
				break;
			case R.id.tv_answer_letter_11:
				index = 11;
				break;
			case R.id.tv_answer_letter_12:
				index = 12;
				break;
			case R.id.tv_answer_letter_13:
				index = 13;
				break;
			case R.id.tv_answer_letter_14:
				index = 14;
				break;
			case R.id.tv_answer_letter_15:
				index = 15;
				break;
			case R.id.tv_answer_letter_16:
				index = 16;
				break;
			case R.id.tv_answer_letter_17:
				index = 17;
				break;
			case R.id.tv_answer_letter_18:
				index = 18;
				break;
			case R.id.tv_answer_letter_19:
				index = 19;
				break;
			default:
				index = -1;
				break;
		}
		
		// Get the answer slot view
		final TextView view = fragment.answerViews.get(index);
		// An empty or missing slot has nothing to return, so the click ends before any sound,
		// timer change or animation.
		if ((view == null) || (view.getText() == null) || (view.getText().length() <= 0))
		{
			return;
		}
		
		fragment.stopRandomLetterTimer();
		
		// Set sound
		SoundManager.getInstance().playMissSound();
		SoundManager.getInstance().playEffect(R.raw.delete);
		
		// Animate letter
		final TextView btn = fragment.letterViews.get(fragment.indexOfLetterByTag(index));
		final TLetter currentLetter = fragment.findLetterByTag(index);
		final int[] buttonLocation = new int[2];
		final int[] slotLocation = new int[2];
		
		btn.getLocationOnScreen(buttonLocation);
		view.getLocationOnScreen(slotLocation);
		
		// The offset is the slot position minus the button position, so the button's animation can
		// start over the slot. For example, a button at (100, 500) and a slot at (40, 200) give
		// offsets of -60 and -300.
		final AnimationSet animSet = AnimationHelper.createReturnAnimation((float) slotLocation[0] - buttonLocation[0], (float) slotLocation[1] - buttonLocation[1]);
		animSet.setAnimationListener(new AnswerAnimationListener(this));
		
		// Unlink the letter from the answer slot
		currentLetter.setResultTag(-1);
		
		// Clearing the used tag and disabling the slot marks it empty again for
		// findEmptyAnswerSlot and ignores further clicks until a letter is placed.
		view.setTag(R.id.TAG_ANSWER_USED, null);
		view.setEnabled(false);
		
		btn.setEnabled(true);
		btn.setVisibility(View.VISIBLE);
		view.setText("");
		btn.startAnimation(animSet);
		// Waits the full animation duration before AnswerResetRunnable restarts the random letter
		// timer that was stopped above.
		btn.postDelayed(new AnswerResetRunnable(this), animSet.getDuration());
	}
	
}
