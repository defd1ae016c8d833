package it.mediaset.tikitaka.android;

import com.koushikdutta.ion.az;

/**
 * Progress callback for a download; the downloaded and total byte counts are not used.
 */
final class ProgressHandler implements az {
    final ContentLoader loader;
    ProgressHandler(ContentLoader contentLoader) {
        this.loader = contentLoader;
    }

    @Override
    public final void a(long downloaded, long total) {
        LoadListener listener = this.loader.listener;
    }
}
