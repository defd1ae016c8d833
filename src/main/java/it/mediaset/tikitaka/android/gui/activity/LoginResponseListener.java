/*
 * Handles the asynchronous reply to a sign-in request, which arrives as a parsed XML document.
 * Success stores the token and its service in TikiTaka and closes the login screen; otherwise the
 * matching error dialog is shown through the activity.
 */
package it.mediaset.tikitaka.android.gui.activity;

import com.koushikdutta.async.future.FutureCallback;

import it.mediaset.tikitaka.android.TikiTaka;

import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The sign-in reply: a token element on success, which is stored for the sponsor's service before
 * the login screen closes with result 1; an error element for bad credentials. A failed request or
 * a reply with neither shows the generic error.
 */
final class LoginResponseListener implements FutureCallback<Document> {

	final LoginActivity activity;

	LoginResponseListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted(final Exception e, final Document result) {
		if (e != null) {
			activity.showGenericError();
			return;
		}
		final Element root = result.getDocumentElement();
		// The error element is checked first, so a reply with both an error and a token counts as
		// bad credentials. getElementsByTagName searches the whole tree, not only the root's
		// children.
		if (root.getElementsByTagName("error").getLength() > 0) {
			activity.showCredentialsError();
			return;
		}
		final NodeList tokens = root.getElementsByTagName("token");
		if (tokens.getLength() == 0) {
			activity.showGenericError();
			return;
		}
		// Only the first token element is used.
		TikiTaka.app.setToken(tokens.item(0).getTextContent());
		// The token is tied to whichever sponsor the game store holds at this moment.
		TikiTaka.app.setSavedServiceId(TikiTaka.app.getSponsorCoupon().serviceId);
		// Result code 1 tells the screen that started the login that the sign-in succeeded.
		activity.setResult(1);
		activity.finish();
	}
}
