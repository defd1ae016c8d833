/*
 * Stand-in for the Ion HTTP library (not served as a jar): the completion callback of a request.
 * Written from the app's callers; see com.koushikdutta.ion.Ion.
 */
package com.koushikdutta.async.future;

public interface FutureCallback<T> {
    /** Called on the main looper: exactly one of exception and result is non-null. */
    void onCompleted(Exception exception, T result);
}
