/*
 * Shows the end-of-game dialog for a sponsor game, with the sponsor name, the answer text, an ad
 * banner and a button that closes the activity. createContentView builds and themes the view and
 * stores it in dialogView, which setupListeners and BounceRunnable later use to find the new game
 * container. While the fragment is resumed, a Timer runs BounceTask at a fixed rate so the button
 * keeps bouncing, and onPause cancels that timer.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.mediaset.tikitaka.android.AdBannerFactory;
import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.ThemeManager;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.config.AppConstants;
import it.mediaset.tikitaka.android.gui.activity.SponsorGameActivity;
import it.mediaset.tikitaka.android.model.BaseDialogFragment;
import it.mediaset.tikitaka.android.model.TGame;
import it.mediaset.tikitaka.android.model.TSponsorGame;

import java.util.Timer;

/** Game complete dialog. */
public final class GameCompletedFragment extends BaseDialogFragment
{
	
	/** Fragments activity. */
	SponsorGameActivity activity;
	
	/** Dialog content view. */
	View dialogView;
	
	/** Loaded game. */
	private TGame game;
	
	/** New game button bounce timer. */
	private Timer timer;
	
	
	@Override
	public final void onAttach(final Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type; CloseGameClickListener relies on this field to finish the activity.
		this.activity = (SponsorGameActivity) activity;
	}
	
	/** Button binding. */
	@Override
	public final void setupListeners()
	{
		// New Game button
		((LinearLayout) dialogView.findViewById(R.id.ll_new_game_container))
		        .setOnClickListener(new CloseGameClickListener(this));
	}
	
	@Override
	public final void onPause()
	{
		super.onPause();
		
		// The check covers a pause that happens before any resume has created a timer.
		if (timer != null)
		{
			timer.purge();
			timer.cancel();
		}
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		
		// Button bounce task
		timer = new Timer();
		// A new Timer is made on every resume because a cancelled java.util.Timer cannot schedule
		// tasks again. The bounce first fires after ANIMATION_DELAY and then repeats every
		// ANIMATION_PERIOD.
		timer.scheduleAtFixedRate(new BounceTask(this), AppConstants.ANIMATION_DELAY, AppConstants.ANIMATION_PERIOD);
	}
	
	@Override
	public final View createContentView(final LayoutInflater inflater)
	{
		
		// The goal sound and the analytics event run each time the content view is built.
		SoundManager.getInstance().playGoalSound();
		
		// Track level
		Analytics.getInstance();
		Analytics.trackEvent(getActivity(), "Game|LivelloSponsor", "OK");
		
		int ld;
		final View view = inflater.inflate(R.layout.dialog_fragment_game_completed, null);
		
		// The arguments must hold a TSponsorGame under the "GAME" key, or the cast fails.
		game = (TSponsorGame) getArguments().getSerializable("GAME");
		
		TextView tv = (TextView) view.findViewById(R.id.tv_level);
		final TextView ans = (TextView) view.findViewById(R.id.tv_answer);
		
		ld = R.string.sponsor_game_completed_tv_level;
		// The string concatenation turns a null sponsor name into the text "null" rather than
		// throwing.
		final String sponsorName = "" + TikiTaka.app.getSponsorCoupon().name;
		// The sponsor name fills the %SPONSOR_NAME% placeholder in the localized level text.
		final String completedLevelText = getString(ld).replace("%SPONSOR_NAME%", sponsorName);
		tv.setText(completedLevelText);
		
		// With cancel disabled, outside touches ignored and the back key consumed, the dialog can
		// be left only through the new game button.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new SponsorBackKeyListener(this));
		ans.setText(game.getResponseNotNormalized());
		
		final LinearLayout containerLayout = (LinearLayout) view.findViewById(R.id.ll_ad);
		// The ad banner is created for the hosting activity and appended to the ll_ad container.
		containerLayout.addView(AdBannerFactory.createAdView(getActivity()));
		
		// setupListeners and BounceRunnable reach the new game container through this field.
		dialogView = view;
		
		// The same tv variable is reused to apply the theme colors to the title, subtitle, level
		// and answer texts in turn.
		tv = (TextView) view.findViewById(R.id.tv_endgame_title);
		tv.setTextColor(ThemeManager.getInstance().endGameTextColor);
		
		tv = (TextView) view.findViewById(R.id.tv_endgame_subtitle);
		tv.setTextColor(ThemeManager.getInstance().endGameSubTextColor);
		
		tv = (TextView) view.findViewById(R.id.tv_level);
		tv.setTextColor(ThemeManager.getInstance().endGameTextColor);
		
		tv = (TextView) view.findViewById(R.id.tv_answer);
		tv.setTextColor(ThemeManager.getInstance().endGameResultColor);
		
		((ImageView) view.findViewById(R.id.iv_start_field)).setImageDrawable(ThemeManager.getInstance()
		        .getFieldDrawable());
		
		// The sharing icons are hidden in this dialog.
		view.findViewById(R.id.iv_facebook_share).setVisibility(View.GONE);
		view.findViewById(R.id.iv_twitter_share).setVisibility(View.GONE);
		
		return view;
	}
	
	@Override
	protected final float getDialogWidthRatio()
	{
		// The dialog takes 90 percent of the width.
		return 0.9f;
	}
	
	@Override
	protected final int getBackgroundColor()
	{
		return ThemeManager.getInstance().endGameBackgroundColor;
	}
}
