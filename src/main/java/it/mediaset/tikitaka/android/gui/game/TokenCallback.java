/*
 * Handles the profile-data reply that SessionCheckCallback requests and decides how the sponsor
 * game flow ends. A token in the reply is stored with the coupon's service id, and the game opens
 * through FreeCreditsDialog.openSponsorGame. Error ERR-005 instead loads the profiling page in the
 * fragment's WebView with the JavaScript bridge attached. Other errors and failed requests show
 * the login-error alert.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.app.AlertDialog;
import android.view.View;

import com.koushikdutta.async.future.FutureCallback;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class TokenCallback implements FutureCallback<Document> {
		/**
		 * Used only to reach the dialog through its fragment field.
		 */
		private final SessionCheckCallback sessionCheck;
		
		TokenCallback(final SessionCheckCallback c) {
			sessionCheck = c;
		}
		
        @Override
        public final void onCompleted(final Exception e, final Document response) {
            if(e == null) {
                final Element root = response.getDocumentElement();
                //controllo errore
                final NodeList list = root.getElementsByTagName("error");
                if(list.getLength() > 0) {
                    //un errore del servizio
                    final Node nErr = list.item(0);
                    final String sErr = nErr.getTextContent();
                    if(sErr.equals("ERR-005")) {
                        // Saving the service id before profiling makes the next sponsor click
                        // match the saved id, so it takes the session-check path instead of the
                        // login screen.
                        TikiTaka.app.setSavedServiceId(TikiTaka.app.getSponsorCoupon().serviceId);
                        sessionCheck.fragment.webView.setVisibility(View.VISIBLE);
                        sessionCheck.fragment.webView.getSettings().setJavaScriptEnabled(true);
                        // JavaScript and the bridge are set up before loadUrl so the profiling
                        // page can call SecondScreenInterface as soon as it loads.
                        sessionCheck.fragment.webView.addJavascriptInterface(sessionCheck.fragment.secondScreenBridge, "SecondScreenInterface");
                        final String profilingurl = "https://accounts.example/Customer/Servizi/internal/dynamic/registrationCheck.jsp?srvc=" + TikiTaka.app.getSponsorCoupon().serviceId + "&portal=newmobile&token=" + TikiTaka.app.getToken() + "&os=android";
                        sessionCheck.fragment.webView.loadUrl(profilingurl);
                        // Each return ends its branch so the trailing alert, which is for a failed
                        // request, is not shown as well.
                        return;
                    } else {
                        new AlertDialog.Builder(sessionCheck.fragment.getActivity())
                        .setTitle(R.string.login_credentials_error_dialog_title)
                        .setMessage(R.string.login_credentials_error_dialog_message)
                        .setNeutralButton(R.string.login_credentials_error_dialog_button, new LoginErrorDismissListener(sessionCheck.fragment)).show();
                        return;
                    }
                }
                //se non c'è l'errore ha profilato il token
                final String profiletoken = root.getElementsByTagName("token").item(0).getTextContent();
                TikiTaka.app.setToken(profiletoken);
                TikiTaka.app.setSavedServiceId(TikiTaka.app.getSponsorCoupon().serviceId);
                
                sessionCheck.fragment.openSponsorGame();
                return;
            }
            // Reached only when e is non-null, meaning the request itself failed.
            new AlertDialog.Builder(sessionCheck.fragment.getActivity())
            .setTitle(R.string.login_credentials_error_dialog_title)
            .setMessage(R.string.login_credentials_error_dialog_message)
            .setNeutralButton(R.string.login_credentials_error_dialog_button, new LoginErrorDismissListener(sessionCheck.fragment)).show();
        }
    }
