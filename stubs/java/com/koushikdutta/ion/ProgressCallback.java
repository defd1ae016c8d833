/*
 * Stand-in for the Ion HTTP library (not served as a jar): download progress of a request.
 * Written from the app's callers; see com.koushikdutta.ion.Ion.
 */
package com.koushikdutta.ion;

public interface ProgressCallback {
    /** Called on the main looper; total is -1 when the server sends no length. */
    void onProgress(long downloaded, long total);
}
