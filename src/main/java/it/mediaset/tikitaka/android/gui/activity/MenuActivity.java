/*
 * Drives the home menu: it themes the screen from sponsor data, shows ads, coupons and the
 * new-game button, and registers the device for push messages. onCreate loads the sponsor into
 * ThemeManager. When Play Services are available and no valid registration ID is stored, onCreate
 * also starts PushRegistrationTask. The ID is kept in a private preferences file together with the
 * app version, so an app update forces a new registration. onResume rebuilds the theme, restarts
 * the sponsor download service and a repeating Timer that onPause cancels, and reloads coupons
 * from a freshly opened game database.
 */
package it.mediaset.tikitaka.android.gui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TSponsorDownloaderService;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.AdBannerFactory;
import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.ThemeManager;
import it.mediaset.tikitaka.android.GameDataLoader;
import it.mediaset.tikitaka.android.util.ShareUtils;
import it.mediaset.tikitaka.android.config.AppConstants;
import it.mediaset.tikitaka.android.model.Coupon;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Presenta il menu iniziale, con la scelta delle impostazioni del gioco e il
 * logo dell'applicazione
 * 
 */
@SuppressLint("NewApi")
public class MenuActivity extends FragmentActivity {

	/**
	 * Created anew in each onResume and cancelled in onPause; a cancelled Timer cannot be
	 * scheduled again, so the old one is replaced rather than reused.
	 */
	private Timer timer;

	/**
	 * Sender id di Google Cloud Messaging
	 */
	String senderId = "YOUR_GCM_SENDER_ID";

	/**
	 * Google Cloud Messaging
	 */
	com.google.android.gms.gcm.GoogleCloudMessaging gcm;

	AtomicInteger requestCounter = new AtomicInteger();

	/**
	 * Id Google Cloud Messaging
	 */
	String registrationId;

	@Override
	public void onPause() {
		super.onPause();

		// Null until the first onResume; purge drops cancelled tasks and cancel ends the timer, so
		// no NewGameJumpTask runs while the menu is paused.
		if (timer != null) {
			timer.purge();
			timer.cancel();
		}
	}

