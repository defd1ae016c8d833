package com.pelvozo.android.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AdRequest {
	/**
	 * The request starts on the background executor before this returns, so the handler may be
	 * called before create returns.
	 */
	public static AdRequest create(
			int timeout, String baseUrl, String userAgent, Map params, AdRequest$Handler handler) throws UnsupportedEncodingException {
		AdRequest request = new AdRequest(timeout, baseUrl, userAgent, params, handler);
		request.start();
		return request;
	}
	
	@SuppressWarnings("unchecked")
	private AdRequest(int timeout, String baseUrl, String userAgent, Map params, AdRequest$Handler handler) throws UnsupportedEncodingException {
		this.timeout = timeout;
		this.userAgent = userAgent;
		this.handler = handler;
		
		StringBuilder builder = new StringBuilder(128);
		builder.append(baseUrl);
		builder.append('?');
		// Keys and values are UTF-8 URL-encoded. A null key or value makes URLEncoder throw.
		for (Entry<String, String> param : (Set<Entry<String, String>>)params.entrySet()) {
			builder.append(URLEncoder.encode(param.getKey(), "UTF-8"));
			builder.append('=');
			builder.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			builder.append('&');
		}
		// Drop the trailing '&' (or the '?' when there are no parameters).
		builder.setLength(builder.length() - 1);
		requestUrl = builder.toString();
	}
	
	public String getRequestUrl() {
		return requestUrl;
	}

	/**
	 * Only detaches the handler. The request keeps running and its later callbacks are skipped.
	 */
	public void cancel() {
		handler = null;
	}

	private void start() {
		AdRequest$RequestProcessor processor = new AdRequest$RequestProcessor(this);
		Background.getExecutor().execute(processor);
	}

	AdRequest$Handler handler = null;
	final int timeout;
	final String userAgent;
	final String requestUrl;
}
