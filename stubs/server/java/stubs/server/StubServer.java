/*
 * Stand-in for the servers the app talks to (content, ads, sign-in, push, analytics). It runs on
 * this machine, on 127.0.0.1 ports 80 (http) and 443 (https); the JVM's hosts file
 * (stubs/server/hosts, -Djdk.net.hosts.file) points the code's host names here. Files under
 * stubs/server/files/<host>/ are served as they are; a folder asked for as "<folder>.zip" is
 * zipped on the fly. Endpoints that compute an answer register themselves with endpoint().
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One request as the server saw it. */
    public static final class Request {
        public final String host, method, path;
        public final Map<String, String> params;
        /** True when it came over https. */
        public final boolean secure;

        Request(boolean secure, String host, String method, String path, Map<String, String> params) {
            this.secure = secure;
            this.host = host;
            this.method = method;
            this.path = path;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    /** An endpoint that computes its answer from the request. */
    public interface Endpoint {
        /** Returns the body to send with status 200, or null for 404. */
        byte[] answer(Request request) throws IOException;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer http;
    private static HttpsServer https;

    private StubServer() {
    }

    /** Starts both listeners once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (http != null)
            return;
        endpoint(AdServer.PATH, new AdServer());
        endpoint(AdConfigServer.PATH, new AdConfigServer());
        endpoint(AnalyticsCollector.PATH, new AnalyticsCollector());
        endpoint(PushServer.PATH, new PushServer());
        new SignInServer().register();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpHandler handler = StubServer::handle;
        http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("stubs.http.port", 80)), 0);
        http.createContext("/", handler);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(loopback, Integer.getInteger("stubs.https.port", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.start();
    }

    /** Answers path (on any host) with the endpoint; returns the one it replaces, or null. */
    public static Endpoint endpoint(String path, Endpoint endpoint) {
        return ENDPOINTS.put(path, endpoint);
    }

    /** The requests received so far, oldest first. */
    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    public static void clearRequests() {
        REQUESTS.clear();
    }

    /** The folder of the files served for host. */
    public static File filesOf(String host) {
        return new File(System.getProperty("stubs.dir", "stubs"), "server/files/" + host);
    }

    private static SSLContext sslContext() throws Exception {
        String password = System.getProperty("stubs.keystore.password", "changeit");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs/server.p12"))) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded"))
                parse(new String(body, StandardCharsets.UTF_8), params);
            Request request = new Request(exchange instanceof HttpsExchange, host, exchange.getRequestMethod(), path, params);
            REQUESTS.add(request);
            Endpoint endpoint = ENDPOINTS.get(path);
            byte[] answer = endpoint != null ? endpoint.answer(request) : file(host, path);
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty())
            return;
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] file(String host, String path) throws IOException {
        File file = new File(filesOf(host), path);
        if (file.isFile())
            return Files.readAllBytes(file.toPath());
        if (path.endsWith(".zip")) {
            File folder = new File(file.getPath().substring(0, file.getPath().length() - 4));
            if (folder.isDirectory())
                return zip(folder);
        }
        return null;
    }

    /** The folder's files, with paths that start with the folder's own name. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, folder, folder.getName() + "/");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] children = folder.listFiles();
        if (children == null)
            return;
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                add(zip, child, prefix + child.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                zip.write(Files.readAllBytes(child.toPath()));
                zip.closeEntry();
            }
        }
    }
}
