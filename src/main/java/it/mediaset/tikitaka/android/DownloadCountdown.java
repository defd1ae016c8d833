/*
 * One countdown per download, all sharing the loader's pending field and the same items list, so
 * whichever success comes last stores the full list.
 */
package it.mediaset.tikitaka.android;

import java.util.ArrayList;

/**
 * Each success decrements the loader's pending count, and the success that reaches zero calls
 * completeDownloads. A failure leaves the count unchanged.
 */
final class DownloadCountdown implements ResultCallback {
    final ContentLoader loader;
    private final ArrayList items;

    DownloadCountdown(ContentLoader contentLoader, ArrayList arrayList) {
        this.loader = contentLoader;
        this.items = arrayList;
    }

    @Override
    public final void onSuccess(Object result) {
        this.loader.pending--;
        if (this.loader.pending == 0) {
            this.loader.completeDownloads(this.items);
        }
    }

    /**
     * With nothing done here, pending stays above zero for good, and that refresh stores nothing.
     */
    @Override
    public final void onFailure() {
    }
}
