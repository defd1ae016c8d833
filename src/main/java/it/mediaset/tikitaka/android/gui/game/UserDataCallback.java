/*
 * Handles the light user data reply requested after a session check returned OK. On success it
 * stores the returned token and the coupon's service id, then opens the sponsor game through the
 * dialog. An ERR-005 error instead shows the registration page in the dialog's overlay web view
 * with a JavaScript bridge. Any other error code, and any request failure, shows the credentials
 * error alert. Saving the service id in both the success and ERR-005 paths makes the next sponsor
 * tap take the session-check path in BuyCreditsDialog rather than the login path.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.koushikdutta.async.future.FutureCallback;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class UserDataCallback implements FutureCallback<Document> {
	
	/**
	 * The session callback that started this request.
	 */
	final SessionResponseCallback sessionResponse;

	
	/**
	 * Instantiates a new user data callback.
	 *
	 */
	UserDataCallback(final SessionResponseCallback sessionresponse) {
		// The session callback is kept only to reach its fragment, the store dialog.
		this.sessionResponse = sessionresponse;
	}
	
	@Override
    public void onCompleted(final Exception e, final Document resultDocument) {

	       if (e == null) {

                Element resUserDataLight = resultDocument.getDocumentElement();

                NodeList errUserDataLight = resUserDataLight.getElementsByTagName("error");
				
				
										if (errUserDataLight.getLength() > 0) {
											
							    			 String errCodeUserDataLight = errUserDataLight.item(0).getTextContent();

			                    // ERR-005 is the only error code handled here; every other code
			                    // falls to the alert below.
			                    if (errCodeUserDataLight.equals("ERR-005")) {
												
									                // The service id is saved before the registration
									                // page opens, so the next tap on the sponsor button
									                // checks the session and skips login.
									                TikiTaka.app.setSavedServiceId(TikiTaka.app.getSponsorCoupon().serviceId);
													sessionResponse.fragment.overlayWebView.setVisibility(View.VISIBLE);														
													// JavaScript is enabled and the interface is
													// attached before loadUrl, so the page can call
													// SecondScreenInterface as soon as it loads.
													sessionResponse.fragment.overlayWebView.getSettings().setJavaScriptEnabled(true);
													sessionResponse.fragment.overlayWebView.addJavascriptInterface(sessionResponse.fragment.jsInterface, "SecondScreenInterface");															
													// The query carries the coupon's service id, fixed
													// portal and os values, and the current token.
													String urlCheckIntCode = "https://accounts.example/Customer/Servizi/"
															+ "internal/dynamic/registrationCheck.jsp?srvc="
										                                                       + TikiTaka.app.getSponsorCoupon().serviceId + "&portal=newmobile&"
								                        + "token=" + TikiTaka.app.getToken() 
								                        + "&os=android";																											
												    sessionResponse.fragment.overlayWebView.loadUrl(urlCheckIntCode);
												
												} else {
													
												
												// error
												AlertDialog.Builder openDialog;												
                                            	// For any other error code the alert's button only
                                            	// dismisses it, and the user stays in the store
                                            	// dialog.
                                            	openDialog = new AlertDialog.Builder(sessionResponse.fragment.getActivity());
                                                 
                                                 openDialog.setTitle(R.string.login_credentials_error_dialog_title)
                                                           .setMessage(R.string.login_credentials_error_dialog_message)
                                                           .setNeutralButton(R.string.login_credentials_error_dialog_button, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(final DialogInterface dialog, final int which) {
                                                    	
                                                        dialog.dismiss();
                                                        
                                                    }
                                                }).show();

												}
								
							
		                } else {

                                // The first token element of the reply replaces the stored token,
                                // and later session checks post this new value.
                                TikiTaka.app.setToken(resultDocument.getDocumentElement().getElementsByTagName("token").item(0).getTextContent());

                                TikiTaka.app.setSavedServiceId(TikiTaka.app.getSponsorCoupon().serviceId);
								
								
								// openSponsorGame hides the overlay and then starts
								// SponsorGameActivity.
								sessionResponse.fragment.openSponsorGame();
							
							
						}
							
							

	                } else {
	                	
                        // The request or parsing failed, so the same credentials alert is shown
                        // without reading any reply.
                        AlertDialog.Builder openDialog;
                        openDialog = new AlertDialog.Builder(sessionResponse.fragment.getActivity());
                         
                         openDialog.setTitle(R.string.login_credentials_error_dialog_title)
                                   .setMessage(R.string.login_credentials_error_dialog_message)
                                   .setNeutralButton(R.string.login_credentials_error_dialog_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                            	
                                dialog.dismiss();
                                
                            }
                        }).show();
	                	
	                	
            }				                            

            
	}

}
