/*
 * Stand-in for the Facebook SDK's FacebookDialog: the callback type of native share dialogs and
 * the post id read from a dialog's result. The stand-in presents no native dialog.
 */
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {

    /** Extra of a completed dialog's result that holds the new post's id. */
    static final String POST_ID = "post_id";

    /** A native dialog presented and waiting for its result. */
    public static class PendingCall {
    }

    /** Told of a native dialog's result. */
    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    /** The id of the post a completed dialog made, or null when it made none. */
    public static String getNativeDialogPostId(Bundle result) {
        return result == null ? null : result.getString(POST_ID);
    }
}
