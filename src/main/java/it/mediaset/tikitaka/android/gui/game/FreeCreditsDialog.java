/*
 * Dialog fragment offering free credits for four actions: watching a video advert, sharing on
 * Facebook, tweeting, or playing a sponsor game after a server login and profiling check. onClick
 * starts each flow. Results come back through the ad SDK callbacks, which hand view work to small
 * Runnable classes, and through the Facebook session callback call with its feed dialog listener.
 * onActivityResult and the Ion callbacks SessionCheckCallback and TokenCallback also return
 * results, and all of these reach into this fragment's package-visible fields. createContentView
 * must run before setupListeners and onResume, which rely on rootView and sponsorButton, and every
 * reward ends in addCredits.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvozo.android.sdk.AdListener;
import com.pelvozo.android.sdk.AdView;
import com.pelvozo.android.sdk.AdViewDelegate;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;

import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.ThemeManager;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.util.JsInterface;
import it.mediaset.tikitaka.android.util.ShareUtils;
import it.mediaset.tikitaka.android.gui.activity.LoginActivity;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.gui.activity.SponsorGameActivity;
import it.mediaset.tikitaka.android.model.BaseDialogFragment;

import java.util.Map;

public final class FreeCreditsDialog extends BaseDialogFragment implements View.OnClickListener, AdViewDelegate.RequestListener, AdListener, Session.StatusCallback {

	/**
	 * Inflated content view; helper classes look buttons up through it to refresh their enabled
	 * state after a reward.
	 */
	View rootView;
	/**
	 * Created in onCreate and forwarded each lifecycle call below, so it is null before onCreate.
	 */
	private UiLifecycleHelper lifecycleHelper;
	
	/**
	 * Holds the ad built by the latest setupAd call; each video click replaces it, and the
	 * runnables detach it without nulling it.
	 */
	AdView adView;
	/**
	 * Overlay that TokenCallback shows for profiling; onStop treats it still being visible as an
	 * abandoned registration.
	 */
	WebView webView;
	FrameLayout adContainer;
	/**
	 * Attached to webView as SecondScreenInterface by TokenCallback.
	 */
	JsInterface secondScreenBridge;
	
	private Button sponsorButton;
	
	/**
	 * Set by AdCloseRunnable after the first video reward and cleared by the close button.
	 */
	boolean adCompleted = false;

	/**
	 * Inflates the layout and puts credit badges on the buttons: 5 for Twitter and Facebook, 10
	 * for video and sponsor game. The badges for video and shares match the amounts those flows
	 * pay. Share buttons start enabled only while the app reports them available, and listeners
	 * are attached separately in setupListeners.
	 */
	@Override
	public final View createContentView(final LayoutInflater inflater) {
		Analytics.getInstance();
		Analytics.trackPageView(getActivity(), "AcquistaCrediti", "CreditiGratis", "CreditiGratis");
		
        final View v = inflater.inflate(R.layout.dialog_fragment_free_credits, null);
        
        final Button twBtn = (Button) v.findViewById(R.id.btn_tw_share);
        final Button fbBtn = (Button) v.findViewById(R.id.btn_fb_share);
        final Button videoBtn = (Button) v.findViewById(R.id.btn_video);
        twBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, ShareUtils.createCreditsBadge(getActivity(), 5), null);
        fbBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, ShareUtils.createCreditsBadge(getActivity(), 5), null);
        videoBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, ShareUtils.createCreditsBadge(getActivity(), 10), null);
        
        sponsorButton = (Button) v.findViewById(R.id.btn_sponsor_game);
        sponsorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ShareUtils.createCreditsBadge(getActivity(), 10), null);
        
        ((TextView)v.findViewById(R.id.tv_dialog_title)).setTextColor(ThemeManager.getInstance().menuTitleColor);
        
        adContainer = (FrameLayout) v.findViewById(R.id.fl_video_container);
        
        for (final Object fragment : getFragmentManager().getFragments()) {
        	
        }
        
        fbBtn.setEnabled(TikiTaka.app.isFacebookShareAvailable());
        twBtn.setEnabled(TikiTaka.app.isTwitterShareAvailable());
        
        webView = (WebView) v.findViewById(R.id.wv_overlay);
        // The bridge is only created here; TokenCallback attaches it to the WebView when the
        // profiling page is needed.
        secondScreenBridge = new JsInterface(this);
        
        rootView = v;
        return v;
    }
	
	@Override
	protected final int getBackgroundColor() {
		return ThemeManager.getInstance().menuBackgroundColor;
	}

	@Override
	protected final float getDialogWidthRatio() {
		return .9f;
	}

	/**
	 * Guarded on rootView because it depends on createContentView having run; all five controls
	 * route to onClick.
	 */
	@Override
	public final void setupListeners() {
		if (rootView != null) {
			rootView.findViewById(R.id.btn_tw_share).setOnClickListener(this);
			rootView.findViewById(R.id.btn_fb_share).setOnClickListener(this);
			rootView.findViewById(R.id.btn_video).setOnClickListener(this);
			rootView.findViewById(R.id.iv_close).setOnClickListener(this);
			rootView.findViewById(R.id.btn_sponsor_game).setOnClickListener(this);
		}
	}

	@Override
	public final void onClick(View v) {
		SoundManager.getInstance().playEffect(R.raw.system);
		switch (v.getId()) {
		case R.id.iv_close:
			adCompleted = false;
			dialog.dismiss();
			break;
		case R.id.btn_video:
			Analytics.getInstance();
			Analytics.trackEvent(getActivity(), "OpenAdvVideoButtonPressed");
			
			// Empties the container so only the fresh ad from setupAd is attached; loading results
			// then arrive through the AdListener and RequestListener callbacks below.
			adContainer.removeAllViews();
			setupAd(getActivity());
			
			if (adView != null) {
				adContainer.addView(adView);
			} else {
				Toast.makeText(getActivity(), "Video non disponibile", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_fb_share:
			// Opening the session, with login UI allowed, continues asynchronously in call once
			// the session state changes.
			if (TikiTaka.app.isFacebookShareAvailable()) {
				Session.openActiveSession(getActivity(), true, this);
			}
			break;
		case R.id.btn_tw_share:
			if(TikiTaka.app.isTwitterShareAvailable()) {
				// The _LIVELLO_ placeholder is replaced by the current level, so level 7 puts 7
				// into the tweet; the reward arrives later in onActivityResult under request code
				// 2403.
				ShareUtils.shareOnTwitter(getActivity(), getString(R.string.share_free_credits_twitter).replace("_LIVELLO_", String.valueOf(TikiTaka.app.getCurrentLevel())), ShareUtils.getShareLink(getActivity()), getString(R.string.twitter_share_hashtag));  
			}
			break;
		case R.id.btn_sponsor_game:
			Analytics.getInstance();
			Analytics.trackEvent(getActivity(), "FreeSponsorGameButtonPressed");
			
			// There are three cases. A coupon with no service id clears the token and starts the
			// sponsor game directly. An id equal to the saved one first checks the stored token
			// with the server via SessionCheckCallback. Any other id clears the token and opens
			// login under request code 2405.
			if(TikiTaka.app.getSponsorCoupon().serviceId == null) {
				TikiTaka.app.setToken(null);
				getActivity().startActivity(new Intent(getActivity(), SponsorGameActivity.class));
			} else {
				final String srvc = TikiTaka.app.getSavedServiceId();
				if(TikiTaka.app.getSponsorCoupon().serviceId.equals(srvc)) {
					String sessioncheckurl = "https://accounts.example/Customer/s2sxml/checkSession.jsp";
					com.koushikdutta.ion.Ion.with(getActivity()).load(sessioncheckurl).setBodyParameter("token", TikiTaka.app.getToken()).setBodyParameter("srvc",  TikiTaka.app.getSponsorCoupon().serviceId).asDocument().setCallback(new SessionCheckCallback(this));
				} else {
					TikiTaka.app.setToken(null);
					getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 2405);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleHelper = new UiLifecycleHelper(getActivity(), this);
		lifecycleHelper.onCreate(savedInstanceState);
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2403) {
			addCredits(5);
			TikiTaka.app.markTwitterShared();
			
			Analytics.getInstance();
			Analytics.trackEvent(getActivity(), "Twitter", "OK");
			
			rootView.findViewById(R.id.btn_tw_share).setEnabled(TikiTaka.app.isTwitterShareAvailable());
		}
		
        if(requestCode == 2405 && resultCode == 1) {
            getActivity().startActivity(new Intent(getActivity(), SponsorGameActivity.class));
        }
        
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookShareCallback(this));
	}

	/**
	 * Single entry point for all rewards; the cast requires the host activity to be a
	 * NormalGameActivity so its credit display can be refreshed.
	 */
	final void addCredits(final int credits) {
		TikiTaka.app.addCredits(credits);
		((NormalGameActivity)getActivity()).refreshCredits();
	}
	
	@Override
	public final void call(final Session session, final SessionState state, final Exception exception) {
		if (state.isOpened()) {
			final Bundle postParams = new Bundle();
		    postParams.putString("name", getString(R.string.app_name));
		    postParams.putString("caption", getString(R.string.credits_subtitle));
		    postParams.putString("description", getString(R.string.share_free_credits_facebook).replace("_LIVELLO_", String.valueOf(TikiTaka.app.getCurrentLevel())));
		    postParams.putString("link", ShareUtils.getShareLink(getActivity()));
		    postParams.putString("picture", "http://static.example/app/tikitaka/tikitaka_share.png");
		    
		    final WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(getActivity(), Session.getActiveSession(), postParams)).setOnCompleteListener(new FeedDialogListener(this)).build();
		    feedDialog.show();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		lifecycleHelper.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		
		lifecycleHelper.onResume();
		
		if (!TikiTaka.app.isSponsorGameEnabled() || !TikiTaka.app.isSponsorGameAvailable()) {
			sponsorButton.setVisibility(View.GONE);
		}
		
		rootView.findViewById(R.id.btn_video).setEnabled(TikiTaka.app.isVideoAvailable());
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		lifecycleHelper.onDestroy();
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		lifecycleHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		
		if (webView.getVisibility() == View.VISIBLE) {
			Analytics.getInstance();
			Analytics.trackEvent(getActivity(), "Registrazione", "KO");
		}
	}
	
	/**
	 * Builds an AdView from three string resources and registers this fragment for both listener
	 * types; onClick attaches it to the container.
	 */
	private void setupAd(final Context context) {
		final Resources res = context.getResources();
		final String cid = res.getString(R.string.AdView_Settings_CID);
		final String mpo = res.getString(R.string.AdView_Settings_MPO);
		final String mpt = res.getString(R.string.AdView_Settings_MPT_INTERSTITIAL);
		final AdView ad = new AdView(context, cid, mpo, mpt);
		ad.setAdListener(this);
		ad.setRequestListener(this);
		this.adView = ad;
	}

	@Override
	public final boolean onClose() {
		if (adView != null) {
        	getActivity().runOnUiThread(new AdCloseRunnable(this));
        }
		return false;
	}

	@Override
	public final boolean onExpand() {
		
		return false;
	}

	@Override
	public final boolean onOpen() {
		
		return false;
	}

	@Override
	public final boolean onResize() {
		
		return false;
	}

	@Override
	public final void onCreateEvent() {
		
	}

	@Override
	public final void onLoadError(final boolean failFast) {
		Analytics.getInstance();
		Analytics.trackEvent(getActivity(), "Spot", "KO");
		showNoAdDialog();
	}

	@Override
	public final void onNoAdv() {
		if (adView != null) {
        	getActivity().runOnUiThread(new ClearAdRunnable(this));
        }
		Analytics.getInstance();
		Analytics.trackEvent(getActivity(), "Spot", "KO");
		showNoAdDialog();
	}

	@Override
	public final void onFailedToReceiveAd(final AdView failedView, final Exception error) {
		adContainer.removeAllViews();
        if (adView != null) {
            adContainer.removeView(adView);
        }
        
		Analytics.getInstance();
		Analytics.trackEvent(getActivity(), "Spot", "KO");
		showNoAdDialog();
	}

	@Override
	public final boolean onAdSkippedByFreq() {
		if (adView != null) {
        	getActivity().runOnUiThread(new HideAdRunnable(this));
        }
		
		new AlertDialog.Builder(getActivity())
		.setTitle(R.string.adv_freq_cap_dialog_title)
		.setMessage(R.string.adv_freq_cap_dialog_message)
		.setNeutralButton(R.string.adv_freq_cap_dialog_neutral, new FreqCapDismissListener(this)).show();
		
		Analytics.getInstance();
		Analytics.trackEvent(getActivity(), "Spot", "KO");
		
		return false;
	}
	
	/**
	 * Its button only dismisses the alert, leaving the credits dialog open for another try.
	 */
	private void showNoAdDialog() {
		new AlertDialog.Builder(getActivity())
		.setTitle(R.string.no_adv_dialog_title)
		.setMessage(R.string.no_adv_dialog_message)
		.setNeutralButton(R.string.no_adv_dialog_neutral, new NoAdDismissListener(this)).show();
	}

	@Override
	public final void onAdReLoadedByRefresh() {
		
	}

	@Override
	public final void onConfigurationLoaded() {
		
	}

	@Override
	public final void handleRequest(final String request) {
		
	}

	@Override
	public final void onPlayVideo() {
		
	}

	@Override
	public final void onOrientationProperties() {
		
	}

	@Override
	public final void onReceivedAd(final AdView receivedView) {
		
	}

	@Override
	public final void onReceivedThirdPartyRequest(final AdView requestView, final Map params, final Map customParams) {
		
	}

	/**
	 * Final step of the sponsor flow after TokenCallback stores a profiled token: hides the
	 * profiling overlay and starts the sponsor game.
	 */
	public final void openSponsorGame() {
		webView.setVisibility(View.GONE);
		getActivity().startActivity(new Intent(getActivity(), SponsorGameActivity.class));
	}
}
