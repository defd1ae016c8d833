/*
 * Info menu dialog: it opens the credits and how-to dialogs, launches a link taken from string
 * resources in an external viewer, and toggles sound. createContentView must run before
 * setupListeners, which wires five views found in the stored dialogView. Each click plays the
 * system sound before the switch dispatches it.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.ThemeManager;
import it.mediaset.tikitaka.android.model.BaseDialogFragment;

public final class InfoDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	private View dialogView;
	
	@Override
	public final void setupListeners() {
		if (dialogView != null) {
	    	dialogView.findViewById(R.id.iv_close).setOnClickListener(this);
	    	dialogView.findViewById(R.id.btn_credits).setOnClickListener(this);
	    	dialogView.findViewById(R.id.btn_how_to_play).setOnClickListener(this);
	    	dialogView.findViewById(R.id.btn_our_apps).setOnClickListener(this);
	    	dialogView.findViewById(R.id.btn_sound).setOnClickListener(this);
		}
	}

	@Override
	public final void onClick(View v) {
    	SoundManager.getInstance().playEffect(R.raw.system);
		switch (v.getId()) {
		case R.id.iv_close:
			dialog.dismiss();
			break;
		case R.id.btn_credits:
	    	// Child dialogs are shown through the same fragment manager, on top of this one, which
	    	// stays open.
	    	new CreditsDialog().showDialog(getFragmentManager());
			break;
		case R.id.btn_how_to_play:
	    	new HowToDialogFragment().showDialog(getFragmentManager());
			break;
		case R.id.btn_our_apps:{
			Analytics.getInstance();
			Analytics.trackEvent(getActivity(), "LeNostreApp", "Link");
	    	// ACTION_VIEW with the link URI lets the system pick the app that handles it.
	    	Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(getString(R.string.our_app_link)));
			startActivity(i);
			break;
		}
		case R.id.btn_sound:
	    	// Flips the stored preference, then reads it back so the analytics label and the
	    	// button text reflect the new state.
	    	SoundManager.getInstance().setSoundEnabled(getActivity(), !SoundManager.getInstance().isSoundEnabled());
	    	
	    	if (SoundManager.getInstance().isSoundEnabled()) {
 		    	Analytics.getInstance();
				Analytics.trackEvent(getActivity(), "Suono", "ON");
				((Button)v).setText(R.string.btn_sound_on);
	    	} else {
 		    	Analytics.getInstance();
				Analytics.trackEvent(getActivity(), "Suono", "OFF");
				((Button)v).setText(R.string.btn_sound_off);
	    	}
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public final View createContentView(LayoutInflater inflater) {
		// Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed; the dialog must
		// already exist when the content view is built.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		Analytics.getInstance();
		Analytics.trackPageView(getActivity(), "Info", "Info", "Info");
		View v = inflater.inflate(R.layout.dialog_fragment_info, null);

        Button btn = (Button) v.findViewById(R.id.btn_sound);
        // The label starts from the current sound setting, so it matches what the first tap will
        // toggle.
        if (SoundManager.getInstance().isSoundEnabled()) {
			btn.setText(R.string.btn_sound_on);
    	} else {
			btn.setText(R.string.btn_sound_off);
    	}
		
        TextView tv = (TextView) v.findViewById(R.id.tv_dialog_title);
        tv.setTextColor(ThemeManager.getInstance().menuTitleColor);
        
        dialogView = v;
		return v;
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
