/*
 * A started-only service. Every start runs a new ContentLoader with the application context and
 * this service as its listener, and the listener's empty and error callbacks end the service.
 */
package it.mediaset.tikitaka.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Refreshes the sponsor and coupon content (ContentLoader) each time it is started; it stops when
 * a refresh has nothing to download or fails.
 */
public class TSponsorDownloaderService extends Service implements LoadListener {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new ContentLoader(getApplicationContext(), this).load();
        // If the system kills the process during a refresh, it does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it can only be started.
        return null;
    }

    @Override
    public void onEmpty() {
        // stopSelf() without a start id stops the service even while a later start is still
        // loading.
        stopSelf();
    }

    @Override
    public void onError() {
        stopSelf();
    }
}
