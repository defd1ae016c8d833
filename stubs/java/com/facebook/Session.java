/*
 * Stand-in for the Facebook SDK's Session (the SDK is not served as a jar; sign-in and social
 * services are not rebuilt here). A plain session: openActiveSession opens a new active session at
 * once, without a login screen, and tells its callbacks; it does nothing more.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

    /** Told of each change of a session's state. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session active;

    private SessionState state = SessionState.CREATED;
    private final List<StatusCallback> callbacks = new ArrayList<>();

    public static Session getActiveSession() {
        return active;
    }

    /** Makes a session active if none is. */
    static Session ensureActiveSession() {
        if (active == null)
            active = new Session();
        return active;
    }

    /** Opens a new session, which becomes the active one, and tells its callback. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        // Opens at once and ignores activity and allowLoginUI, unlike the SDK, which may show a
        // login screen and can leave the session unopened.
        Session session = new Session();
        active = session;
        session.addCallback(callback);
        session.state = SessionState.OPENED;
        for (StatusCallback each : new ArrayList<>(session.callbacks))
            each.call(session, session.state, null);
        return session;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    /** The stand-in starts no login screen, so no result is its own. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    final void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
    }

    final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }
}
