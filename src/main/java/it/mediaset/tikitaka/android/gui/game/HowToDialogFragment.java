/*
 * Shows the how-to-play dialog. createContentView logs a page view, inflates the layout, colours
 * the title and body text from the current theme, and keeps the view so that setupListeners can
 * hook up the close icon. A click on that icon plays the system sound and dismisses the dialog.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.ThemeManager;
import it.mediaset.tikitaka.android.model.BaseDialogFragment;

public final class HowToDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	private View dialogView;
	
	@Override
	public final void setupListeners() {
		// This is null until createContentView has run; without the check, the lookup would throw.
		if (dialogView != null) {
	    	dialogView.findViewById(R.id.iv_close).setOnClickListener(this);
		}
	}

	@Override
	public final void onClick(View v) {
    	SoundManager.getInstance().playEffect(R.raw.system);
		switch (v.getId()) {
		case R.id.iv_close:
			dialog.dismiss();
			break;
		}
	}

	@Override
	public final View createContentView(LayoutInflater inflater) {
		Analytics.getInstance();
		Analytics.trackPageView(getActivity(), "Info", "ComeSiGioca", "ComeSiGioca");
		View v = inflater.inflate(R.layout.dialog_fragment_howto, null);

        // Both text colours come from the theme manager's menu colours, matching the background
        // returned below.
        TextView tv = (TextView) v.findViewById(R.id.tv_dialog_title);
        TextView tvContent = (TextView) v.findViewById(R.id.tv_dialog_content);
        tv.setTextColor(ThemeManager.getInstance().menuTitleColor);
        tvContent.setTextColor(ThemeManager.getInstance().menuContentColor);
        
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
