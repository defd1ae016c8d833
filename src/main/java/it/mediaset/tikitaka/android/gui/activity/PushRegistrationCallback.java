/*
 * Logs the push server's reply to the registration send: a failure is logged as a warning with its
 * exception, and a success is logged as info with the reply document's root text.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;

import org.w3c.dom.Document;

/** The push server's reply to the registration that MenuActivity sends. */
final class PushRegistrationCallback implements FutureCallback<Document> {

	final MenuActivity activity;

	PushRegistrationCallback(final MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted(final Exception e, final Document result) {
		// The id is already stored; a failed send is only logged.
		if (e != null) {
			Log.w("TikiTaka", "push registration not sent", e);
		} else {
			// On success result is a parsed document, and getTextContent joins the text of the
			// root element and of every element nested in it.
			Log.i("TikiTaka", "push registration sent: " + result.getDocumentElement().getTextContent());
		}
	}
}
