/*
 * Shows the registration web page and turns the page's JavaScript calls into an activity result
 * for the caller. onCreate sets result 2 before anything loads, so closing the screen with no page
 * call returns 2. The bridge exposed to the page under "SecondScreenInterface" replaces that
 * result with 0 or 1 and finishes the activity.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.mediaset.tikitaka.android.R;

/**
 * The sign-in service's registration page. The page reports through "SecondScreenInterface": result
 * 0 when the user registered, 1 on an error. Leaving the page gives result 2, which LoginActivity
 * ignores.
 */
public class RegistrationActivity extends FragmentActivity {

	static final String REGISTRATION_URL = "https://login.vendor.example/Customer/s2sxml/registration.jsp?srvc=132&os=android";

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(2);
		setContentView(R.layout.activity_registration);
		final WebView webView = (WebView) findViewById(R.id.wv_registration);
		// With a WebViewClient set, links the page follows load inside this WebView rather than
		// being handed to a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new RegistrationBridge(this), "SecondScreenInterface");
		webView.loadUrl(REGISTRATION_URL);
	}

	/** What the registration page calls; the result is set on the main thread. */
	static final class RegistrationBridge {
		private final RegistrationActivity activity;
		private final Handler mainHandler = new Handler(Looper.getMainLooper());

		RegistrationBridge(final RegistrationActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void registrationCompleted() {
			finishWith(0);
		}

		@JavascriptInterface
		public void registrationFailed() {
			finishWith(1);
		}

		private void finishWith(final int resultCode) {
			// JavascriptInterface methods are called on a WebView background thread, not the main
			// thread, so setResult and finish are posted to the main looper.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					activity.setResult(resultCode);
					activity.finish();
				}
			});
		}
	}
}
