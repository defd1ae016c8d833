/*
 * Gives an ad page access to its AdView. The constructor registers the bridge on the web view. The
 * page's mraid script reads state through getState and forwards close and open here, and those two
 * post to the view's mainHandler before the view is touched.
 */
package com.pelvozo.android.sdk;

import android.webkit.JavascriptInterface;

import com.pelvozo.android.sdk.mraid.WebView;

/**
 * The MRAID bridge of one ad web view. The page reaches it as window.mraidBridge, through the
 * mraid object that AdView.initMRAIDBridge puts into the page once it has loaded. The page calls
 * it on the web view's JavaScript thread.
 */
public class MRAIDBridge {
	/**
	 * Must match the window property that MRAID_JAVASCRIPT reads.
	 */
	static final String JAVASCRIPT_NAME = "mraidBridge";

	/**
	 * The page's mraid object: state, events, close and open, each handed on to this bridge.
	 */
	static final String MRAID_JAVASCRIPT = "(function(){if(window.mraid)return;"
			+ "var b=window." + JAVASCRIPT_NAME + ",l={};"
			+ "window.mraid={getVersion:function(){return '2.0';},"
			+ "getState:function(){return b.getState();},"
			+ "isViewable:function(){return b.getState()=='default';},"
			+ "addEventListener:function(e,f){(l[e]=l[e]||[]).push(f);},"
			+ "removeEventListener:function(e,f){l[e]=(l[e]||[]).filter(function(g){return g!==f;});},"
			+ "close:function(){b.close();},open:function(u){b.open(u);},"
			+ "fireEvent:function(e){var a=[].slice.call(arguments,1);"
			+ "(l[e]||[]).forEach(function(f){f.apply(null,a);});}};})();";

	final AdView adView;
	final WebView webView;
	/** The MRAID state the page reads: "loading" until the bridge is set up, then "default". */
	volatile String state = "loading";

	MRAIDBridge(AdView adView, WebView webView) {
		this.adView = adView;
		this.webView = webView;
		// Registered in the constructor, before any page loads, because an added interface appears
		// only in pages loaded after it.
		webView.addJavascriptInterface(this, JAVASCRIPT_NAME);
	}

	@JavascriptInterface
	public String getState() {
		// Read on the JavaScript thread while the main thread writes state, which is why the field
		// is volatile.
		return state;
	}

	/** mraid.close(): the ad is done, and the view closes it on the main thread. */
	@JavascriptInterface
	public void close() {
		// closeRichMediaAd changes views, so it waits for the main thread, and the page's call
		// returns at once.
		adView.mainHandler.post(new Runnable() {
			public void run() {
				adView.closeRichMediaAd();
			}
		});
	}

	/** mraid.open(url): the ad's link, opened outside the ad. */
	@JavascriptInterface
	public void open(final String url) {
		adView.mainHandler.post(new Runnable() {
			public void run() {
				adView.openUrl(url, false);
			}
		});
	}
}
