/*
 * Stand-in for the Ion HTTP library (com.koushikdutta.ion), which is not served as a jar. It holds
 * only the members the app calls: Ion.with(context).load(url), setBodyParameter, progress, and
 * asDocument / asJsonObject / asInputStream with setCallback. It does the real request with
 * HttpURLConnection on a background thread (a url-encoded POST form when body parameters are set,
 * a GET otherwise), parses XML with the JDK's DocumentBuilder and JSON with gson, and calls the
 * progress and completion callbacks on the main looper. An answer with an HTTP error status
 * completes with an IOException.
 */
package com.koushikdutta.ion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class Ion {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ion");
        thread.setDaemon(true);
        return thread;
    });
    private static final int TIMEOUT = 15000;

    private Ion() {
    }

    /**
     * The context goes unused in this stub; Ion keys requests to it so they can be cancelled by
     * context.
     */
    public static Ion with(Context context) {
        return new Ion();
    }

    public Request load(String url) {
        return new Request(url);
    }

    /** Turns the answer's bytes into the result type. */
    private interface Parser<T> {
        T parse(byte[] body) throws Exception;
    }

    /** One request being built; each as... call answers it with one result type. */
    public static final class Request {
        private final String url;
        private final Map<String, String> form = new LinkedHashMap<>();
        private ProgressCallback progress;

        Request(String url) {
            this.url = url;
        }

        public Request setBodyParameter(String name, String value) {
            form.put(name, value);
            return this;
        }

        /**
         * This stub posts the callback to the main looper, whereas Ion's progress() calls it on a
         * background thread and offers progressHandler for the main thread.
         */
        public Request progress(ProgressCallback callback) {
            this.progress = callback;
            return this;
        }

        public Future<Document> asDocument() {
            return as(body -> DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)));
        }

        public Future<JsonObject> asJsonObject() {
            return as(body -> JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        }

        public Future<InputStream> asInputStream() {
            return as(ByteArrayInputStream::new);
        }

        private <T> Future<T> as(Parser<T> parser) {
            return new Future<T>() {
                @Override
                public Future<T> setCallback(FutureCallback<T> callback) {
                    EXECUTOR.execute(() -> run(parser, callback));
                    return this;
                }
            };
        }

        private <T> void run(Parser<T> parser, FutureCallback<T> callback) {
            Handler main = new Handler(Looper.getMainLooper());
            T result;
            try {
                result = parser.parse(fetch(main));
            } catch (Exception e) {
                main.post(() -> callback.onCompleted(e, null));
                return;
            }
            main.post(() -> callback.onCompleted(null, result));
        }

        private byte[] fetch(Handler main) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            try {
                if (!form.isEmpty()) {
                    byte[] body = encodedForm().getBytes(StandardCharsets.UTF_8);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = connection.getResponseCode();
                if (status >= 400)
                    throw new IOException("HTTP " + status + " for " + url);
                long total = connection.getContentLengthLong();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                        if (progress != null) {
                            long downloaded = bytes.size();
                            ProgressCallback callback = progress;
                            main.post(() -> callback.onProgress(downloaded, total));
                        }
                    }
                }
                return bytes.toByteArray();
            } finally {
                connection.disconnect();
            }
        }

        private String encodedForm() {
            StringBuilder encoded = new StringBuilder();
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (encoded.length() > 0)
                    encoded.append('&');
                encoded.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), StandardCharsets.UTF_8));
            }
            return encoded.toString();
        }
    }
}
