/*
 * Shows the win dialog of a pack game. createContentView plays the goal sound, tracks the page and
 * the reached level, fills in the answer and level, deletes the saved game and adds an ad banner;
 * setupListeners then wires the new-game, Twitter and Facebook buttons. The Facebook
 * UiLifecycleHelper made in onCreate is forwarded every lifecycle step and reports session changes
 * to call, which opens the feed dialog once the session is open. A Timer runs
 * GameCompletedTimerTask while the fragment is resumed. The fields game and rootView, shared with
 * the listeners, exist only after createContentView.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.FeedDialogBuilder;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.AdBannerFactory;
import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.SoundManager;
import it.mediaset.tikitaka.android.ThemeManager;
import it.mediaset.tikitaka.android.util.ShareUtils;
import it.mediaset.tikitaka.android.config.AppConstants;
import it.mediaset.tikitaka.android.gui.activity.NormalGameActivity;
import it.mediaset.tikitaka.android.model.BaseDialogFragment;
import it.mediaset.tikitaka.android.model.TNormalGame;

import java.util.Timer;

/**
 * Fragment di vittoria del gioco
 * 
 */
public final class NormalGameCompletedFragment extends BaseDialogFragment implements StatusCallback {

	TNormalGame game;
	View rootView;
	/**
	 * Set in onAttach, before onCreateDialog builds the content view.
	 */
	NormalGameActivity activity;
	/**
	 * Created in onResume and cancelled in onPause; null until the first resume.
	 */
	private Timer timer;
	private UiLifecycleHelper facebookHelper;

	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		// The helper created in onCreate calls this on each session state change. The feed dialog
		// opens only once the session is open.
		if (!state.isOpened()) {
			return;
		}

		// The feed post's fields. The description's _CATEGORIA_ placeholder becomes the game's
		// category name, which is empty for a category outside the array.
		Bundle params = new Bundle();
		params.putString("name", getString(R.string.app_name));
		params.putString("caption", getString(R.string.credits_subtitle));
		params.putString(
				"description",
				getString(R.string.share_end_game_facebook)
						.replace("_CATEGORIA_", game.getCategoryName()));
		params.putString("link", ShareUtils.getShareLink(getActivity()));
		params.putString("picture", "http://static.vendor.example/app/tikitaka/tikitaka_share.png");

