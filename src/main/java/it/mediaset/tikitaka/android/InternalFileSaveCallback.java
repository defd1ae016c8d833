/*
 * Unpacks a downloaded stream into ContentLoader.getDownloadDir(). On success only the
 * ResultCallback is told. On a download error or an IOException, both the ResultCallback and the
 * loader's listener are notified.
 */
package it.mediaset.tikitaka.android;

import java.io.IOException;
import java.io.InputStream;

import it.mediaset.tikitaka.android.util.ShareUtils;

final class InternalFileSaveCallback implements com.koushikdutta.async.future.FutureCallback<InputStream> {
    final ContentLoader loader;
    private final ResultCallback callback;
    InternalFileSaveCallback(ContentLoader contentLoader, ResultCallback resultCallback) {
        this.loader = contentLoader;
        this.callback = resultCallback;
    }

    @Override
    public final void onCompleted(Exception exception, InputStream result) {
        if (exception == null) {
            try {
                ShareUtils.extract(result, ContentLoader.getDownloadDir());
                this.callback.onSuccess(null);
            } catch (IOException e) {
                e.printStackTrace();
                // In this branch the listener is notified before the callback, the reverse of the
                // download-error branch below.
                this.loader.listener.onError();
                this.callback.onFailure();
            }
        } else {
            this.callback.onFailure();
            this.loader.listener.onError();
        }
    }
}
