package com.pelvozo.android.sdk;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class AdTracking {
	/**
	 * Blocks the calling thread until the POST completes or times out, with the timeout in
	 * seconds. The response body is never read; the connection is closed.
	 */
	public static void invokeTrackingUrl(int timeout, final String requestUrl,
			final String userAgent) {
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 1000 * timeout);
			HttpConnectionParams.setSoTimeout(httpParams, 1000 * timeout);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(requestUrl);
			httpPost.setHeader("User-Agent", userAgent);
			httpPost.setHeader("Connection", "close");

			HttpResponse httpResponse = httpClient.execute(httpPost);
			httpResponse.getStatusLine();
			httpClient.getConnectionManager().shutdown();
		} catch (Exception ex) {
			// Tracking failures are ignored.
		}
	}
}
