package it.mediaset.tikitaka.android;

import com.koushikdutta.ion.az;

/**
 * Progress callback that discards every update, for downloads whose progress is not reported.
 */
final class NoOpProgressHandler implements az {
    final ContentLoader loader;
    NoOpProgressHandler(ContentLoader contentLoader) {
        this.loader = contentLoader;
    }

    @Override
    public final void a(long downloaded, long total) {
    }
}
