/*
 * Bounces the new-game container of the fragment reached through the timer task once. It runs on
 * the UI thread, posted there by GameCompletedTimerTask.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.animation.BounceInterpolator;

import it.mediaset.tikitaka.android.R;

/**
 * {@link Runnable} che anima con un rimbalzo il contenitore del nuovo gioco.
 */
final class GameCompletedTimerRunnable implements Runnable {

    final GameCompletedTimerTask timerTask;

    GameCompletedTimerRunnable(final GameCompletedTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        // The keyframes move the view 100 pixels up and back to 0, so it always comes to rest
        // where it started.
        com.nineoldandroids.animation.ObjectAnimator flyUp = com.nineoldandroids.animation.ObjectAnimator.ofFloat(timerTask.fragment.rootView.findViewById(R.id.ll_new_game_container),
                "translationY", new float[]{0.0F, -100.0F, 0.0F});
        // The bounce waits one second and then lasts half a second. The bounce interpolator shapes
        // the motion, and a repeat count of 0 plays it once.
        flyUp.setStartDelay(1000L);
        flyUp.setDuration(500L);
        flyUp.setInterpolator(new BounceInterpolator());
        flyUp.setRepeatCount(0);
        flyUp.start();
    }

}
