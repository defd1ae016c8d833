/*
 * Stand-in for the Ion HTTP library (not served as a jar): the pending answer of a request.
 * Written from the app's callers; see com.koushikdutta.ion.Ion.
 */
package com.koushikdutta.async.future;

/**
 * In this stub the request waits for setCallback; in Ion it starts when the future is made.
 */
public interface Future<T> {
    /** Starts the request; the callback runs on the main looper when it ends. */
    Future<T> setCallback(FutureCallback<T> callback);
}
