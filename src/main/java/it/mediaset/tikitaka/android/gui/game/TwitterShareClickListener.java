/*
 * Handles the Twitter share button. It tracks an analytics event and passes the fragment's share
 * text, the app share link and the hashtag string to ShareUtils.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.View;

import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.util.ShareUtils;

/**
 * {@link View.OnClickListener} per la condivisione su Twitter.
 */
final class TwitterShareClickListener implements View.OnClickListener {

    final NormalGameCompletedFragment fragment;

    TwitterShareClickListener(final NormalGameCompletedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The event is logged as OK on the tap itself, before the share is attempted, so it counts
        // taps rather than confirmed tweets.
        Analytics.getInstance();
        Analytics.trackEvent(fragment.getActivity(), "Twitter", "OK");
        ShareUtils.shareOnTwitter(fragment.getActivity(), fragment.getTwitterShareText(), ShareUtils.getShareLink(fragment.getActivity()),
                fragment.getString(R.string.twitter_share_hashtag));
    }

}
