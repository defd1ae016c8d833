/*
 * Downloads an image over HTTP on a shared background executor and hands the result to a Handler.
 * The static create method starts a request only when a handler is supplied. RequestProcessor then
 * runs a GET with the configured timeout and user agent, can sniff the first bytes to send GIF
 * data to GifDecoder, and otherwise decodes a Bitmap. cancel clears the handler, so a request that
 * is already running still finishes but reports nothing.
 */
package com.pelvozo.android.sdk;

import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageRequest {
	
	public interface Handler {
		public void imageReceived(ImageRequest request, Object image);
		public void imageFailed(ImageRequest request, Exception e);
	}
	
	Handler handler = null;
	
	final int timeout;
	final String url;
	final String userAgent;
	final boolean useGifDecoder;

	/**
	 * Returns null and starts nothing when handler is null; otherwise the request is already
	 * queued when it is returned.
	 */
	public static ImageRequest create(int timeout, String url,String userAgent, boolean useGifDecoder, Handler handler) {
		ImageRequest request = null;
		if(handler != null) {
			request = new ImageRequest(timeout, url,userAgent, useGifDecoder, handler);
			request.start();
		}
		return request;
	}
	
	/**
	 * The constructor does not start the download, and start is private, so only create queues
	 * work.
	 */
	public ImageRequest(int timeout, String url, String userAgent, boolean useGifDecoder, Handler handler) {
		this.timeout = timeout;
		this.url = url;
		this.userAgent = userAgent;
		this.useGifDecoder = useGifDecoder;
		this.handler = handler;
	}

	/**
	 * Each callback site checks the handler for null at the moment it would call it, which is how
	 * a cancelled request stays silent.
	 */
	public void cancel() {
		this.handler = null;
	}
	
	private void start() {
		RequestProcessor rp = new ImageRequest.RequestProcessor(this);
		Background.getExecutor().execute(rp);
	}
	
	class RequestProcessor implements Runnable {
		
		final ImageRequest request;
		
		RequestProcessor(ImageRequest request) {
			this.request = request;
		}
		
		public void run() {
			try {
				
				// Set the connection and socket timeouts (in seconds)
				final HttpParams httpParams = new BasicHttpParams();
				// timeout is given in seconds: 10 becomes 10,000 ms for both the connect and the
				// read timeout.
				HttpConnectionParams.setConnectionTimeout(httpParams, timeout * 1000);
				HttpConnectionParams.setSoTimeout(httpParams, timeout * 1000);
	
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				
				HttpGet httpGet = new HttpGet(request.url);
				httpGet.setHeader("User-Agent", request.userAgent);
				httpGet.setHeader("Connection", "close");
				HttpResponse response = httpClient.execute(httpGet);
				// Any status other than 200, including other 2xx codes, is reported through
				// imageFailed with a null exception.
				if(response.getStatusLine().getStatusCode() != 200) {
					if(request.handler != null) {
						request.handler.imageFailed(request,null);
					}
					httpClient.getConnectionManager().shutdown();
					return;
				}
				InputStream is = response.getEntity().getContent();
				InputStream bis = new BufferedInputStream(is,32768);
				// The mark lets reset rewind after the three header bytes are read, so the decoder
				// sees the stream from its first byte.
				bis.mark(32768);
				boolean isGif = false;
				if(request.useGifDecoder) {
					byte header[] = new byte[3];
					bis.read(header);
					char headerString[] = new char[3];
					headerString[0] = (char)header[0];
					headerString[1] = (char)header[1];
					headerString[2] = (char)header[2];
					if(headerString[0] == 'G' && headerString[1] == 'I' && headerString[2] == 'F') isGif = true;
					bis.reset();
				}
				Object returnImage = null;
				// For a GIF the handler receives the GifDecoder itself, and otherwise a Bitmap, so
				// receivers must check the object's type.
				if(isGif) {
					GifDecoder gifDecoder = new GifDecoder();
					// Only STATUS_OK is taken as a decoded GIF.
					int status = gifDecoder.read(bis);
					if(status == GifDecoder.STATUS_OK) {
						returnImage = gifDecoder;
					}
				}
				else {
					// decodeStream gives null for data it cannot decode, and that null is reported
					// as a failure below.
					returnImage = BitmapFactory.decodeStream(bis);
				}
				if(request.handler != null) {
					if(returnImage != null) {
						request.handler.imageReceived(request, returnImage);
					}
					else {
						request.handler.imageFailed(request, null);
					}
				}
				bis.close();
				httpClient.getConnectionManager().shutdown();
			}
			catch(Exception e) {
				if(request.handler != null) {
					// Network, read and decode exceptions all reach the handler here with the
					// exception attached.
					request.handler.imageFailed(request, e);
				}
			}

		}
	}
}
