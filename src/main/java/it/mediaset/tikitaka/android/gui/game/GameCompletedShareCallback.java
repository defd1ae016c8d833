/*
 * Receives the outcome of the Facebook dialogs that the completion fragment's UiLifecycleHelper
 * hands back in onActivityResult; both outcomes are dropped.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog.Callback;
import com.facebook.widget.FacebookDialog.PendingCall;

/**
 * {@link Callback} vuoto per il risultato delle dialog di Facebook.
 */
final class GameCompletedShareCallback implements Callback {

    final NormalGameCompletedFragment fragment;

    GameCompletedShareCallback(final NormalGameCompletedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Facebook dialog results are ignored: success and error both do nothing.
     */
    @Override
    public void onComplete(final PendingCall pendingCall, final Bundle data) {
    }

    /**
     * An error is neither logged nor shown to the user.
     */
    @Override
    public void onError(final PendingCall pendingCall, final Exception error, final Bundle data) {
    }

}
