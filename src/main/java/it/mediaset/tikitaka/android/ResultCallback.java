/*
 * Two-outcome hook used by the download callbacks. onSuccess carries an untyped result that
 * receivers cast, and the save callbacks pass null.
 */
package it.mediaset.tikitaka.android;

public interface ResultCallback {
    void onFailure();

    void onSuccess(Object obj);
}
