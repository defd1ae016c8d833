/*
 * Stand-in for the Facebook SDK's WebDialog with its feed builder: a plain feed dialog that, when
 * shown on an open session, completes at once with the id of a new post ("post_id"), and on a
 * session that is not open completes with a FacebookException. It shows nothing.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog {

    /** Told of the dialog's end: the result values, or the error. */
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Session session;
    private final OnCompleteListener listener;

    WebDialog(Session session, OnCompleteListener listener) {
        this.session = session;
        this.listener = listener;
    }

    /**
     * Calls the listener at once and shows nothing, unlike the SDK, which shows a web page and
     * calls the listener when the user ends it.
     */
    public void show() {
        if (listener == null)
            return;
        if (session == null || !session.isOpened()) {
            listener.onComplete(new Bundle(), new FacebookException("Session is not open"));
            return;
        }
        Bundle values = new Bundle();
        values.putString(FacebookDialog.POST_ID, UUID.randomUUID().toString());
        listener.onComplete(values, null);
    }

    /** Builds a feed dialog for the post described by parameters. */
    public static class FeedDialogBuilder {
        private final Session session;
        private OnCompleteListener listener;

        /**
         * The context and parameters are ignored here; the SDK's builder puts the parameters into
         * the feed it shows.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            this.session = session;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(session, listener);
        }
    }
}
