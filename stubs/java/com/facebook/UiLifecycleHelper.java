/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper: it keeps an active Session for the screen
 * and tells the screen's callback of that session's changes while the screen is resumed. The
 * stand-ins start no login screen and no native dialog, so no activity result is theirs.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        Session.ensureActiveSession();
    }

    public void onResume() {
        Session.ensureActiveSession().addCallback(callback);
    }

    public void onPause() {
        Session.ensureActiveSession().removeCallback(callback);
    }

    /**
     * Empty in this stub; the SDK's helper hands the result to the active session and to pending
     * native dialogs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback facebookDialogCallback) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        Session.ensureActiveSession().removeCallback(callback);
    }
}
