package com.pelvozo.android.sdk;

/**
 * Receives the outcome of an AdRequest on the thread that runs it.
 */
public interface AdRequest$Handler
{
  void adRequestCompleted(AdRequest request, AdDescriptor descriptor);

  void adRequestError(AdRequest request, String s1, String s2);

  void adRequestFailed(AdRequest request, Exception ex);
}
