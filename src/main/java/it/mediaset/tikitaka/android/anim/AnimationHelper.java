/*
 * A factory for the game screen's animations; nothing here starts one. Letter moves are view
 * animations that only shift where the view is drawn and hold the end position through fill-after.
 * Callers therefore wait MOVE_DURATION and then place the letter for real. Every other effect is a
 * nineoldandroids ObjectAnimator or AnimatorSet that changes view properties (rotation,
 * translation, scale, alpha, x, y) on the view itself, so they stay until reset. The set-based
 * effects act only on the slots that are visible when the set is built.
 */
package it.mediaset.tikitaka.android.anim;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The game screen's animations. The letter moves are view animations (AnimationSet), whose
 * duration the callers wait for before they place the letter; the others are animators that the
 * callers start themselves, some after adding their own listeners.
 */
public final class AnimationHelper {

	/** A letter's flight between its button and an answer slot. */
	private static final long MOVE_DURATION = 300;

	/** The shake of a game icon and the jump of a letter button. */
	private static final long SHAKE_DURATION = 600;

	/** The error shake of the answer slots. */
	private static final long ERROR_DURATION = 500;

	/** The fade of a letter removed by a hint. */
	private static final long FADE_DURATION = 400;

	/** The pop-in of each letter button of a new game, one after the other. */
	private static final long APPEAR_DURATION = 80;

	/** The pulse of the completed answer, then the letters gathering over the goal. */
	private static final long COMPLETE_DURATION = 600;

	/** The goal image flying to the top of the screen. */
	private static final long GOAL_DURATION = 800;

	private AnimationHelper() {
	}

	/**
	 * Moves a view from its place by (dx, dy), where it stays until the caller hides it.
	 */
	public static AnimationSet createMoveAnimation(final float dx, final float dy) {
		return createTranslation(0, dx, 0, dy);
	}

	/**
	 * Brings a view back to its place from (dx, dy) away.
	 */
	public static AnimationSet createReturnAnimation(final float dx, final float dy) {
		return createTranslation(dx, 0, dy, 0);
	}

	private static AnimationSet createTranslation(final float fromX, final float toX, final float fromY, final float toY) {
		// The true flag makes the children share the set's interpolator.
		final AnimationSet set = new AnimationSet(true);
		final TranslateAnimation translation = new TranslateAnimation(fromX, toX, fromY, toY);
		translation.setDuration(MOVE_DURATION);
		set.addAnimation(translation);
		// Without fill-after, the view would snap back to its place as soon as the move ends,
		// before the caller places the letter.
		set.setFillAfter(true);
		return set;
	}

	/** Shakes a game icon (help, buy) to draw the player's eye. */
	public static ObjectAnimator createShakeAnimation(final View image) {
		// Rotation values are degrees: the icon swings out to 15 and settles back at 0 over 600
		// ms.
		return ObjectAnimator.ofFloat(image, "rotation", 0, -15, 15, -10, 10, 0).setDuration(SHAKE_DURATION);
	}

	/** Makes a letter button jump up and land, a reminder that the game waits. */
	public static ObjectAnimator createJumpAnimation(final View letter) {
		// The height is read when the animator is built. A button 80 px high rises 40 px, while
		// one not yet laid out has height 0 and does not move.
		return ObjectAnimator.ofFloat(letter, "translationY", 0, -letter.getHeight() / 2f, 0).setDuration(SHAKE_DURATION);
	}

	/** Shakes the visible answer slots sideways: the filled answer is wrong. */
	public static AnimatorSet createErrorAnimation(final List<? extends View> slots) {
		final List<Animator> shakes = new ArrayList<Animator>();
		for (final View slot : slots) {
			// Hidden slots are left out, so they keep their place.
			if (slot.getVisibility() == View.VISIBLE) {
				// The step is six density-independent pixels, which is 12 px on a screen of
				// density 2.
				final float step = 6 * slot.getResources().getDisplayMetrics().density;
				shakes.add(ObjectAnimator.ofFloat(slot, "translationX", 0, -step, step, -step, step, 0));
			}
		}
		final AnimatorSet set = new AnimatorSet();
		set.playTogether(shakes);
		// The set's duration overrides each child's, so all the shakes end together.
		set.setDuration(ERROR_DURATION);
		return set;
	}