	/**
	 * @return Application's
	 *         {@code SharedPreferences}
	 */
	final SharedPreferences getPreferences() {
		// Reads and writes of the registration ID both go through this file, named after the class
		// ("MenuActivity"), so renaming the class would leave the stored ID behind and force a new
		// registration.
		return getSharedPreferences(MenuActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * Recupera l'id di registrazione a Google Cloud Messaging. Se esiste, lo
	 * restituisce, altrimenti restituisce la stringa vuota "".
	 * 
	 * @param context
	 *            Il contesto relativo chiamante
	 * @return L'id di registrazione al server per mandare push notification o
	 *         stringa vuota se l'id non esiste
	 */
	private String getRegistrationId(Context context) {

		final SharedPreferences prefs = getPreferences();
		String registrationId = prefs.getString("registration_id", "");

		if (registrationId.isEmpty()) {
			return "";
		}

		// Registration ID exists, but check if the app has been updated as the RegistrationID may have
		// changed.
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		// Integer.MIN_VALUE is the default when no version was saved, so such an ID is reported
		// stale; an ID stored at version 5 and read after an update to 6 also returns "", making
		// onCreate register again.
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}

		return registrationId;
	}

	/**
	 * Invia al server push l'id di registrazione insieme ai dati del
	 * dispositivo
	 */
	void sendRegistrationToServer() {
		// The check code hashes the device ID, registration ID, package name and a fixed salt
		// joined with no separators; the first three are also sent in clear as uid, token and
		// appid.
		String code = ShareUtils.hash(new StringBuilder(String.valueOf(ShareUtils.getDeviceId()))
				.append(getRegistrationId(this)).append(getPackageName()).append("YOUR_SALT_HERE")
				.toString());
		List<BasicNameValuePair> params = new LinkedList<>();
		params.add(new BasicNameValuePair("uid", ShareUtils.getDeviceId()));
		// The ID is read again here; if nothing valid is stored, both this token and the matching
		// part of the hashed code are empty strings.
		params.add(new BasicNameValuePair("token", getRegistrationId(this)));
		params.add(new BasicNameValuePair("appid", getPackageName()));
		// Brand and model are joined by an underscore, as in "brand_model"; os_ver is the numeric
		// SDK level, such as "19".
		params.add(new BasicNameValuePair("model",
				new StringBuilder(String.valueOf(Build.BRAND)).append("_").append(Build.MODEL).toString()));
		params.add(new BasicNameValuePair("name", ""));
		params.add(new BasicNameValuePair("os", "Android"));
		params.add(new BasicNameValuePair("os_ver", String.valueOf(Build.VERSION.SDK_INT)));
		params.add(new BasicNameValuePair("code", code));
		// Every parameter travels URL-encoded as UTF-8 in the query string of a GET; the reply is
		// parsed as an XML document and passed to PushRegistrationCallback.
		String url = "http://push.vendor.example/MDG/mdg/main/authorization/add?"
				+ URLEncodedUtils.format(params, "utf-8");
		com.koushikdutta.ion.Ion.with(this).load(url).asDocument().setCallback(
				new PushRegistrationCallback(this));
	}

	/**
	 * Chiede all'utente di scaricare l'addon se disponibile
	 */
	final void showDownloadAddonDialog() {
		// Called from onResume when no unplayed games remain. With 2 of 3 add-ons installed the
		// user is offered a download, while 3 of 3 shows the completion dialog instead.
		if (TikiTaka.app.getInstalledAddonCount() < TikiTaka.app.getAvailableAddonCount()) {
			// dialog download nuovo addon
			(new android.app.AlertDialog.Builder(this))
					.setTitle(R.string.download_addon_dialog_title).setMessage(
							R.string.download_addon_dialog_message).setPositiveButton(
							R.string.download_addon_dialog_positive,
							new DownloadAddonPositiveListener(this)).setNegativeButton(
							R.string.download_addon_dialog_negative,
							new DownloadAddonNegativeListener(this)).show();
		} else {
			// dialog termine pacchetti
			(new android.app.AlertDialog.Builder(this))
					.setTitle(R.string.game_completed_tv_compliments).setMessage(
							R.string.no_more_games_dialog_message).setPositiveButton(
							R.string.no_more_games_dialog_ok, new NoMoreGamesOkListener(this))
					.show();
		}
	}

	/**
	 * Salva l'id di registrazione insieme alla versione corrente dell'app
	 */
	void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getPreferences();
		int appVersion = getAppVersion(context);
		// Saving the ID and the current version together lets getRegistrationId detect an app
		// update; commit writes synchronously before returning.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stats
		Analytics.getInstance();
		Analytics.trackPageView(this, "Home",
				"Home", "Home");

		setContentView(R.layout.activity_start);

		// Pubblicita'
		LinearLayout ll_ad = (LinearLayout) findViewById(R.id.ll_ad);
		ll_ad.addView(AdBannerFactory.createBanner(MenuActivity.this));

		// Dati sponsor
		ThemeManager.getInstance().loadSponsor(TikiTaka.app.getSponsorCoupon());

		// Icona info
		ImageView iv_info = ((ImageView) findViewById(R.id.iv_info));
		iv_info.setOnClickListener(new InfoClickListener(this));

		LinearLayout ll_new = (LinearLayout) findViewById(R.id.ll_new_game_container);
		// Starts invisible; onResume animates it in from a zero horizontal scale.
		ll_new.setVisibility(View.INVISIBLE);
		ll_new.setOnClickListener(new NewGameContainerClickListener(this));

		// Listener icona info sponsor
		findViewById(R.id.iv_sponsor_info).setOnClickListener(
				new SponsorInfoClickListener(this));

		// Google Cloud Messaging
		int gmsStatus = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		boolean gmsAvailable = true;
		// Status 0 means Play Services are ready. A recoverable error shows the library's fix-up
		// dialog with request code 9000. Any failure ends onCreate here and skips push
		// registration.
		if (gmsStatus == 0) {
			gmsAvailable = true;
		} else {
			gmsAvailable = false;
			if (com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(gmsStatus)) {
				com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(gmsStatus, this, 9000).show();
			}
		}

		if (!gmsAvailable)
			return;

		gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);
		registrationId = getRegistrationId(TikiTaka.app);
		// An empty ID means none was stored or it belongs to another app version; registration
		// then runs through PushRegistrationTask.
		if (registrationId.isEmpty()) {

			new PushRegistrationTask(this).execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Custom color scheme
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
			findViewById(R.id.rl_root).setBackgroundDrawable(
					ShareUtils.createGradient(ThemeManager.getInstance().firstBackgroundColor,
							ThemeManager.getInstance().secondBackgroundColor));
		else
			findViewById(R.id.rl_root).setBackground(
					ShareUtils.createGradient(ThemeManager.getInstance().firstBackgroundColor,
							ThemeManager.getInstance().secondBackgroundColor));

		// Logo
		ImageView iv_logo = (ImageView) findViewById(R.id.iv_app_logo);
		final ThemeManager themeManager = ThemeManager.getInstance();
		final String imageName = themeManager.logoImageName;
		Drawable logoDrawable = null;
		// The logo path is the sponsor directory plus the theme's image name. With no sponsor, no
		// name, or a bitmap that fails to load, the built-in logo is used instead.
		if (themeManager.sponsor != null && imageName != null) {
			String imagePrefix = String.valueOf(ShareUtils.getSponsorDirectory(themeManager.sponsor));
			String imageFullPath = imagePrefix + imageName;
			Bitmap image = ShareUtils.loadBitmap(imageFullPath);
			if (image != null) {
				logoDrawable = new BitmapDrawable(TikiTaka.app.getResources(), image);
			}
		}
		if (logoDrawable == null) {
			logoDrawable = TikiTaka.app.getResources().getDrawable(R.drawable.tk_homelogo);
		}
		iv_logo.setImageDrawable(logoDrawable);

		// Immagine campo
		ImageView iv_field = ((ImageView) findViewById(R.id.iv_start_field));
		iv_field.setImageDrawable(ThemeManager.getInstance().getFieldDrawable());

		// Bottone info sullo sponsor
		if (TikiTaka.app.getSponsorCoupon() != null) {
			Coupon sponsor = TikiTaka.app.getSponsorCoupon();
			// The info button shows only for a sponsor coupon with status 1 and an info URL; any
			// other status, or no sponsor coupon at all, hides it.
			boolean showInfo = sponsor.status == 1 && sponsor.infoUrl != null;
			if (showInfo) {
				findViewById(R.id.iv_sponsor_info).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.iv_sponsor_info).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.iv_sponsor_info).setVisibility(View.GONE);
		}

