/*
 * Runs one placement's ad cycle inside a FrameLayout. Attaching starts an AdRequest, for the
 * configuration or straight for the ad, and each AdRequest and ImageRequest callback re-posts its
 * work to mainHandler, so views and listeners are touched on the main thread. A configuration
 * answer updates config and goes on to requestAd. An ad answer goes to showAd, which loads rich
 * media into the bridge's web view or starts an ImageRequest whose answer adds an ImageView.
 * adShown counts each ad in CacheManager under cacheKey, and that count is what requestAd's cap
 * reads.
 */
package com.pelvozo.android.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvozo.android.sdk.mraid.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * An ad. Once attached to a window it asks the ad server for an ad for its placement (cid, mpo,
 * mpt) and shows it: rich media in its MRAID web view, or an image. Its listeners hear, on the
 * main thread, onReceivedAd or onFailedToReceiveAd (RequestListener), onNoAdv when the server has
 * no ad and onClose when the ad closes itself (AdListener).
 * Before that it loads the placement's configuration when Utility.reloadConfiguration says so or
 * none is cached (onConfigurationLoaded): at most nFrequency ads in nDuration seconds; past that
 * it asks for no ad and calls onAdSkippedByFreq instead. nFrequency 0 means no cap.
 */
public class AdView extends FrameLayout implements AdRequest.Handler, ImageRequest.Handler {

	/**
	 * How much the view logs: Error logs only errors, Debug logs everything.
	 */
	public enum LogLevel {
		/**
		 * The declaration order is the filter: logEvent drops an event whose ordinal is above the
		 * view's level.
		 */
		Error, Debug
	}

	/**
	 * The ad server. It answers a POST with the ad's rich media, or with an empty body when it
	 * has no ad for the placement.
	 */
	public static final String AD_SERVER_URL = "http://ads.vendor.example/adserver/request";

	/** The ad server's configuration of a placement, as JSON with nFrequency and nDuration. */
	public static final String AD_CONFIG_URL = "http://ads.vendor.example/adserver/config";

	/** Seconds, for connecting and for reading. */
	static final int TIMEOUT = 10;

	static final String TAG = "AdView";

	/**
	 * Sent as the cid, mpo and mpt parameters of every request and joined into cacheKey.
	 */
	final String cid;
	final String mpo;
	final String mpt;
	/**
	 * Taken from the web view's settings, so the ad, image and tracking requests send the same
	 * user agent as the rich media page.
	 */
	final String userAgent;
	/**
	 * Callbacks from the request threads and from the page's JavaScript thread are re-posted here
	 * before they touch views or listeners.
	 */
	final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Owns the one web view, built in the constructor and reused for every rich media ad.
	 */
	final MRAIDBridge mraidBridge;
	/** The second part of a two-part expanded ad; this view shows one-part ads, so it stays null. */
	MRAIDBridge mraidTwoPartBridge;

	/**
	 * Any of these listeners may be null; each call site checks before calling.
	 */
	AdListener mListener;
	AdViewDelegate.RequestListener requestListener;
	AdViewDelegate.LogListener logListener;
	/**
	 * Error by default, so Debug events are dropped until setLogLevel(LogLevel.Debug).
	 */
	LogLevel logLevel = LogLevel.Error;

	/**
	 * The latest configuration or ad request; onAttachedToWindow starts one only while this is
	 * null, and request() sets it.
	 */
	AdRequest adRequest;
	ImageRequest imageRequest;
	/**
	 * The ad being shown; imageReceived and adShown read its click and tracking URLs after showAd
	 * has returned.
	 */
	AdDescriptor descriptor;

	final CacheManager cache;
	final AdConfigMpt config = new AdConfigMpt();
	/** Prefix of the placement's values in the cache. */
	final String cacheKey;