		// Built with the active session, which is open at this point; the dialog's result goes to
		// GameCompletedFeedListener.
		WebDialog feedDialog = new FeedDialogBuilder(getActivity(), Session.getActiveSession(),
				params).setOnCompleteListener(new GameCompletedFeedListener(this))
				.build();
		feedDialog.show();

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the active session and the helper get the result: the session can complete a login
		// started here, and the helper passes a share dialog's outcome to
		// GameCompletedShareCallback.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode,
				data);

		facebookHelper.onActivityResult(requestCode, resultCode, data,
				new GameCompletedShareCallback(this));
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a NormalGameActivity, or this cast throws.
		this.activity = (NormalGameActivity) activity;
	}

	@Override
	protected final float getDialogWidthRatio() {
		// For example, a 1080 px wide screen gives a 972 px dialog in BaseDialogFragment.onStart.
		return 0.9f;
	}

	@Override
	protected final int getBackgroundColor() {
		return ThemeManager.getInstance().endGameBackgroundColor;
	}

	@Override
	public final void setupListeners() {
		// rootView is assigned near the end of createContentView, which BaseDialogFragment runs
		// before this method.
		final LinearLayout ll_new = (LinearLayout) rootView
				.findViewById(R.id.ll_new_game_container);
		ll_new.setOnClickListener(new NewGameClickListener(this));

		// Share Twitter
		rootView.findViewById(R.id.iv_twitter_share).setOnClickListener(
				new TwitterShareClickListener(this));

		// Share Facebook
		rootView.findViewById(R.id.iv_facebook_share).setOnClickListener(
				new FacebookShareClickListener(this));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper must exist before onResume, onPause, onSaveInstanceState and onDestroy
		// forward to it; this fragment is its status callback.
		facebookHelper = new UiLifecycleHelper(getActivity(), this);
		facebookHelper.onCreate(savedInstanceState);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		facebookHelper.onDestroy();
	}

	@Override
	public final void onPause() {
		super.onPause();
		facebookHelper.onPause();
		// timer is null when the fragment pauses before any resume. purge drops cancelled tasks
		// and cancel ends the timer thread, though a run already in progress completes.
		if (timer != null) {
			timer.purge();
			timer.cancel();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		facebookHelper.onResume();
		// A cancelled Timer cannot be rescheduled, so each resume builds a new one and onPause
		// cancels it.
		timer = new Timer();
		// The first run comes after TIMER_DELAY ms and then every TIMER_PERIOD ms at a fixed rate,
		// on the Timer's own thread rather than the main thread.
		timer.scheduleAtFixedRate(
				new GameCompletedTimerTask(this),
				AppConstants.TIMER_DELAY, AppConstants.TIMER_PERIOD);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookHelper.onSaveInstanceState(outState);
	}

	@Override
	public final View createContentView(LayoutInflater inflater) {

		// This runs inside onCreateDialog, so the sound and the tracking repeat each time the
		// dialog is built, including after the fragment is recreated.
		SoundManager.getInstance().playGoalSound();
		Analytics.getInstance();
		Analytics.trackPageView(getActivity(),
				"Gioca", "Continua",
				"Continua");

		Analytics.getInstance();
		Analytics
				.trackEvent(getActivity(),
						"Game|LivelloRaggiunto",
						String.valueOf(TikiTaka.app.getCurrentLevel()));

		// Inflated with a null parent, so the root's layout parameters are not applied; the
		// window's width is set later in onStart.
		final View v = inflater.inflate(R.layout.dialog_fragment_game_completed, null);

		// game is assigned only here, so call and getTwitterShareText depend on the view having
		// been created first. The arguments must hold a TNormalGame under the key "GAME".
		game = (TNormalGame) getArguments().getSerializable("GAME");

		final TextView tvAnswer = (TextView) v.findViewById(R.id.tv_answer);
		final TextView tvLevel = (TextView) v.findViewById(R.id.tv_level);
		// The shown level is one below the current level. For example, current level 5 shows 4,
		// while the analytics value above sends the unadjusted 5.
		tvLevel.setText(getString(R.string.game_completed_tv_level).replace("%LEVEL%",
				(TikiTaka.app.getCurrentLevel() - 1) + ""));

		// Back presses and outside touches do not dismiss the dialog; key events go to
		// GameCompletedKeyListener.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new GameCompletedKeyListener(this));

		// Corregge la risposta "INGHIL TERRA" e va a capo al primo spazio
		String answer = game.getResponseNotNormalized();
		// The match ignores case. The joined form has no space, so no line break is added for it.
		if (answer.toUpperCase().equals("INGHIL TERRA"))
			answer = "INGHILTERRA";
		// Only the first space becomes a line break, so "A B C" shows as "A" above "B C".
		tvAnswer.setText(answer.replaceFirst(" ", "\n"));

		// The saved game is removed as soon as the completion view is built.
		TNormalGame.deleteSavedGame(getActivity());

		final LinearLayout ll_ad = (LinearLayout) v.findViewById(R.id.ll_ad);
		// A new banner view is made each time the content view is built.
		ll_ad.addView(AdBannerFactory.createBanner(getActivity()));

		// setupListeners reads rootView, which is only assigned here.
		rootView = v;
		((TextView) rootView.findViewById(R.id.tv_endgame_title)).setTextColor(ThemeManager
				.getInstance().endGameTextColor);
		((TextView) rootView.findViewById(R.id.tv_endgame_subtitle)).setTextColor(ThemeManager
				.getInstance().endGameSubTextColor);
		((TextView) rootView.findViewById(R.id.tv_level)).setTextColor(ThemeManager
				.getInstance().endGameTextColor);
		((TextView) rootView.findViewById(R.id.tv_answer)).setTextColor(ThemeManager
				.getInstance().endGameResultColor);
		((ImageView) rootView.findViewById(R.id.iv_start_field)).setImageDrawable(ThemeManager
				.getInstance().getFieldDrawable());

		return v;
	}

	/**
	 * @return Il testo da condividere su Twitter con la categoria della partita
	 */
	String getTwitterShareText() {
		// Uses the same placeholder as the Facebook description; game must already be set by
		// createContentView.
		return getString(R.string.share_end_game_twitter).replace("_CATEGORIA_",
				game.getCategoryName());
	}

}
