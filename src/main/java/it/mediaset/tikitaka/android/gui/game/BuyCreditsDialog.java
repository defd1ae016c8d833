/*
 * Builds the store dialog, which lists credit packs from the BillingManager singleton and has two
 * buttons: one opens the free-credits dialog and one starts the sponsor game. createContentView
 * inflates the layout, attaches the product adapter and keeps the root view, sponsor button and
 * overlay web view in fields. setupListeners does nothing until createContentView has set
 * rootView. The sponsor button takes one of three paths: it starts the game directly, it checks
 * the saved session through SessionResponseCallback and then UserDataCallback, or it opens the
 * login screen. Those callbacks reach back into overlayWebView, jsInterface and openSponsorGame,
 * and purchase results return through onActivityResult.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.ThemeManager;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.util.BillingManager;
import it.mediaset.tikitaka.android.util.JsInterface;
import it.mediaset.tikitaka.android.util.ShareUtils;
import it.mediaset.tikitaka.android.gui.activity.LoginActivity;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.gui.activity.SponsorGameActivity;
import it.mediaset.tikitaka.android.model.BaseDialogFragment;

public final class BuyCreditsDialog extends BaseDialogFragment implements View.OnClickListener {
	
    /**
     * the web view used to open the registration url for sponsor game
     */
    WebView overlayWebView;
    
    /**
     * javascript interface passed to the overlay webview
     */
    JsInterface jsInterface;
    
    /**
     * the button to play sponsor mode
     */
    private Button sponsorButton;
    
	/** The root view. */
	private View rootView;


    @Override
    public final void onActivityResult(final int reqCode, final int resCode, final Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        // back from the login screen with a successful result: start the sponsor game
        if (reqCode == 2405 && resCode == 1) {
            getActivity().startActivity(new Intent(getActivity(), SponsorGameActivity.class));
        }

        // Pass on the activity result to the helper for handling
        if (reqCode == BillingManager.REQUEST_CODE) {
            BillingManager.getInstance().handleActivityResult(reqCode, resCode, data);
        }

    }

	

	@Override
	public final void setupListeners() {



		// rootView stays null until createContentView runs, so calling this earlier attaches no
		// listeners; the product list gets its own item listener bound to this dialog.
		if (rootView != null) {
			final ListView lvProducts = (ListView) rootView.findViewById(R.id.lv_product_container);
			lvProducts.setOnItemClickListener(new ProductItemClickListener(this));
	        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
	        rootView.findViewById(R.id.btn_free_credits).setOnClickListener(this);
	        rootView.findViewById(R.id.btn_sponsor_game).setOnClickListener(this);
		}
	}	

	@Override
	public final void onClick(final View v) {
		
		SoundManager.getInstance().playEffect(R.raw.system);
		
		switch (v.getId()) {
		
		case R.id.iv_close:
			
			dialog.dismiss();
			
			break;
			
		case R.id.btn_free_credits:
			
			new FreeCreditsDialog().showDialog(getFragmentManager());
			
			break;
			
		case R.id.btn_sponsor_game:
			
			
			

			
			
			// A coupon with no service id needs no account: the stored token is cleared and the
			// sponsor game starts without any session check.
			if (TikiTaka.app.getSponsorCoupon().serviceId == null) {
				
				TikiTaka.app.setToken(null);
				getActivity().startActivity(new Intent(getActivity(), SponsorGameActivity.class));
				
			} else {
				

				// A matching saved service id means a session was checked for this service before,
				// so the stored token is sent as a POST to the session-check endpoint and the XML
				// reply is handled by SessionResponseCallback.
				if (TikiTaka.app.getSponsorCoupon().serviceId.equals(TikiTaka.app.getSavedServiceId())) {
					
					
				
					Ion.with(getActivity())
					   .load("https://accounts.example/Customer/s2sxml/checkSession.jsp")
					   .setBodyParameter("token", TikiTaka.app.getToken())
					   .setBodyParameter("srvc", TikiTaka.app.getSponsorCoupon().serviceId)
					   .asDocument()
					   .setCallback(new SessionResponseCallback(this));

				} else { 
					
					// A token held for a different service id is dropped before the login screen
					// opens, so it is not posted for the new service.
					TikiTaka.app.setToken(null);

					
					// launch login activity
					getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 2405);
					
				}
				
			}
			
			break;
				
		default:
			break;
		}
		
	}

	
	
	
	/**
	 * The host activity is cast to NormalGameActivity, so showing this dialog from any other
	 * activity throws ClassCastException on dismiss.
	 */
	@Override
	public final void onDismiss(final DialogInterface dialog) {

        ((NormalGameActivity) getActivity()).onDialogDismissed();
		
		super.onDismiss(dialog);
		
	}




    /**
     * Called by UserDataCallback once the user data request succeeds; it hides the registration
     * overlay before leaving for the sponsor game.
     */
    public final void openSponsorGame() {


        overlayWebView.setVisibility(View.GONE);
        getActivity().startActivity(new Intent(getActivity(), SponsorGameActivity.class));

    }



	

	@Override
	protected final float getDialogWidthRatio() {
		
		// The same 0.9 width ratio as the credits dialog, handed to BaseDialogFragment.
		return 0.9f;
	}


	@Override
	public final View createContentView(final LayoutInflater inflater) {
		Analytics.getInstance();
		Analytics.trackPageView(getActivity(), "AcquistaCrediti", "AcquistaCrediti", "AcquistaCrediti");
		
		View fragmentView = inflater.inflate(R.layout.dialog_fragment_store, null);
		
		
		ListView lvProducts = (ListView) fragmentView.findViewById(R.id.lv_product_container);
		lvProducts.setAdapter(new ProductAdapter(this));
		
		
		sponsorButton = (Button) fragmentView.findViewById(R.id.btn_sponsor_game);
		// A credits badge built by ShareUtils.createCreditsBadge with the count 10 is drawn at the
		// right end of the sponsor button.
		sponsorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ShareUtils.createCreditsBadge(getActivity(), 10), null);

		((TextView) fragmentView.findViewById(R.id.tv_dialog_title)).setTextColor(ThemeManager.getInstance().menuTitleColor);
		
		// Kept for setupListeners, which looks the clickable views up from it.
		rootView = fragmentView;
	
		overlayWebView = (WebView) fragmentView.findViewById(R.id.wv_overlay);
		jsInterface = new JsInterface(this);

		return fragmentView;
		
	}
	
	@Override
	protected final int getBackgroundColor() {
		
		return ThemeManager.getInstance().menuBackgroundColor;
	}

	
    /**
     * Called on each resume of this fragment.
     * It hides the sponsor button unless sponsor play is available.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Visibility is only ever set to GONE here, so the layout decides when the button is
        // shown, and a hidden button stays hidden for this view.
        if (!TikiTaka.app.isSponsorGameEnabled() ||
            !TikiTaka.app.isSponsorGameAvailable()) {
            sponsorButton.setVisibility(View.GONE);
        }

    }
    

    @Override
    public final void onStop() {
        super.onStop();


        // If the registration overlay is still visible when the dialog stops, a Registrazione
        // event with KO is tracked.
        if (overlayWebView.getVisibility() == View.VISIBLE) {

			Analytics.getInstance();
			Analytics.trackEvent(getActivity(), "Registrazione", "KO");
			
        }

    }
}
