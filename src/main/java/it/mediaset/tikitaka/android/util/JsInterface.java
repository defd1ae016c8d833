/*
 * Lets a web page's script hand back a profile token and then resumes whichever screen built the
 * bridge. Each constructor fixes one follow-up action. setProfileToken is called on the web view's
 * script thread, and it posts both storing the token and that action to the main thread. The token
 * is therefore always stored before the screen reacts.
 */
package it.mediaset.tikitaka.android.util;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.gui.activity.LoginActivity;
import it.mediaset.tikitaka.android.gui.game.BuyCreditsDialog;
import it.mediaset.tikitaka.android.gui.game.FreeCreditsDialog;

/**
 * The bridge "SecondScreenInterface" of the sign-in pages shown in a web view: when the user has
 * completed the profile the page asks for, it hands over the profiled token. The token is stored
 * and the screen that opened the page goes on: the credits dialogs open the sponsor game, the
 * login screen closes with result 1.
 */
public final class JsInterface {

	/**
	 * Bound to the main looper, so posted work runs on the UI thread whatever thread calls the
	 * bridge.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** What the owning screen does once the token is stored; run on the main thread. */
	private final Runnable onProfiled;

	public JsInterface(final LoginActivity activity) {
		onProfiled = () -> {
			activity.setResult(1);
			activity.finish();
		};
	}

	public JsInterface(final BuyCreditsDialog dialog) {
		onProfiled = dialog::openSponsorGame;
	}

	public JsInterface(final FreeCreditsDialog dialog) {
		onProfiled = dialog::openSponsorGame;
	}

	/** Called by the page's script with the token of the profiled user. */
	@JavascriptInterface
	public void setProfileToken(final String token) {
		mainHandler.post(() -> {
			TikiTaka.app.setToken(token);
			onProfiled.run();
		});
	}
}
