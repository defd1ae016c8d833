/*
 * Runs registration on a background thread: gcm.register with senderId, the id written into the
 * activity's registrationId field, then stored, then sent, and finally returned as the task's
 * result. An IOException from any of these steps is logged and yields null.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

/**
 * Registers the device for push messages off the main thread, stores the id with the app version
 * and sends it to the push server.
 */
final class PushRegistrationTask extends AsyncTask<Void, Void, String> {

	final MenuActivity activity;

	PushRegistrationTask(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(final Void... params) {
		try {
			activity.registrationId = activity.gcm.register(activity.senderId);
			// Stored first: sendRegistrationToServer reads the id back from the preferences.
			activity.storeRegistrationId(activity, activity.registrationId);
			activity.sendRegistrationToServer();
			return activity.registrationId;
		} catch (IOException e) {
			Log.w("TikiTaka", "push registration failed", e);
			// registrationId keeps whatever register assigned before the IOException, so a failure
			// in a later step can still leave the new id in the field.
			return null;
		}
	}
}
