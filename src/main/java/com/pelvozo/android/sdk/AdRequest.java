/*
 * Builds a URL with an encoded query string and fetches it by POST on a shared background
 * executor, reporting to a Handler. create runs the constructor and then start, so the request is
 * already running when it is returned. RequestProcessor reads a 200 response whole as rich media
 * content and calls adRequestCompleted; any other status or any exception calls adRequestFailed.
 * cancel only clears the handler, so the network work continues but its result is dropped.
 */
package com.pelvozo.android.sdk;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Scanner;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class AdRequest {
	/**
	 * timeout is in seconds; the processor multiplies it by 1000 for the connection and socket
	 * timeouts.
	 */
	public static AdRequest create(
			int timeout, String baseUrl, String userAgent, Map params, Handler handler) throws UnsupportedEncodingException {
		AdRequest request = new AdRequest(timeout, baseUrl, userAgent, params, handler);
		request.start();
		return request;
	}
	
	@SuppressWarnings("unchecked")
	private AdRequest(int timeout, String baseUrl, String userAgent, Map params, Handler handler) throws UnsupportedEncodingException {
		this.timeout = timeout;
		this.userAgent = userAgent;
		this.handler = handler;
		
		StringBuilder builder = new StringBuilder(128);
		builder.append(baseUrl);
		builder.append('?');
		// Each key and value is UTF-8 form-encoded, so a base with q set to "a b" gives
		// base?q=a+b.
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
	 * Every callback is guarded by a null check on handler, so a cancelled request reports nothing
	 * further even though its HTTP call is not stopped.
	 */
	public void cancel() {
		handler = null;
	}

	private void start() {
		RequestProcessor processor = new RequestProcessor(this);
		Background.getExecutor().execute(processor);
	}

	public interface Handler {
		void adRequestCompleted(AdRequest request, AdDescriptor descriptor);

		void adRequestError(AdRequest request, String error, String description);

		void adRequestFailed(AdRequest request, Exception ex);
	}

	static class RequestProcessor implements Runnable {
		final AdRequest request;

		RequestProcessor(AdRequest request) {
			this.request = request;
		}

		@Override
		public void run() {
			try {
				BasicHttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 1000 * this.request.timeout);
				HttpConnectionParams.setSoTimeout(params, 1000 * this.request.timeout);
				HttpClient client = new DefaultHttpClient(params);
				HttpPost post = new HttpPost(this.request.requestUrl);
				post.setHeader("User-Agent", this.request.userAgent);
				post.setHeader("Connection", "close");
				HttpResponse response = client.execute(post);
				int statusCode = response.getStatusLine().getStatusCode();
				// A status other than 200 is reported as a failure with a null exception.
				if (statusCode != 200) {
					if (this.request.handler != null)
						this.request.handler.adRequestFailed(this.request, null);
					client.getConnectionManager().shutdown();
					return;
				}
				InputStream content = response.getEntity().getContent();
				// Read the whole response body as one token.
				Scanner scanner = new Scanner(content, "UTF-8");
				String body = scanner.useDelimiter("\\A").next();
				client.getConnectionManager().shutdown();
				Map adInfo = new HashMap();
				// The body is wrapped as a richmedia descriptor, so getType returns richmedia and
				// getContent returns the body.
				adInfo.put("type", "richmedia");
				adInfo.put("content", body);
				AdDescriptor descriptor = new AdDescriptor(adInfo);
				if (this.request.handler != null)
					this.request.handler.adRequestCompleted(this.request, descriptor);
				return;
			} catch (Exception ex) {
				if (this.request.handler != null)
					this.request.handler.adRequestFailed(this.request, ex);
			}
		}
	}

	/**
	 * Set by the constructor and nulled by cancel.
	 */
	Handler handler = null;
	final int timeout;
	final String userAgent;
	final String requestUrl;
}
