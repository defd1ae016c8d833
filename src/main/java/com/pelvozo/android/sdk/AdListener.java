/*
 * Callbacks for ad loading, display and interaction events; several of them return a boolean to
 * whoever invokes them.
 */
package com.pelvozo.android.sdk;

public interface AdListener {
  void onAdReLoadedByRefresh();
  
  void onNoAdv();
  
  void onCreateEvent();

  void onConfigurationLoaded();

  boolean onClose();

  boolean onExpand();

  boolean onOpen();

  boolean onResize();

  boolean onAdSkippedByFreq();

  void handleRequest(String request);

  void onOrientationProperties();

  void onPlayVideo();

  void onLoadError(boolean flag);
}