	/** Fades and shrinks a letter button away; the caller hides it at the end. */
	public static AnimatorSet createFadeOutAnimation(final View letter) {
		final AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(letter, "alpha", 1, 0), ObjectAnimator.ofFloat(letter, "scaleX", 1, 0),
				ObjectAnimator.ofFloat(letter, "scaleY", 1, 0));
		// Alpha and scale stay at 0 afterwards until something resets them.
		set.setDuration(FADE_DURATION);
		return set;
	}

	/**
	 * Shows the letter buttons of a new game one after the other, each growing from nothing. Each
	 * button turns visible as its own animation starts.
	 */
	public static AnimatorSet createLettersAppearAnimation(final List<? extends View> letters) {
		final List<Animator> pops = new ArrayList<Animator>();
		for (final View letter : letters) {
			// The scale only drops to 0 when this animation starts. The buttons should therefore
			// be hidden beforehand, and the listener below reveals each one in its turn.
			final ObjectAnimator pop = ObjectAnimator.ofPropertyValuesHolder(letter, PropertyValuesHolder.ofFloat("scaleX", 0, 1),
					PropertyValuesHolder.ofFloat("scaleY", 0, 1));
			pop.setDuration(APPEAR_DURATION);
			pop.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(final Animator animation) {
					letter.setVisibility(View.VISIBLE);
				}
			});
			pops.add(pop);
		}
		final AnimatorSet set = new AnimatorSet();
		// The pops play one after another, so ten buttons take 800 ms in all.
		set.playSequentially(pops);
		return set;
	}

	/** Pulses the visible answer slots: the answer is right. */
	public static AnimatorSet createCompleteAnimation(final List<? extends View> slots) {
		final List<Animator> pulses = new ArrayList<Animator>();
		for (final View slot : slots) {
			if (slot.getVisibility() == View.VISIBLE) {
				// Each slot grows to 130% and returns to its original size.
				pulses.add(ObjectAnimator.ofPropertyValuesHolder(slot, PropertyValuesHolder.ofFloat("scaleX", 1, 1.3f, 1),
						PropertyValuesHolder.ofFloat("scaleY", 1, 1.3f, 1)));
			}
		}
		final AnimatorSet set = new AnimatorSet();
		set.playTogether(pulses);
		set.setDuration(COMPLETE_DURATION);
		return set;
	}

	/**
	 * Gathers the visible answer slots onto the screen point (x, y), fading them out on the way:
	 * each slot's centre ends on that point.
	 */
	public static AnimatorSet createGatherAnimation(final List<? extends View> slots, final float x, final float y) {
		final List<Animator> moves = new ArrayList<Animator>();
		final int[] location = new int[2];
		for (final View slot : slots) {
			if (slot.getVisibility() == View.VISIBLE) {
				slot.getLocationOnScreen(location);
				// getLocationOnScreen already includes the current translation, so the new
				// translation is the old one plus the distance from the slot's centre to the
				// target. Example: a slot with left edge at 100 px and width 40 has its centre at
				// 120, so with x 300 and no translation it moves by 180.
				final float toX = ViewHelper.getTranslationX(slot) + x - (location[0] + slot.getWidth() / 2f);
				final float toY = ViewHelper.getTranslationY(slot) + y - (location[1] + slot.getHeight() / 2f);
				// Only end values are given, so each move starts from the slot's present
				// translation and alpha.
				moves.add(ObjectAnimator.ofPropertyValuesHolder(slot, PropertyValuesHolder.ofFloat("translationX", toX),
						PropertyValuesHolder.ofFloat("translationY", toY), PropertyValuesHolder.ofFloat("alpha", 0)));
			}
		}
		final AnimatorSet set = new AnimatorSet();
		set.playTogether(moves);
		set.setDuration(COMPLETE_DURATION);
		return set;
	}

	/**
	 * Shows the goal view at (fromX, fromY) and flies it to (toX, toY), scaling it by scale about
	 * its top left corner, so that it ends over the view it was sized to.
	 */
	public static AnimatorSet createGoalAnimation(final View goal, final float fromX, final float fromY, final float toX,
			final float toY, final float scale) {
		final AnimatorSet set = new AnimatorSet();
		// The x and y properties set the position within the parent, translation included,
		// whatever the layout put there.
		set.playTogether(ObjectAnimator.ofFloat(goal, "x", fromX, toX), ObjectAnimator.ofFloat(goal, "y", fromY, toY),
				ObjectAnimator.ofFloat(goal, "scaleX", 1, scale), ObjectAnimator.ofFloat(goal, "scaleY", 1, scale));
		set.setDuration(GOAL_DURATION);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(final Animator animation) {
				// The pivots are moved to the top left corner at start, so the scaled view's
				// corner lands on (toX, toY). With the default centre pivot, the scaled view would
				// end offset from that point.
				ViewHelper.setPivotX(goal, 0);
				ViewHelper.setPivotY(goal, 0);
				goal.setVisibility(View.VISIBLE);
			}
		});
		return set;
	}
}
