package it.mediaset.tikitaka.android.gui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;

/**
 * Runs at the end of the completion animation. It shows the result dialog and detaches all input
 * listeners.
 */
final class ResultAnimationListener implements com.nineoldandroids.a.b {
    final GameFragment outer;

    ResultAnimationListener(GameFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void a() {

    }

    @Override
    public final void b(com.nineoldandroids.a.a animation) {
        // quit is true when a GameCompletedFragment2 is already in the activity's fragment
        // manager.
        boolean quit = false;
        for(Fragment f : outer.getActivity().getSupportFragmentManager().getFragments()) {
            if(f instanceof GameCompletedFragment2) {
                quit = true;
            }
        }
        // A new result dialog is shown when none exists yet, or when this fragment's own result
        // dialog exists but is not visible. This avoids stacking two dialogs.
        if(!quit || (outer.resultFragment != null && !outer.resultFragment.isVisible())) {
            ((NormalGameActivity)outer.getActivity()).onGameCompleted();
            SoundManager.getInstance().playEffect(R.raw.coin);
            outer.resultFragment = new GameCompletedFragment2();
            Bundle arg = new Bundle();
            arg.putSerializable("GAME", outer.game);
            outer.resultFragment.setArguments(arg);
            try {
                outer.resultFragment.show(outer.getFragmentManager());
            } catch(IllegalStateException e) {}
        }
    }

    @Override
    public final void a(com.nineoldandroids.a.a animation) {
        // Removes every letter, slot, help and buy listener so the finished board cannot change
        // while the animation runs.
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
