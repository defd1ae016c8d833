/*
 * Receives the downloaded stream for a sponsor theme and unpacks it under the external-storage
 * Sponsor folder. The ResultCallback it was built with hears every outcome. On a download error or
 * an extraction failure, the ContentLoader's listener also gets onError.
 */
package it.mediaset.tikitaka.android;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import it.mediaset.tikitaka.android.util.ShareUtils;

final class ExternalThemeSaveCallback implements com.koushikdutta.async.future.FutureCallback<InputStream> {
    final ContentLoader loader;
    private final ResultCallback callback;
    ExternalThemeSaveCallback(ContentLoader contentLoader, ResultCallback resultCallback) {
        this.loader = contentLoader;
        this.callback = resultCallback;
    }

    @Override
    public final void onCompleted(Exception exception, InputStream result) {
        // This runs before the exception check, so the directory is created even when the download
        // failed. mkdirs simply returns false if the directory already exists.
        new File(Environment.getExternalStorageDirectory() + "/TikiTaka/Sponsor/" + ".Games" + "/").mkdirs();
        if (exception == null) {
            try {
                // An IOException while unpacking takes the same two-step failure path as a
                // download error.
                ShareUtils.extract(result, (Environment.getExternalStorageDirectory() + "/TikiTaka/Sponsor/") + ".Theme" + "/");
                this.callback.onSuccess(null);
            } catch (IOException e) {
                e.printStackTrace();
                this.callback.onFailure();
                this.loader.listener.onError();
            }
        } else {
            this.callback.onFailure();
            this.loader.listener.onError();
        }
    }
}