	/**
	 * The cache key joins the placement values with underscores: cid 12, mpo 3, mpt banner gives
	 * AdView_12_3_banner_, and the value names nFrequency, nDuration and shown are appended to it.
	 */
	public AdView(Context context, String cid, String mpo, String mpt) {
		super(context);
		this.cid = cid;
		this.mpo = mpo;
		this.mpt = mpt;
		WebView webView = new WebView(context, new WebViewHandler(this));
		mraidBridge = new MRAIDBridge(this, webView);
		userAgent = webView.getSettings().getUserAgentString();
		cache = new CacheManager(context);
		cacheKey = "AdView_" + cid + "_" + mpo + "_" + mpt + "_";
		// The cached cap is loaded whether or not it has expired; onAttachedToWindow decides
		// whether a new one is fetched.
		config.nFrequency = cache.getInt(cacheKey + "nFrequency");
		config.nDuration = cache.getLong(cacheKey + "nDuration");
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void setRequestListener(AdViewDelegate.RequestListener listener) {
		requestListener = listener;
	}

	public void setLogListener(AdViewDelegate.LogListener listener) {
		logListener = listener;
	}

	public void setLogLevel(LogLevel level) {
		logLevel = level;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A later attach, after onDetachedFromWindow has cancelled the request, starts none, since
		// the field stays set.
		if (adRequest == null) {
			// Fetch the configuration first when a reload is due or the cached nFrequency has
			// expired; otherwise go straight to the ad with the cached cap.
			if (Utility.reloadConfiguration(getContext()) || !cache.ContainsNotExpiredElement(cacheKey + "nFrequency")) {
				request(AD_CONFIG_URL);
			} else {
				requestAd();
			}
		}
	}

	/**
	 * A view taken off the screen drops the answers still on their way.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (adRequest != null) {
			adRequest.cancel();
		}
		if (imageRequest != null) {
			imageRequest.cancel();
		}
	}

	void requestAd() {
		// Example: nFrequency 3 with a shown count of 3 still in its window skips the request;
		// with nFrequency 0 this test is false and the ad is requested.
		if (config.nFrequency > 0 && shownInWindow() >= config.nFrequency) {
			logEvent("Ad skipped: " + config.nFrequency + " shown in " + config.nDuration + " s", LogLevel.Debug);
			// Posted, so the listener hears the skip on the main thread after requestAd has
			// returned, like the other outcomes.
			mainHandler.post(new Runnable() {
				public void run() {
					if (mListener != null) {
						mListener.onAdSkippedByFreq();
					}
				}
			});
			return;
		}
		request(AD_SERVER_URL);
	}

	/** The ads shown in the current window; the count expires nDuration after the last one. */
	int shownInWindow() {
		// An expired or absent count reads as 0, so the next show starts a new window.
		return cache.ContainsNotExpiredElement(cacheKey + "shown") ? cache.getInt(cacheKey + "shown") : 0;
	}

	static boolean isConfiguration(AdRequest request) {
		// A null request, as passed when create throws, counts as an ad request.
		return request != null && request.getRequestUrl().startsWith(AD_CONFIG_URL);
	}

	void request(String url) {
		// LinkedHashMap keeps the parameters in the order cid, mpo, mpt.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("cid", cid);
		params.put("mpo", mpo);
		params.put("mpt", mpt);
		try {
			adRequest = AdRequest.create(TIMEOUT, url, userAgent, params, this);
			logEvent("Requested: " + adRequest.getRequestUrl(), LogLevel.Debug);
		} catch (Exception e) {
			// The request is passed as null, so adRequestFailed treats this as a failed ad
			// whichever url it was: unless e is a NoSuchElementException, the listener gets
			// onFailedToReceiveAd.
			adRequestFailed(null, e);
		}
	}

	public void adRequestCompleted(final AdRequest request, final AdDescriptor descriptor) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (isConfiguration(request)) {
					configurationLoaded(descriptor.getContent());
				} else {
					showAd(descriptor);
				}
			}
		});
	}

	/**
	 * Keeps the placement's configuration in the cache past the reload window, then asks for the
	 * ad; a configuration that can't be had or read leaves the one there was.
	 */
	void configurationLoaded(String body) {
		try {
			JSONObject json = new JSONObject(body);
			// getInt and getLong throw JSONException on a missing or non-numeric key; config can
			// then hold a new nFrequency with the old nDuration, while the cache keeps both old
			// values.
			config.nFrequency = json.getInt("nFrequency");
			config.nDuration = json.getLong("nDuration");
			// Cached for DEFAULT_CACHE_DURATION, so onAttachedToWindow fetches again only once
			// that expires or reloadConfiguration asks.
			cache.setInt(cacheKey + "nFrequency", config.nFrequency, CacheManager.DEFAULT_CACHE_DURATION);
			cache.setLong(cacheKey + "nDuration", config.nDuration, CacheManager.DEFAULT_CACHE_DURATION);
			if (mListener != null) {
				mListener.onConfigurationLoaded();
			}
		} catch (JSONException e) {
			logEvent("Configuration unreadable: " + body, LogLevel.Debug);
		}
		// Reached on both paths, so a readable configuration is not needed for the ad request.
		requestAd();
	}

	public void adRequestError(AdRequest request, final String error, final String description) {
		mainHandler.post(new Runnable() {
			public void run() {
				logEvent("Ad request error " + error + ": " + description, LogLevel.Error);
				// An error answer carries no exception, so the listener gets null.
				failedToReceiveAd(null);
			}
		});
	}

	/**
	 * The request reads the body as one token, so an empty body, the server's answer when it has
	 * no ad, arrives here as a NoSuchElementException.
	 */
	public void adRequestFailed(final AdRequest request, final Exception ex) {
		mainHandler.post(new Runnable() {
			public void run() {
				// A failed configuration fetch still goes on to ask for the ad, under the cap
				// there was.
				if (isConfiguration(request)) {
					logEvent("No configuration for cid " + cid + " mpo " + mpo + " mpt " + mpt, LogLevel.Debug);
					requestAd();
				} else if (ex instanceof NoSuchElementException) {
					logEvent("No ad for cid " + cid + " mpo " + mpo + " mpt " + mpt, LogLevel.Debug);
					if (mListener != null) {
						mListener.onNoAdv();
					}
				} else {
					failedToReceiveAd(ex);
				}
			}
		});
	}

	public void imageReceived(ImageRequest request, final Object image) {
		mainHandler.post(new Runnable() {
			public void run() {
				ImageView imageView = new ImageView(getContext());
				// A GIF arrives as a GifDecoder and shows only its first frame; anything else must
				// be a Bitmap, or the cast throws ClassCastException.
				imageView.setImageBitmap(image instanceof GifDecoder ? ((GifDecoder) image).getBitmap() : (Bitmap) image);
				if (descriptor.getURL() != null) {
					imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							openUrl(descriptor.getURL(), false);
						}
					});
				}
				// The old content is removed only once the new image is ready, so the previous ad
				// stays visible while the image downloads.
				removeContent();
				addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				adShown();
			}
		});
	}

	public void imageFailed(ImageRequest request, final Exception e) {
		mainHandler.post(new Runnable() {
			public void run() {
				failedToReceiveAd(e);
			}
		});
	}

	/**
	 * Rich media goes into the MRAID web view; an ad with an image fetches it first.
	 */
	void showAd(AdDescriptor descriptor) {
		this.descriptor = descriptor;
		if ("richmedia".equals(descriptor.getType())) {
			removeContent();
			// Relative URLs in the content resolve against the ad server's address.
			mraidBridge.webView.loadDataWithBaseURL(AD_SERVER_URL, descriptor.getContent(), "text/html", "UTF-8", null);
			addView(mraidBridge.webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// Counted as shown as soon as the page is handed to the web view, before it has
			// loaded.
			adShown();
		} else if (descriptor.getImage() != null) {
			// adShown waits for imageReceived; the request is kept so onDetachedFromWindow can
			// cancel it.
			imageRequest = ImageRequest.create(TIMEOUT, descriptor.getImage(), userAgent, true, this);
		} else {
			logEvent("Ad of unknown type " + descriptor.getType(), LogLevel.Error);
			failedToReceiveAd(null);
		}
	}

	void adShown() {
		logEvent("Ad received", LogLevel.Debug);
		// The expiry is set in milliseconds and renewed on each show: with nDuration 3600, a count
		// of 2 becomes 3 and lasts 3,600,000 ms from this show.
		cache.setInt(cacheKey + "shown", shownInWindow() + 1, config.nDuration * 1000);
		final String track = descriptor.getTrack();
		if (track != null) {
			// The tracking hit goes to the Background thread and is not awaited; onReceivedAd
			// follows at once.
			Background.getExecutor().execute(new Runnable() {
				public void run() {
					AdTracking.invokeTrackingUrl(TIMEOUT, track, userAgent);
				}
			});
		}
		if (requestListener != null) {
			requestListener.onReceivedAd(this);
		}
	}

	void failedToReceiveAd(Exception e) {
		// e is null for error answers and unknown types, and string concatenation logs it as
		// "null".
		logEvent("Failed to receive ad: " + e, LogLevel.Error);
		if (requestListener != null) {
			requestListener.onFailedToReceiveAd(this, e);
		}
	}

	/**
	 * The page has loaded: give it its mraid object, then tell it it is ready.
	 */
	void initMRAIDBridge(MRAIDBridge bridge) {
		// The state is set before the script runs, so a getState call in a ready listener already
		// reads default.
		bridge.state = "default";
		// MRAID_JAVASCRIPT returns early when window.mraid exists, so a second run keeps the
		// page's listeners, while the stateChange and ready events fire either way.
		bridge.webView.loadUrl("javascript:" + MRAIDBridge.MRAID_JAVASCRIPT
				+ "mraid.fireEvent('stateChange','default');mraid.fireEvent('ready');");
		logEvent("MRAID bridge ready", LogLevel.Debug);
	}

	/**
	 * Stops the rich media and empties its page.
	 */
	void resetRichMediaAd() {
		// Back to loading, so getState reads loading until initMRAIDBridge runs again.
		mraidBridge.state = "loading";
		mraidBridge.webView.stopLoading();
		mraidBridge.webView.loadUrl("about:blank");
		mraidTwoPartBridge = null;
	}

	void removeContent() {
		removeAllViews();
	}

	void closeRichMediaAd() {
		// The page is emptied before the web view is taken out, so the closed ad's page does not
		// keep running off screen.
		resetRichMediaAd();
		removeContent();
		logEvent("Ad closed", LogLevel.Debug);
		if (mListener != null) {
			mListener.onClose();
		}
	}

	/**
	 * Opens url in the ad's own web view when internal, else in the browser.
	 */
	void openUrl(String url, boolean internal) {
		logEvent("Opening " + url, LogLevel.Debug);
		if (internal) {
			// An internal link replaces the ad's page in the same web view.
			mraidBridge.webView.loadUrl(url);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK lets the view's context start the activity even when it is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			logEvent("No activity opens " + url, LogLevel.Error);
		}
	}

	/**
	 * Events above the view's log level are dropped; a LogListener that returns true takes the
	 * event instead of the system log.
	 */
	void logEvent(String event, LogLevel level) {
		// Example: at level Error, a Debug event (1 > 0) returns here; at level Debug both levels
		// pass.
		if (level.ordinal() > logLevel.ordinal()) {
			return;
		}
		if (logListener != null && logListener.onLogEvent(this, event, level)) {
			return;
		}
		// Error events go to the system log at ERROR priority, all others at DEBUG.
		Log.println(level == LogLevel.Error ? Log.ERROR : Log.DEBUG, TAG, event);
	}
}