		// Avvia il servizio di download dei dati sponsor
		startService(new Intent(this, TSponsorDownloaderService.class));

		// NewGameJumpTask first runs after AppConstants.TIMER_DELAY and then every TIMER_PERIOD
		// until onPause cancels the timer.
		timer = new Timer();
		timer.scheduleAtFixedRate(new NewGameJumpTask(this), AppConstants.TIMER_DELAY,
				AppConstants.TIMER_PERIOD);

		// Stretches the new-game container horizontally from 0 to full size over 500 ms each time
		// the menu resumes.
		com.nineoldandroids.animation.ObjectAnimator scaleIn = com.nineoldandroids.animation.ObjectAnimator.ofFloat(findViewById(R.id.ll_new_game_container),
				"scaleX", new float[] { 0.0F, 1.0F });
		scaleIn.setDuration(500L);
		scaleIn.addListener(new NewGameAnimationListener(this));
		scaleIn.start();

		final GameDataLoader dataLoader = new GameDataLoader(this);
		dataLoader.open();
		if (dataLoader.countUnplayedGames() == 0) {
			showDownloadAddonDialog();
		}

		try {
			// Coupons at indexes 1, 0 and 2 fill the second, first and third slots, and
			// getActiveCoupon then decides whether the coupon icon shows. Any exception is
			// swallowed and leaves the icon as it was.
			TikiTaka.app.setSecondCoupon(dataLoader.getCoupon(1));
			TikiTaka.app.setFirstCoupon(dataLoader.getCoupon(0));
			TikiTaka.app.setThirdCoupon(dataLoader.getCoupon(2));

			final Coupon coupon = TikiTaka.app.getActiveCoupon();
			if (coupon != null) {
				findViewById(R.id.iv_coupon).setVisibility(View.VISIBLE);

				findViewById(R.id.iv_coupon).setOnClickListener(new CouponClickListener(this,coupon));

			} else {
				//nasconde l'icona coupon se non disponibile
				findViewById(R.id.iv_coupon).setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
		}

		// Closed after the try block through the loader's database field, so it runs even when
		// coupon loading failed.
		dataLoader.database.close();
	}
	

	@Override
	protected void onStart() {
		super.onStart();

		// Flurry startup stats
		Analytics.getInstance();
		// Pairs with onEndSession in onStop, so each visible period of the menu forms one
		// analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Flurry shutdown stats
		Analytics.getInstance();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	static int getAppVersion(Context context) {
		// Returns this package's versionCode; the lookup of the app's own package is not expected
		// to fail, so the checked exception is rethrown unchecked.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

}
