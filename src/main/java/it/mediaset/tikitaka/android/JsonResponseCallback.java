/*
 * Adapts the async library's JSON future to ResultCallback. A null exception forwards the parsed
 * object to onSuccess; otherwise onFailure is called and the exception is dropped.
 */
package it.mediaset.tikitaka.android;

final class JsonResponseCallback implements com.koushikdutta.async.future.FutureCallback<com.google.gson.JsonObject> {
    private final ResultCallback callback;

    JsonResponseCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onCompleted(Exception exception, com.google.gson.JsonObject result) {
        if (exception == null) {
            this.callback.onSuccess(result);
        } else {
            this.callback.onFailure();
        }
    }
}
