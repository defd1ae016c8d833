/*
 * Outcome hooks for content loading: onEmpty when no items came back, onError when a step failed.
 */
package it.mediaset.tikitaka.android;

public interface LoadListener {
    void onEmpty();

    void onError();
}
