/*
 * Stand-in for Google Play services' availability check (the library is not served as a jar).
 * Here the services are always available: the check answers 0 (ConnectionResult.SUCCESS).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS in this stub, whatever the device; the library checks the installed
        // services.
        return 0;
    }

    /** Missing (1), out of date (2), disabled (3) or invalid (9) services can be put right by the user. */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    /** A dialog that tells the user the error; it offers no fix. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services unavailable (" + errorCode + ")").create();
    }
}
