/*
 * Groups the callbacks an AdView reports to: the outcome of ad requests, user actions, optional
 * device features, the in-app browser, rich media state changes and log events. Each callback
 * receives the AdView that raised it, so one implementation can serve several views.
 */
package com.pelvozo.android.sdk;

import android.graphics.Rect;

import java.util.Map;

public interface AdViewDelegate {
	
	public interface RequestListener {
		public void onFailedToReceiveAd(AdView view, Exception e);
		public void onReceivedAd(AdView view);
		public void onReceivedThirdPartyRequest(AdView view, Map<String,String> params, Map<String,String> customParams);
	}
	
	public interface ActivityListener {
		public boolean onOpenUrl(AdView view, String url);
		public void onCloseButtonClick(AdView view);
		public void onLeavingApplication(AdView view); 		
	}
	
	/**
	 * The four shouldSupport methods return a boxed Boolean, so an implementation may also answer
	 * null, while shouldAddCalendarEntry and shouldStorePicture return a primitive and must answer
	 * true or false.
	 */
	public interface FeatureSupportHandler {
		public Boolean shouldSupportCalendar(AdView view);
		public Boolean shouldSupportStorePicture(AdView view);
		public Boolean shouldSupportSMS(AdView view);
		public Boolean shouldSupportPhone(AdView view);
		public boolean shouldAddCalendarEntry(AdView view, String params);
		public boolean shouldStorePicture(AdView view, String url);
	}
	
	public interface InternalBrowserListener {
		public void onInternalBrowserPresented(AdView view);
		public void onInternalBrowserDismissed(AdView view);
	}
	
	public interface RichMediaListener {
		public void onExpanded(AdView view);
		public void onCollapsed(AdView view);
		public void onResized(AdView view, Rect r);
		public void onEventProcessed(AdView view, String command);
		public boolean onPlayVideo(AdView view, String url);
	}
	
	public interface LogListener {
		public boolean onLogEvent(AdView view, String eventString, AdView.LogLevel level);
	}
}
