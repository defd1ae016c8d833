/*
 * Shows the paid hint menu: a close icon and two hint buttons whose cost badges are drawn in
 * createContentView. A tap checks the app-wide credit balance and asks the activity's game
 * fragment to apply the hint. Only on success does it charge credits, refresh the activity's
 * display, log an analytics event and dismiss. A failure opens an alert whose listener either
 * closes this dialog or offers to buy credits. setupListeners relies on the dialogView that
 * createContentView stores.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.ThemeManager;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.model.BaseDialogFragment;
import it.mediaset.tikitaka.android.util.ShareUtils;

public final class HintsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	private NormalGameActivity activity;
	private View dialogView;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this dialog may only be attached to a NormalGameActivity; onClick relies
		// on it to reach the game fragment and to refresh credits.
		this.activity = (NormalGameActivity) activity;
	}


	@Override
	public final void setupListeners() {
		// Skipped while no content view has been created, since the buttons are looked up inside
		// it.
		if (dialogView != null) {
	    	Button btnWrongLetter = (Button)dialogView.findViewById(R.id.btn_hint_wrong_letter);
	    	Button btnAddLetter = (Button)dialogView.findViewById(R.id.btn_hint_add_letter);
	    	ImageView iv = (ImageView)dialogView.findViewById(R.id.iv_close);
	    	
	    	iv.setOnClickListener(this);
	    	btnWrongLetter.setOnClickListener(this);
	    	btnAddLetter.setOnClickListener(this);
		}
	}

	@Override
	public final void onClick(View v) {
    	SoundManager.getInstance().playEffect(R.raw.system);
		switch (v.getId()) {
		case R.id.iv_close:
			getCurrentDialog().dismiss();
			break;
    	case R.id.btn_hint_wrong_letter:
    		// The balance must be at least 80, the amount charged below. With 79 credits the
    		// not-enough dialog opens and the hint is not attempted; with exactly 80 it proceeds.
    		if(TikiTaka.app.getCredits()<Math.abs(-80)){
    			showNotEnoughCreditsDialog();
    			break;
    		}
    		// Credits are deducted only when clearTwoLetters() returns true. Otherwise the
    		// no-letter dialog shows and nothing is charged.
    		if(activity.getGameFragment().clearTwoLetters()){
    			TikiTaka.app.addCredits(-80);
    			activity.refreshCredits();
				Analytics.getInstance();
    			Analytics.trackEvent(getActivity(), "Aiuto|CancellaLettera", String.valueOf(-80));
    			dialog.dismiss();
    		}
    		else
    			showNoLetterDialog();
    		break;
    	case R.id.btn_hint_add_letter:
    		// Same gate for the 60-credit hint: a balance of 59 stops here.
    		if(TikiTaka.app.getCredits()<Math.abs(-60)){
    			showNotEnoughCreditsDialog();
    			break;
    		}
    		// As above, the charge and credits refresh happen only if showHint() returns
    		// true.
    		if(activity.getGameFragment().showHint()){
    			TikiTaka.app.addCredits(-60);
    			activity.refreshCredits();
				Analytics.getInstance();
    			Analytics.trackEvent(getActivity(), "Aiuto|AggiungiLettera", String.valueOf(-60));
    			dialog.dismiss();
    		}
    		else
    			showNoLetterDialog();
    		break;
    	}
	}

	@Override
	public final View createContentView(LayoutInflater inflater) {
		Analytics.getInstance();
		Analytics.trackPageView(getActivity(), "Aiuto", "Aiuto", "Aiuto");
		View v = inflater.inflate(R.layout.dialog_fragment_hints, null);

        TextView tv = (TextView) v.findViewById(R.id.tv_dialog_title);
        tv.setTextColor(ThemeManager.getInstance().menuTitleColor);
        
        ((Button)v.findViewById(R.id.btn_hint_wrong_letter)).setCompoundDrawablesWithIntrinsicBounds(null, null, ShareUtils.createCreditsBadge(getActivity(), 80), null);
        ((Button)v.findViewById(R.id.btn_hint_add_letter)).setCompoundDrawablesWithIntrinsicBounds(null, null, ShareUtils.createCreditsBadge(getActivity(), 60), null);
        
        dialogView = v;
		return v;
	}

	private void showNoLetterDialog(){
		// Its neutral button dismisses this hints dialog as well.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.no_letter_dialog_title).setMessage(R.string.no_letter_dialog_body).setNeutralButton(R.string.no_letter_dialog_ok, new NoLetterDialogListener(this));
		builder.show();
	}
	
	private void showNotEnoughCreditsDialog(){
		// Its neutral button opens the credit purchase dialog and closes this one.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.not_enought_credits_dialog_title).setMessage(R.string.not_enought_credits_dialog_body).setNeutralButton(R.string.not_enought_credits_dialog_ok, new NotEnoughCreditsDialogListener(this));
		builder.show();
	}

	@Override
	protected final float getDialogWidthRatio() {
		return 0.9f;
	}

	@Override
	protected final int getBackgroundColor() {
		return ThemeManager.getInstance().menuBackgroundColor;
	}
	
}
