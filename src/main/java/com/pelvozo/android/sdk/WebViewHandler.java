/*
 * Routes page and error events from the rich media WebView back to its AdView. When a page
 * finishes, it initializes the bridge that owns that view, either the main bridge or the two-part
 * one. A load error resets the rich media ad, logs it, tells the request listener and removes the
 * content. Every URL load is passed to the listener and then opened by the AdView.
 */
package com.pelvozo.android.sdk;

import com.pelvozo.android.sdk.mraid.WebView;

class WebViewHandler implements WebView.Handler {
	final AdView adView;

	WebViewHandler(AdView adView) {
		this.adView = adView;
	}
	
	public void webViewPageStarted(WebView view) {
	}

	public void webViewPageFinished(WebView view) {
		// The two-part bridge may be null and is checked first, while the main bridge is used
		// without a check.
		if (adView.mraidBridge.webView == view) {
			adView.initMRAIDBridge(adView.mraidBridge);
		} else if (
				(adView.mraidTwoPartBridge != null) && 
				(adView.mraidTwoPartBridge.webView == view)) {
			adView.initMRAIDBridge(adView.mraidTwoPartBridge);
		}
		
	}

	public void webViewReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		adView.resetRichMediaAd();
		adView.logEvent("Error loading rich media ad content.  Error code:" + String.valueOf(errorCode)
			+ " Description:" +  description, AdView.LogLevel.Error);
		if(adView.requestListener != null) {
			adView.requestListener.onFailedToReceiveAd(adView, null);
		}
		adView.removeContent();
	}

	public boolean webViewShouldOverrideUrlLoading(WebView view, String url) {
		if(adView.mListener != null) {
			adView.mListener.handleRequest(url);			
		}
		adView.openUrl(url, false);
		// Every URL is reported as handled once the listener and openUrl have been given it.
		return true;
	}
}
