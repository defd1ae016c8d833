package it.mediaset.tikitaka.android;

/**
 * Passes the parsed result to onSuccess when there is no exception. Any exception leads to
 * onFailure, which receives no detail.
 */
final class JsonResponseCallback implements com.koushikdutta.async.b.g {
    private final ResultCallback callback;

    JsonResponseCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void a(Exception exception, Object result) {
        com.google.gson.p json = (com.google.gson.p) result;
        if (exception == null) {
            this.callback.onSuccess(json);
        } else {
            String str = "1.ERROR: " + exception;
            this.callback.onFailure();
        }
    }
}
