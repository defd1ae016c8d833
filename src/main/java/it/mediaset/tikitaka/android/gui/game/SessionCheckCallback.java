/*
 * Handles the server's XML reply to the token check that the sponsor game button starts when the
 * coupon's service id matches the saved one. Any error element sends the user to LoginActivity
 * under request code 2405. A result of OK requests profile data, which TokenCallback handles,
 * while KO also goes to login. A failed request shows the login-error alert.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.app.AlertDialog;
import android.content.Intent;

import com.koushikdutta.async.future.FutureCallback;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.LoginActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class SessionCheckCallback implements FutureCallback<Document> {
		/**
		 * Package-visible so TokenCallback can reach the dialog through this callback.
		 */
		final FreeCreditsDialog fragment;
		
		SessionCheckCallback(final FreeCreditsDialog fd) {
			fragment = fd;
		}
		
        @Override
        public final void onCompleted(final Exception e, final Document result) {
            if(e == null) {
                final Element root = result.getDocumentElement();
                final NodeList list = root.getElementsByTagName("error");
                // Any error element, whatever its text, leads to the login screen.
                if(list.getLength() > 0) {
                    //un errore del servizio e l'utente non risulta loggato
                    final Node nErr = list.item(0);
                    final String sErr = nErr.getTextContent();
                    fragment.getActivity().startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), 2405);
                } else {
                    //L'utente è ancora loggato
                    final NodeList results = root.getElementsByTagName("result");
                    // Requires at least one result element when no error is present; a result
                    // other than OK or KO does nothing and leaves the user on the dialog.
                    final Node nRes = results.item(0);
                    final String sRes = nRes.getTextContent();
                    //richiedo il token del profilo
                    if(sRes.equals("OK")) {
                    	// Sends the same token and coupon service id as query parameters, with
                    	// mode=custom.
                    	final String tokenurl = "https://accounts.example/Customer/s2sxml/getUserDataLight.jsp?token=" + TikiTaka.app.getToken() + "&srvc=" + TikiTaka.app.getSponsorCoupon().serviceId + "&mode=custom";
                        com.koushikdutta.ion.Ion.with(fragment.getActivity()).load(tokenurl).asDocument().setCallback(new TokenCallback(this));
                    }  else if(sRes.equals("KO")) {
                    	fragment.getActivity().startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), 2405);
                    }
                }
            } else {
                new AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.login_credentials_error_dialog_title)
                .setMessage(R.string.login_credentials_error_dialog_message)
                .setNeutralButton(R.string.login_credentials_error_dialog_button, new LoginErrorDismissListener(fragment)).show();
            }
        }
    }
