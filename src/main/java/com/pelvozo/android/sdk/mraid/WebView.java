/*
 * Subclasses android.webkit.WebView so that its WebViewClient callbacks reach a Handler. The inner
 * Client ignores the view argument it is given and always passes WebView.this, so handlers receive
 * this subclass rather than the base type. AdView builds one with a WebViewHandler and hands it to
 * its MRAIDBridge.
 */
package com.pelvozo.android.sdk.mraid;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebViewClient;

/**
 * The web view that shows rich media ads. JavaScript is on (the MRAID bridge needs it), and its
 * page events go to its Handler.
 */
public class WebView extends android.webkit.WebView {

	/**
	 * The four page events a host must handle, called on the web view's callback thread.
	 */
	public interface Handler {
		public void webViewPageStarted(WebView view);
		public void webViewPageFinished(WebView view);
		public void webViewReceivedError(WebView view, int errorCode, String description, String failingUrl);
		public boolean webViewShouldOverrideUrlLoading(WebView view, String url);
	}

	final Handler handler;

	public WebView(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		// Set before any page is loaded, so the first page already runs scripts.
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new Client());
	}

	class Client extends WebViewClient {
		@Override
		public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
			handler.webViewPageStarted(WebView.this);
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			handler.webViewPageFinished(WebView.this);
		}

		@Override
		public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
			handler.webViewReceivedError(WebView.this, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			// The handler's answer decides the navigation: true stops the web view from loading
			// url itself, and false lets it load.
			return handler.webViewShouldOverrideUrlLoading(WebView.this, url);
		}
	}
}
