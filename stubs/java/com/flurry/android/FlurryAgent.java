/*
 * Stand-in for the Flurry analytics agent (not served as a jar; its service is not rebuilt here).
 * A session starts and ends with the screen that calls it; each is written to the log (tag
 * FlurryAgent) and nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /**
     * Only logs in this stub; Flurry's agent starts a session and reports it.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started for " + context.getClass().getName() + " with key " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended for " + context.getClass().getName());
    }
}
