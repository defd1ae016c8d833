/*
 * Opens the active Facebook session for the fragment's activity when the share control is tapped.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.View;

import com.facebook.Session;

/**
 * {@link View.OnClickListener} che apre la sessione attiva di Facebook.
 */
final class FacebookShareClickListener implements View.OnClickListener {

    final NormalGameCompletedFragment fragment;

    FacebookShareClickListener(final NormalGameCompletedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The fragment is the session status callback, and true lets the SDK show its login UI if
        // no session is open yet.
        Session.openActiveSession(fragment.getActivity(), true, fragment);
    }

}
