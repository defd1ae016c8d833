/*
 * Handles the XML reply of the session check started by the sponsor button. Any error element, or
 * a result of KO, sends the user to login with request code 2405. A result of OK requests the
 * light user data, and UserDataCallback handles that reply. The fragment field is package-private
 * because UserDataCallback reaches the dialog through it.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.app.AlertDialog;
import android.content.Intent;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.LoginActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SessionResponseCallback implements FutureCallback<Document> {
	
	
	
	/**
	 * The fragment.
	 */
	final BuyCreditsDialog fragment;

	
	/**
	 * Instantiates a new session response callback.
	 *
	 */
	SessionResponseCallback(final BuyCreditsDialog f) {
		// Keeps the dialog so that both this callback and UserDataCallback can use its activity,
		// overlay and openSponsorGame.
		this.fragment = f;
	}
	
	@Override
    public void onCompleted(final Exception e, final Document resultDocument) {
		
                                                    		    	   
		// A network or parse failure shows the credentials dialog, as UserDataCallback does.
		if (e == null) {
			
	                Element result = resultDocument.getDocumentElement();
	
	                // getElementsByTagName searches every depth below the root element, not only
	                // its direct children.
	                NodeList errors = result.getElementsByTagName("error");
								
                               // Any error element sends the user to login, whatever its code.
                               if (errors.getLength() > 0) {
                               	
                               	 
                                   String errCode = errors.item(0).getTextContent();
                                   
                                
	                                	fragment.getActivity().startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), 2405);
	
               				
                                    } else {
                                        // The first result element decides the outcome; a value
                                        // other than OK or KO leads to no action.
                                        NodeList checkList = result.getElementsByTagName("result");

                                        String check = checkList.item(0).getTextContent();

                                            														
                                        if (check.equals("OK")) {

                                        	
                                        	// The token and the coupon's service id go into the
                                        	// query string of a GET, while the session check sent
                                        	// them as POST body parameters.
                                        	final String urlGetUserDataLight = "https://accounts.example/Customer/s2sxml/getUserDataLight.jsp?"
													+ "token=" + TikiTaka.app.getToken() + "&"
													+ "srvc=" + TikiTaka.app.getSponsorCoupon().serviceId + "&"
													+ "mode=custom";

													
											  Ion.with(fragment.getActivity())
											    .load(urlGetUserDataLight)
											    .asDocument()
											    .setCallback(new UserDataCallback(this));
										
													
									} else if (check.equals("KO")) {

                                        	      fragment.getActivity().startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), 2405);

                                            }

                                        }


                                    } else {
                                        // Reached when the request or XML parsing failed, so e is
                                        // not null and there is no document to read.
                                        new AlertDialog.Builder(fragment.getActivity())
                                                .setTitle(R.string.login_credentials_error_dialog_title)
                                                .setMessage(R.string.login_credentials_error_dialog_message)
                                                .setNeutralButton(R.string.login_credentials_error_dialog_button, null).show();
                                    }
	
		
		
	}



}
