/*
 * Progress callback whose onProgress ignores the downloaded and total byte counts, so a transfer
 * produces no visible reaction.
 */
package it.mediaset.tikitaka.android;

import com.koushikdutta.ion.ProgressCallback;

final class NoOpProgressHandler implements ProgressCallback {
    final ContentLoader loader;
    NoOpProgressHandler(ContentLoader contentLoader) {
        this.loader = contentLoader;
    }

    @Override
    public final void onProgress(long downloaded, long total) {
    }
}
