/*
 * Handles the result of the Facebook feed dialog. A returned post id records the share in the app
 * and tracks an OK event; any other completion without an error tracks a KO event.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog.OnCompleteListener;

import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.TikiTaka;

/**
 * {@link OnCompleteListener} che verifica che il post su facebook sia andato a buon fine.
 */
final class GameCompletedFeedListener implements OnCompleteListener {

    final NormalGameCompletedFragment fragment;

    GameCompletedFeedListener(final NormalGameCompletedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(final Bundle values, final FacebookException error) {
        // A non-null error skips both branches, so no share is recorded and no event is tracked.
        if (error == null) {
            // Only a completion that carries a post_id counts as a share; without one,
            // markFacebookShared is not called.
            if (values.getString("post_id") != null) {
                TikiTaka.app.markFacebookShared();
                Analytics.getInstance();
                Analytics.trackEvent(fragment.getActivity(), "Facebook", "OK");
            } else {
                Analytics.getInstance();
                Analytics.trackEvent(fragment.getActivity(), "Facebook", "KO");
            }
        }
    }

}
