/*
 * Shows a themed login screen where the user enters a username and password, which are sent as a
 * form POST whose XML reply goes to a response listener. The inputEnabled flag works as a lock.
 * Pressing login clears it and shows an overlay, and back presses and clicks are then ignored
 * until showCredentialsError or showGenericError hide the overlay and set the flag again.
 * Registration runs as a child activity, and its result either finishes this screen or shows the
 * generic error.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.ThemeManager;
import it.mediaset.tikitaka.android.util.ShareUtils;
import it.mediaset.tikitaka.android.util.JsInterface;

public class LoginActivity extends FragmentActivity implements android.view.View.OnClickListener {
	JsInterface jsInterface;
	WebView overlayWebView;
	/**
	 * Cleared while a login is pending; every input handler checks it first, so repeated taps on
	 * login cannot start a second request.
	 */
	boolean inputEnabled = true;

	public void onBackPressed() {
		if (inputEnabled) {
			// Result 2 reports that the user backed out; while a request is pending the back press
			// is swallowed and the screen stays open.
			setResult(2);
			super.onBackPressed();
		}
	}

	@SuppressLint({"SetJavaScriptEnabled"})
	public void onClick(View v) {
		if (inputEnabled) {
			switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;

			case R.id.btn_login:
				// The lock and overlay are set before the fields are checked, so the empty-field
				// branch below leaves both in place while its dialog shows.
				inputEnabled = false;
				findViewById(R.id.rl_overlay).setVisibility(View.VISIBLE);
				EditText username = (EditText) findViewById(R.id.et_username);
				EditText password = (EditText) findViewById(R.id.et_password);
				if (username == null || password == null || username.getText().length() <= 0
						|| password.getText().length() <= 0) {
					(new android.app.AlertDialog.Builder(this))
							.setTitle(R.string.login_malformed_fields_dialog_title).setMessage(
									R.string.login_malformed_fields_dialog_message).setPositiveButton(
									R.string.login_malformed_fields_dialog_positive,
									new MalformedFieldsDialogListener(this)).show();
				} else {
					// Body parameters make Ion send a form POST; the reply is parsed as an XML
					// document and handed to LoginResponseListener, which holds this activity.
					com.koushikdutta.ion.Ion
							.with(this).load("https://login.vendor.example/Customer/s2sxml/login.jsp")
							.setBodyParameter("user", username.getText().toString()).setBodyParameter("pwd",
							password.getText().toString())
							.setBodyParameter("srvc", "132").asDocument().setCallback(new LoginResponseListener(this));
				}
				break;

			case R.id.btn_register:
				startActivityForResult(new Intent(this, RegistrationActivity.class), 10027);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Both error paths undo what the login click set up, hiding the overlay and re-enabling input
	 * before the dialog appears so the user can retry.
	 */
	final void showCredentialsError() {
		findViewById(R.id.rl_overlay).setVisibility(View.GONE);
		inputEnabled = true;
		(new android.app.AlertDialog.Builder(this))
				.setTitle(R.string.login_credentials_error_dialog_title).setMessage(
						R.string.login_credentials_error_dialog_message).setNeutralButton(
						R.string.login_credentials_error_dialog_button,
						new CredentialsErrorDialogListener(this)).show();
	}

	final void showGenericError() {
		findViewById(R.id.rl_overlay).setVisibility(View.GONE);
		inputEnabled = true;
		(new android.app.AlertDialog.Builder(this))
				.setTitle(getString(R.string.login_generic_error_dialog_title)).setMessage(
						R.string.login_generic_error_dialog_message).setNeutralButton(
						R.string.login_generic_error_dialog_button,
						new GenericErrorDialogListener(this)).show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10027) {
			// Code 0 from registration also closes login and reports result 1 to this screen's
			// caller; code 1 shows the generic error, and other codes are ignored.
			if (resultCode == 0) {
				setResult(1);
				finish();
			}
			if (resultCode == 1)
				showGenericError();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Flurry stats
		Analytics.getInstance();
		Analytics.trackPageView(this, "AcquistaCrediti",
				"Accedi", "Accedi");

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		jsInterface = new JsInterface(this);
		setContentView(R.layout.activity_login);
		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		overlayWebView = (WebView) findViewById(R.id.wv_overlay);

		// setBackground exists only from API 16, so older devices get the same two-color theme
		// gradient through setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
			findViewById(R.id.rl_root).setBackgroundDrawable(
					ShareUtils.createGradient(ThemeManager.getInstance().firstBackgroundColor,
							ThemeManager.getInstance().secondBackgroundColor));
		else
			findViewById(R.id.rl_root).setBackground(
					ShareUtils.createGradient(ThemeManager.getInstance().firstBackgroundColor,
							ThemeManager.getInstance().secondBackgroundColor));

		((TextView) findViewById(R.id.tv_dialog_title)).setTextColor(ThemeManager.getInstance().menuTitleColor);
		((TextView) findViewById(R.id.tv_subtitle)).setTextColor(ThemeManager.getInstance().menuContentColor);
		((TextView) findViewById(R.id.tv_or)).setTextColor(ThemeManager.getInstance().menuContentColor);

	}
}
