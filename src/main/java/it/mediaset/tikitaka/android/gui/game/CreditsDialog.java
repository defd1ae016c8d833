/*
 * Shows the credits dialog: it inflates its layout, colours the title and text from the theme,
 * fills in the installed app version, and lets the close icon dismiss it.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.ThemeManager;
import it.mediaset.tikitaka.android.model.BaseDialogFragment;

public final class CreditsDialog extends BaseDialogFragment implements View.OnClickListener {
	
	/** The root view. */
	private View rootView;


	@Override
	public final void setupListeners() {
		
		// rootView is null until createContentView has run, and then no listener is attached.
		if (rootView != null) {
	        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
		}
                
	}	

	@Override
	public final void onClick(final View v) {
		
		SoundManager.getInstance().playEffect(R.raw.system);
		
		switch (v.getId()) {
		
		case R.id.iv_close:
			
			dialog.dismiss();
			
			break;
				
		default:
			break;
		}
		
	}

	

	



	

	

	@Override
	public final View createContentView(final LayoutInflater inflater) {
		
		Analytics.getInstance();
		Analytics.trackPageView(getActivity(), "Info", "Credits", "Credits");
		
		View fragmentView = inflater.inflate(R.layout.dialog_fragment_credits, null);
		
		
		((TextView) fragmentView.findViewById(R.id.tv_dialog_title)).setTextColor(ThemeManager.getInstance().menuTitleColor);
		
		((TextView) fragmentView.findViewById(R.id.tv_app_name)).setTextColor(ThemeManager.getInstance().menuContentColor);
		((TextView) fragmentView.findViewById(R.id.tv_subtitle)).setTextColor(ThemeManager.getInstance().menuContentColor);
		((TextView) fragmentView.findViewById(R.id.tv_developed_by)).setTextColor(ThemeManager.getInstance().menuContentColor);
		((TextView) fragmentView.findViewById(R.id.tv_collaboration)).setTextColor(ThemeManager.getInstance().menuContentColor);
		((TextView) fragmentView.findViewById(R.id.tv_version)).setTextColor(ThemeManager.getInstance().menuContentColor);
		
		// This fallback label is shown if the package lookup below fails.
		String versionName = "Versione 1.0";
		
		PackageInfo packageInfo = null;
		try {
			// Flags 0 ask only for basic package info, which is enough to read versionName.
			packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The failure is only printed; packageInfo stays null and the fallback label is kept.
			e.printStackTrace();
		}
		
		if (packageInfo != null) {
		
			versionName = packageInfo.versionName;
	
		}
		
		
		final String versionStringFromResource = getString(R.string.credits_version);
		// The credits_version resource holds a _VERSIONE_ placeholder; for example, if the
		// resource reads "Versione _VERSIONE_" and versionName is "2.3", the label becomes
		// "Versione 2.3".
		String versionString = versionStringFromResource.replace("_VERSIONE_", versionName);
		
		((TextView) fragmentView.findViewById(R.id.tv_version)).setText(versionString);
		
		rootView = fragmentView;
		
		return fragmentView;
		
	}
	
	@Override
	protected final float getDialogWidthRatio() {
		
		// The same width ratio as the store dialog, so both dialogs open at the same width.
		return 0.9f;
	}
	
	@Override
	protected final int getBackgroundColor() {
		
		return ThemeManager.getInstance().menuBackgroundColor;
	}


}
