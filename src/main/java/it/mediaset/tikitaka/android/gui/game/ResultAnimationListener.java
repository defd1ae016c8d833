/*
 * Listens to the completion animation that checkCompletion starts. When it starts, it removes the
 * click listeners from every letter button, every answer slot and the help and buy icons, so the
 * round takes no more input. When it ends, it shows the completed dialog unless one is already
 * shown.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.model.TSponsorGame;

final class ResultAnimationListener extends AnimatorListenerAdapter {
    final GameFragment outer;

    ResultAnimationListener(GameFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // completedDialogShown is true when a completed dialog is already in the activity's
        // fragment manager.
        boolean completedDialogShown = false;
        // Scans the fragments added to the activity's support fragment manager; a dialog of either
        // completed type counts as shown.
        for(Fragment f : outer.getActivity().getSupportFragmentManager().getFragments()) {
            if(f instanceof NormalGameCompletedFragment || f instanceof GameCompletedFragment) {
                completedDialogShown = true;
            }
        }
        // A dialog is still shown when one exists in the manager but the fragment's own
        // resultFragment is set and not visible.
        if(!completedDialogShown || (outer.resultFragment != null && !outer.resultFragment.isVisible())) {
            ((NormalGameActivity)outer.getActivity()).onGameCompleted();
            SoundManager.getInstance().playEffect(R.raw.coin);
            // Sponsor games get GameCompletedFragment and all others NormalGameCompletedFragment;
            // the game is passed under "GAME".
            outer.resultFragment = outer.game instanceof TSponsorGame ? new GameCompletedFragment() : new NormalGameCompletedFragment();
            Bundle arg = new Bundle();
            arg.putSerializable("GAME", outer.game);
            outer.resultFragment.setArguments(arg);
            try {
                outer.resultFragment.showDialog(outer.getFragmentManager());
            } catch(IllegalStateException e) {
                // after the activity's state is saved: the dialog shows when it comes back
                outer.getFragmentManager().beginTransaction().add(outer.resultFragment, outer.resultFragment.getClass().getSimpleName()).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        for(TextView tv : outer.letterViews) {
            tv.setOnClickListener(null);
        }
        for(TextView tv : outer.answerViews) {
            tv.setOnClickListener(null);
        }
        outer.rootView.findViewById(R.id.iv_help).setOnClickListener(null);
        outer.rootView.findViewById(R.id.iv_buy).setOnClickListener(null);
    }
}
