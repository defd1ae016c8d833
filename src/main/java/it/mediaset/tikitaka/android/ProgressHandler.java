/*
 * Progress callback tied to a ContentLoader, receiving downloaded and total byte counts for a
 * transfer and reaching the loader's listener on each update.
 */
package it.mediaset.tikitaka.android;

import com.koushikdutta.ion.ProgressCallback;

final class ProgressHandler implements ProgressCallback {
    final ContentLoader loader;
    ProgressHandler(ContentLoader contentLoader) {
        this.loader = contentLoader;
    }

    @Override
    public final void onProgress(long downloaded, long total) {
        LoadListener listener = this.loader.listener;
    }
}
