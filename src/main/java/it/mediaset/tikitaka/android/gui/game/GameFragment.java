/*
 * Drives one guess-the-word round. onCreateView binds fourteen letter buttons and twenty answer
 * slots, restores or resets the saved placement, sets the title and four clue images, starts
 * blink, shake and random-letter timers, and reschedules reminder alarms. Button letters link to
 * slots through each TLetter's result tag, where -1 means unplaced. Hints mark letters either as
 * locked in place (showHint) or as removed decoys (clearTwoLetters). checkCompletion compares the
 * visible slots with the response and, only once, either shows the result dialog or plays the
 * completion animation whose listener shows it. inputEnabled is cleared during hint and completion
 * animations, and the timers are cancelled in onDestroy.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;

import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.NotificationScheduler;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.config.AppConstants;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.model.BaseDialogFragment;
import it.mediaset.tikitaka.android.model.TAnswerLetter;
import it.mediaset.tikitaka.android.model.TGame;
import it.mediaset.tikitaka.android.model.TLetter;
import it.mediaset.tikitaka.android.model.TNormalGame;
import it.mediaset.tikitaka.android.anim.AnimationHelper;
import it.mediaset.tikitaka.android.util.ShareUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

public final class GameFragment extends BaseGameFragment {
    /**
     * Each of the three timers is cancelled in onDestroy; a cancelled java.util.Timer cannot
     * schedule again, so restarting one needs a new instance.
     */
    private Timer helpTimer;
    private Timer buyTimer;
    private Timer randomLetterTimer;
    /**
     * Result dialog, set here or by ResultAnimationListener, which checks whether it is visible
     * before showing another.
     */
    BaseDialogFragment resultFragment;
    /**
     * Inflated root, kept so ResultAnimationListener can remove the help and buy icons' click
     * listeners.
     */
    View rootView;
    /**
     * Cleared while a hint letter flies to its slot and when the answer completes; HintRunnable
     * sets it back after the hint move.
     */
    boolean inputEnabled = true;
    /** The goal area of the field, the ball that flies from it and where the ball lands. */
    RelativeLayout goalLayout;
    /**
     * Supplied by NormalGameActivity; the goal animation starts it centred on the goal area and
     * moves it to topView's position.
     */
    View targetView;
    /**
     * Credits view from the activity; its screen position is where the goal animation ends, and
     * its width sets the end scale.
     */
    View topView;
    /** Set once the answer is complete, so the completion flow runs once. */
    boolean completed = false;

    @Override
    @SuppressLint("NewApi")
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Analytics.getInstance();
        Analytics.trackPageView(getActivity(),"Gioca", "Gioca", "Gioca");
        // The game comes in serialized under "GAME_EXTRA": a TNormalGame, or the sponsor's game.
        game = (TGame)getArguments().getSerializable("GAME_EXTRA");
        View root = inflater.inflate(R.layout.fragment_game, null);
        goalLayout = (RelativeLayout)root.findViewById(R.id.rl_goal);
        targetView = ((NormalGameActivity)getActivity()).getTargetView();
        topView = ((NormalGameActivity)getActivity()).getCreditsView();
        // A saved response spelled "REAL SOCIETAD" is rewritten as "REAL SOCIEDAD" and the button
        // letters are reset, so the letters and all comparisons use the new spelling.
        if(game.getResponseForComparison().equals("REAL SOCIETAD")) {
            game.setResponse("REAL SOCIEDAD");
            game.resetButtonLetters();
        }
        bindViews(root);
        updateLetterViews();
        fillAnswerSlots();

        // A resumed game puts placed button letters back into their slots before the check below
        // reads those slots.
        if(!game.isJustCreated()) refreshLetters();
        // Reset all hints if the restored answer letters don't match the button letters
        ArrayList<Integer> usedIds = new ArrayList<Integer>();
        // Each visible non-hint slot must claim a distinct non-hint button letter with the same
        // character, and usedIds stops one button from counting twice. Example: the slots show A
        // and A but only one non-hint button holds A, so the second A finds no button and isValid
        // becomes false. Hint slots are skipped.
        boolean isValid = true;
        for(TextView tv : answerViews) {
            if(tv.getVisibility() == View.VISIBLE) {
                TAnswerLetter tal = ((TAnswerLetter) tv.getTag(R.id.TAG_TLETTER));
                boolean found = false;
                if(!tal.isHint()) {
                    // Walks letterViews.size() entries, fourteen after bindViews, and uses them as
                    // indexes into getButtonLetters.
                    for(int i = 0; i < letterViews.size(); i++) {
                        TLetter tl = game.getButtonLetters()[i];
                        if(!tl.isHint() && tal.getChar() == tl.getChar() && !usedIds.contains(i)) {
                            found = true;
                            usedIds.add(i);
                            break;
                        }
                    }
                }
                if(!tal.isHint() && !found) {
                    isValid = false;
                    break;
                }
            }
        }
        // On a mismatch every button letter is unplaced and unhinted, then the views are rebound
        // and refilled from this clean state.
        if(!isValid) {
            for(TLetter tl : game.getButtonLetters()) {
                tl.setResultTag(-1);
                tl.setHint(false);
            }
            bindViews(root);
            updateLetterViews();
            fillAnswerSlots();
            refreshLetters();
        }

        // Saves after any reset so the stored state matches what is shown.
        if(game instanceof TNormalGame) ((TNormalGame)game).saveGame(getActivity());
        Bitmap[] bmps = game.getBitmaps(getActivity());
        TextView tvTitlebar = (TextView)root.findViewById(R.id.tv_title_bar);
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable; both branches get the same drawable.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) tvTitlebar.setBackgroundDrawable(ShareUtils.createColorDrawable(getResources().getColor(R.color.game_second_background_color), 0.25f));
        else tvTitlebar.setBackground(ShareUtils.createColorDrawable(getResources().getColor(R.color.game_second_background_color), 0.25f));
        // The title's category is the TNormalGame's category name, or otherwise the sponsor
        // coupon's name.
        String category = game instanceof TNormalGame ? ((TNormalGame)game).getCategoryName() : TikiTaka.app.getSponsorCoupon().name;
        // _LEVEL_ shows the app's current level minus one, so a current level of 5 displays as 4.
        tvTitlebar.setText(getString(R.string.game_title_pattern).replace("_LEVEL_", String.valueOf(TikiTaka.app.getCurrentLevel()-1)).replace("_CATEGORY_", category));
        // getBitmaps must return at least four bitmaps. Each image view shows one of them, and
        // each listener receives the whole array plus root.
        ImageView iv = (ImageView)root.findViewById(R.id.iv_game_0);
        iv.setImageBitmap(bmps[0]);
        iv.setOnClickListener(new ImageClickListener(this, bmps, root));
        iv = (ImageView)root.findViewById(R.id.iv_game_1);
        iv.setImageBitmap(bmps[1]);
        iv.setOnClickListener(new BitmapOneClickListener(this, bmps, root));
        iv = (ImageView)root.findViewById(R.id.iv_game_2);
        iv.setImageBitmap(bmps[2]);
        iv.setOnClickListener(new BitmapTwoClickListener(this, bmps, root));
        iv = (ImageView)root.findViewById(R.id.iv_game_3);
        iv.setImageBitmap(bmps[3]);
        iv.setOnClickListener(new BitmapThreeClickListener(this, bmps, root));
        ImageView ivHint = (ImageView)root.findViewById(R.id.iv_help);
        ivHint.setOnClickListener(new HintsClickListener(this));
        ImageView ivBuy = (ImageView)root.findViewById(R.id.iv_buy);
        ivBuy.setOnClickListener(new BuyCreditsClickListener(this));
        helpTimer = new Timer();
        helpTimer.scheduleAtFixedRate(new ImageBlinkTask(this, ivHint), AppConstants.HELP_BLINK_DELAY, AppConstants.HELP_BLINK_PERIOD);
        buyTimer = new Timer();
        buyTimer.scheduleAtFixedRate(new ImageShakeTask(this, ivBuy), AppConstants.BUY_SHAKE_DELAY, AppConstants.BUY_SHAKE_PERIOD);
        // Runs before the random-letter timer starts. A restored answer that is already complete
        // shows the result dialog at once, without animation, and sets completed and clears
        // inputEnabled.
        checkCompletion(false);
        randomLetterTimer = new Timer();
        randomLetterTimer.scheduleAtFixedRate(new RandomLetterTask(this), AppConstants.RANDOM_LETTER_DELAY, AppConstants.RANDOM_LETTER_PERIOD);
        rootView = root;
        // Replace the scheduled reminder notifications
        AlarmManager alarmManager = (AlarmManager) TikiTaka.app.getSystemService(Context.ALARM_SERVICE);
        // Pending intents 0, 1 and 2 are cancelled even when notifications are off, so disabling
        // notifications leaves none of these alarms pending.
        alarmManager.cancel(NotificationScheduler.createPendingIntent(0, NotificationScheduler.createIntent(1)));
        alarmManager.cancel(NotificationScheduler.createPendingIntent(1, NotificationScheduler.createIntent(2)));
        alarmManager.cancel(NotificationScheduler.createPendingIntent(2, NotificationScheduler.createIntent(3)));

        if(TikiTaka.app.areNotificationsEnabled()) {
            PendingIntent pendingIntentZero = NotificationScheduler.createPendingIntent(0, NotificationScheduler.createIntent(1));
            PendingIntent pendingIntentOne = NotificationScheduler.createPendingIntent(1, NotificationScheduler.createIntent(2));
            PendingIntent pendingIntentTwo = NotificationScheduler.createPendingIntent(2, NotificationScheduler.createIntent(3));
            // When notifications are enabled, the same three intents are set again with trigger
            // times from getTriggerTime(1), (3) and (7); RTC_WAKEUP wakes the device at that
            // wall-clock time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, NotificationScheduler.getTriggerTime(1), pendingIntentZero);
            alarmManager.set(AlarmManager.RTC_WAKEUP, NotificationScheduler.getTriggerTime(3), pendingIntentOne);
            alarmManager.set(AlarmManager.RTC_WAKEUP, NotificationScheduler.getTriggerTime(7), pendingIntentTwo);
        }
        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens without onCreateView having created the
        // timers.
        if(helpTimer != null) {
            helpTimer.cancel();
            helpTimer.purge();
        }
        if(buyTimer != null) {
            buyTimer.cancel();
            buyTimer.purge();
        }
        if(randomLetterTimer != null) {
            randomLetterTimer.cancel();
            randomLetterTimer.purge();
        }

    }

    /** Pauses the loop that makes a random letter jump, while a letter moves. */
    void stopRandomLetterTimer() {
        // cancel stops future runs, though a task already running finishes; purge drops the
        // cancelled tasks from the timer's queue.
        if(randomLetterTimer != null) {
            randomLetterTimer.cancel();
            randomLetterTimer.purge();
        }
    }

    /** Restarts the random-letter loop from its first delay. */
    void restartRandomLetterTimer() {
        // A cancelled Timer throws IllegalStateException on schedule, so a fresh one is made, and
        // the first jump waits RANDOM_LETTER_DELAY again.
        stopRandomLetterTimer();
        randomLetterTimer = new Timer();
        randomLetterTimer.scheduleAtFixedRate(new RandomLetterTask(this), AppConstants.RANDOM_LETTER_DELAY, AppConstants.RANDOM_LETTER_PERIOD);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only normal games are saved here; sponsor games are not.
        if(game instanceof TNormalGame) ((TNormalGame)game).saveGame(getActivity());
    }

    /**
     * Moves one correct letter into a matching slot and locks it. The candidates are non-hint
     * button letters that belong to the answer; one is picked at random, then a random non-hint
     * slot expecting the same character. Returns true whenever a candidate letter exists, even if
     * no slot matched and nothing moved, and false when every answer letter is already hinted.
     */
    public final boolean showHint() {
        ArrayList<TLetter> letters = new ArrayList<TLetter>();
        for(TLetter letter : game.getButtonLetters()) {
            if(!letter.isHint() && letter.isInAnswer()) letters.add(letter);
        }
        if(letters.size() > 0) {
            TLetter letter = letters.get(new Random().nextInt(letters.size()));
            ArrayList<TAnswerLetter> ats = new ArrayList<TAnswerLetter>();
            for(TextView tv : answerViews) {
                if(tv.getTag(R.id.TAG_TLETTER) != null && tv.getTag(R.id.TAG_TLETTER) instanceof TAnswerLetter && !((TAnswerLetter) tv.getTag(R.id.TAG_TLETTER)).isHint() && ((TAnswerLetter) tv.getTag(R.id.TAG_TLETTER)).getChar() == letter.getChar()) {
                    ats.add((TAnswerLetter) tv.getTag(R.id.TAG_TLETTER));
                }
            }
            if(ats.size() > 0) {
                TAnswerLetter at = ats.get(new Random().nextInt(ats.size()));
                int relPosition = at.getPosition();
                // Any button already placed in the chosen slot goes back to the board, visible and
                // clickable, and is unplaced.
                TLetter oldLetter = findLetterForPosition(relPosition);
                if(oldLetter != null) {
                    TextView currentButton = letterViews.get(oldLetter.getButtonTag());
                    currentButton.setVisibility(View.VISIBLE);
                    currentButton.setEnabled(true);
                    oldLetter.setResultTag(-1);
                }
                // If the chosen button sat in another slot, that slot is emptied and disabled
                // first.
                if(letter.getResultTag() != -1) {
                    TextView previous = answerViews.get(letter.getResultTag());
                    previous.setText("");
                    previous.setTag(R.id.TAG_ANSWER_USED, null);
                    letter.setResultTag(-1);
                    previous.setEnabled(false);
                }
                TextView current = null;
                // The slot view is found by the view id stored in its TAnswerLetter.
                for(TextView tv : answerViews) {
                    if(tv.getId() == at.getTextViewId()) current = tv;
                }
                if(current != null) {
                    current.setTag(R.id.TAG_ANSWER_USED, null);
                    current.setEnabled(false);
                    current.setText("");
                }
                TextView tv = letterViews.get(letter.getButtonTag());
                tv.setVisibility(View.VISIBLE);
                int[] buttonCoords = new int[2];
                int[] slotCoords = new int[2];
                tv.getLocationOnScreen(buttonCoords);
                current.getLocationOnScreen(slotCoords);
                // Offset from the button to the slot on screen; for example, a button at (100,
                // 800) and a slot at (300, 500) give a move of (200, -300).
                AnimationSet set = AnimationHelper.createMoveAnimation((float)slotCoords[0] - buttonCoords[0], (float)slotCoords[1] - buttonCoords[1]);
                // Input stays off until HintRunnable runs after the animation's duration; it
                // re-enables input, checks completion and hides the button.
                inputEnabled = false;
                tv.startAnimation(set);
                tv.postDelayed(new HintRunnable(this, tv), set.getDuration());
                // The slot turns green, loses its click listener and shows its expected character,
                // so the player can no longer remove the letter.
                current.setBackgroundResource(R.drawable.green_rounded_letter);
                current.setOnClickListener(null);
                current.setText(String.valueOf(((TAnswerLetter)current.getTag(R.id.TAG_TLETTER)).getChar()));
                ((TAnswerLetter)current.getTag(R.id.TAG_TLETTER)).setHint(true);
                letter.setHint(true);
                // The result tag stores the slot index that adjustForSpaces derives from the
                // answer position.
                letter.setResultTag(adjustForSpaces(at.getPosition()));
                at.setHint(true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes up to two decoy buttons, meaning letters not in the answer. Returns false when the
     * response without spaces is longer than TGame.BUTTON_COUNT or when no unhinted decoy is left;
     * with only one decoy, only that one is removed. A decoy sitting in a slot is taken out first,
     * then flagged as a hint so refreshLetters keeps it hidden.
     */
    public final boolean clearTwoLetters() {
        if(game.getResponseForComparison().replace(" ", "").length() > TGame.BUTTON_COUNT) return false;
        ArrayList<TLetter> decoys = new ArrayList<TLetter>();
        for(TLetter letter : game.getButtonLetters()) {
            if(!letter.isHint() && !letter.isInAnswer()) decoys.add(letter);
        }
        if(decoys.size() <= 0) return false;
        // The second index is drawn again until it differs from the first, so the two decoys are
        // distinct.
        int firstIndex = new Random().nextInt(decoys.size());
        TLetter firstDecoy = decoys.get(firstIndex);
        TLetter secondDecoy = null;
        if(decoys.size() > 1) {
            int secondIndex;
            // This loop ends only because decoys.size() > 1 is checked above.
            do {
                secondIndex = new Random().nextInt(decoys.size());
            } while(secondIndex == firstIndex);
            secondDecoy = decoys.get(secondIndex);
        }

        // Emptying the slot, disabling it and clearing its used tag returns it to the empty state.
        if(firstDecoy.getResultTag() != -1) {
            answerViews.get(firstDecoy.getResultTag()).setText("");
            answerViews.get(firstDecoy.getResultTag()).setEnabled(false);
            answerViews.get(firstDecoy.getResultTag()).setTag(R.id.TAG_ANSWER_USED, null);
            firstDecoy.setResultTag(-1);
        }
        firstDecoy.setHint(true);
        if(secondDecoy != null) {
            if(secondDecoy.getResultTag() != -1) {
                answerViews.get(secondDecoy.getResultTag()).setText("");
                answerViews.get(secondDecoy.getResultTag()).setEnabled(false);
                answerViews.get(secondDecoy.getResultTag()).setTag(R.id.TAG_ANSWER_USED, null);
                secondDecoy.setResultTag(-1);
            }
            secondDecoy.setHint(true);
        }

        TextView tv = letterViews.get(firstDecoy.getButtonTag());
        // The first fade uses HintAnimationListener, which plays the hint sound, and the second
        // uses FadeOutAnimationListener, so the sound plays once per call. Both listeners hide the
        // button when the fade ends.
        AnimatorSet fadeOut = AnimationHelper.createFadeOutAnimation(tv);
        fadeOut.addListener(new HintAnimationListener(this, tv));
        fadeOut.start();

        if(secondDecoy != null) {
            if(secondDecoy.getResultTag() != -1) {
                answerViews.get(secondDecoy.getResultTag()).setText("");
                secondDecoy.setResultTag(-1);
            }
            secondDecoy.setHint(true);
            tv = letterViews.get(secondDecoy.getButtonTag());
            fadeOut = AnimationHelper.createFadeOutAnimation(tv);
            fadeOut.addListener(new FadeOutAnimationListener(this, tv));
            fadeOut.start();
        }

        return true;
    }

    /**
     * Checks whether the visible answer letters spell the response and, the first time they do,
     * starts the completion flow.
     * @param animate whether to play the completion animation before showing the result
     * @return true if all visible answer letters match the response
     */
    boolean checkCompletion(boolean animate) {
        // i advances only on a match, so it indexes the response with spaces removed. Example: "AB
        // C" becomes "ABC", and slots showing A, B and C match at i = 0, 1 and 2. A slot whose
        // text is not the expected one-character string, such as an empty slot, counts as an
        // error.
        boolean foundCompletionError = false;
        int i = 0;
        for(TextView tv : answerViews) {
            if(tv.getVisibility() == View.VISIBLE) {
                if(!tv.getText().equals(String.valueOf(game.getResponseForComparison().replace(" ", "").charAt(i)))) {
                    foundCompletionError = true;
                } else {
                    i++;
                }
            }
        }
        // completed makes the completion flow run only once, even when this method is called
        // again.
        if(!foundCompletionError && !completed) {
            completed = true;
            inputEnabled = false;
            // HintRunnable passes true; onCreateView passes false, so a restored complete answer
            // shows the dialog at once.
            if(animate) {
                SoundManager.getInstance().playWinSound();

                // Three phases run in sequence: the answer letters' completion effect, gathering
                // them at the goal's centre, then the target view flying to the credits view.
                AnimatorSet animatorSet = new AnimatorSet();

                AnimatorSet completeAnimation = AnimationHelper.createCompleteAnimation(answerViews);

                int[] cords = new int[2];
                Activity activity = getActivity();
                // The gather point is the horizontal centre of the window's decor view (integer
                // division, then float) and the vertical centre of goalLayout on screen.
                float x = activity.getWindow().getDecorView().getWidth()/2;
                goalLayout.getLocationOnScreen(cords);
                float y = cords[1]+goalLayout.getHeight()/2;
                AnimatorSet gatherAnimation = AnimationHelper.createGatherAnimation(answerViews, x, y);

                int[] oldGoalCoordinates = new int[2];
                goalLayout.getLocationOnScreen(oldGoalCoordinates);

                int[] targetCoordinates = new int[2];
                targetView.getLocationOnScreen(targetCoordinates);

                // The target view starts centred on the same point: half the decor width minus
                // half its own width, and goalLayout's middle minus half its own height. This
                // overwrites the location read into targetCoordinates just before.
                targetCoordinates[0] = activity.getWindow().getDecorView().getWidth()/2-targetView.getWidth()/2;
                targetCoordinates[1] = oldGoalCoordinates[1]+goalLayout.getHeight()/2-targetView.getHeight()/2;

                int[] endCoordinates = new int[2];

                topView.getLocationOnScreen(endCoordinates);
                x = endCoordinates[0];
                y = endCoordinates[1];
                // The end scale makes the target as wide as topView; for example, topView at 60 px
                // and targetView at 120 px give 0.5.
                float scale = (float)topView.getWidth()/targetView.getWidth();
                AnimatorSet goalAnimation = AnimationHelper.createGoalAnimation(targetView, targetCoordinates[0], targetCoordinates[1], x, y, scale);

                animatorSet.playSequentially(completeAnimation, gatherAnimation, goalAnimation);

                // ResultAnimationListener removes all click listeners when the animation starts
                // and shows the result dialog when it ends.
                animatorSet.addListener(new ResultAnimationListener(this));
                animatorSet.start();
                // The four credits are added when the animation starts, not when it ends.
                TikiTaka.app.addCredits(4);
            } else {
                // Without animation the dialog is always NormalGameCompletedFragment, whatever the
                // game type.
                resultFragment = new NormalGameCompletedFragment();
                Bundle arg = new Bundle();
                arg.putSerializable("GAME", game);
                resultFragment.setArguments(arg);
                resultFragment.showDialog(getFragmentManager());
            }
        }
        // Returns true whenever the answer matches, including calls made after completed is
        // already set.
        return !foundCompletionError;
    }

    /**
     * Rebuilds letterViews (14 buttons) and answerViews (20 slots) as new lists, in that order,
     * and gives each view a new click listener. For a just-created game the buttons start
     * invisible and an appear animation reveals them.
     */
    private void bindViews(View root) {
        letterViews = new ArrayList<TextView>();
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_0));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_1));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_2));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_3));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_4));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_5));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_6));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_7));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_8));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_9));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_10));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_11));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_12));
        letterViews.add((TextView)root.findViewById(R.id.tv_letter_13));
        answerViews = new ArrayList<TextView>();
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_0));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_1));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_2));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_3));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_4));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_5));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_6));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_7));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_8));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_9));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_10));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_11));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_12));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_13));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_14));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_15));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_16));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_17));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_18));
        answerViews.add((TextView)root.findViewById(R.id.tv_answer_letter_19));
        for(TextView tv : letterViews) {
            tv.setOnClickListener(new LetterClickListener(this));
            if(game.isJustCreated()) tv.setVisibility(View.INVISIBLE);
        }
        for(TextView tv : answerViews) tv.setOnClickListener(new AnswerLetterClickListener(this));

        if(game.isJustCreated()) {
            AnimatorSet set2 = AnimationHelper.createLettersAppearAnimation(letterViews);
            set2.start();
        }
    }

    /**
     * Copies each button letter's placement from the model into the views. A placed letter hides
     * its button and shows its character in slot resultTag; an unplaced one shows its button. Hint
     * letters keep their button hidden either way, and a placed hint turns its slot green,
     * unclickable and flagged as a hint. The slots are not cleared first.
     */
    private void refreshLetters() {
        for(TLetter letter : game.getButtonLetters()) {
            TextView tv = letterViews.get(letter.getButtonTag());
            TextView at = null;
            if(letter.getResultTag() >= 0) {
                at = answerViews.get(letter.getResultTag());
                tv.setVisibility(View.INVISIBLE);
            } else {
                tv.setVisibility(View.VISIBLE);
            }
            if(letter.isHint()) {
                tv.setVisibility(View.INVISIBLE);
            }
            if(at != null) at.setText(Character.toString(letter.getChar()));
            if(letter.isHint() && at != null) {
                at.setOnClickListener(null);
                at.setBackgroundResource(R.drawable.green_rounded_letter);
                ((TAnswerLetter)at.getTag(R.id.TAG_TLETTER)).setHint(true);
            }
        }
    }

}
