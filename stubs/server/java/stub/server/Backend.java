/*
 * Stands in for the app's backend servers (every host in stubs/server/hosts): an HTTPS server on
 * 127.0.0.1:443 that answers the mp_rest/webapi endpoints the app calls and serves the files its
 * answers name (https://files.example/...). It keeps its state in memory (State), starting from
 * the seed data in stubs/server/seed, and computes every answer from that state.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class Backend {

    /** Where the seed data and the served files live, relative to the project root. */
    static final Path DIR = Paths.get("stubs/server");

    private static final String API = "/mp_rest/webapi/";
    /** System property entries shared by every Robolectric sandbox's copy of this class. */
    private static final String SERVER_KEY = "stub.server.Backend.server";
    private static final String OWNER_KEY = "stub.server.Backend.owner";

    /** Answers one request from the state; runs with the state locked. */
    interface Endpoint {
        JSONObject answer(State state, Request request) throws Exception;
    }

    private static final Map<String, Endpoint> ROUTES = new HashMap<>();

    static {
        AccountApi.register();
        AdApi.register();
        SalesApi.register();
    }

    private static State state;

    private Backend() {
    }

    static void route(String method, String path, Endpoint endpoint) {
        ROUTES.put(method + " " + path, endpoint);
    }

    /**
     * Serves on 127.0.0.1:443 from this copy of the class. A server that another sandbox's copy
     * started keeps its port and is handed to this copy's handler.
     */
    public static synchronized void start() {
        Object owner = System.getProperties().get(OWNER_KEY);
        if (owner == Backend.class) {
            return;
        }
        try {
            if (state == null) {
                state = new State(DIR.resolve("seed"));
            }
            HttpsServer server = (HttpsServer) System.getProperties().get(SERVER_KEY);
            if (server == null) {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                server.start();
                System.getProperties().put(SERVER_KEY, server);
            } else {
                server.removeContext("/");
            }
            server.createContext("/", new Handler());
            System.getProperties().put(OWNER_KEY, Backend.class);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** Back to the seed state: sessions, codes, SMS and everything the app sent are dropped. */
    public static synchronized void reset() {
        try {
            state = new State(DIR.resolve("seed"));
        } catch (Exception e) {
            throw new IllegalStateException("seed data could not be read", e);
        }
    }

    /** {phone, body} of the last SMS the server sent, or null. */
    public static synchronized String[] lastSms() {
        return state == null || state.lastSms == null ? null : state.lastSms.clone();
    }

    /** The key of the trust store the tests and the start pass in is also the server's key. */
    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** One request as the endpoints see it. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final JSONObject body;
        /** The token of an "Authorization: token <t>" header, or null. */
        final String headerToken;

        Request(HttpExchange exchange, String path) throws Exception {
            method = exchange.getRequestMethod();
            this.path = path;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            String text;
            try (InputStream in = exchange.getRequestBody()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            headerToken = auth != null && auth.startsWith("token ") ? auth.substring(6) : null;
        }
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith(API)) {
                    answer(exchange, path.substring(API.length()));
                } else {
                    serveFile(exchange, path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    send(exchange, 500, "application/json",
                            "{\"code\":500,\"message\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                    // the client has gone
                }
            } finally {
                exchange.close();
            }
        }
    }

    private static void answer(HttpExchange exchange, String path) throws Exception {
        Endpoint endpoint = ROUTES.get(exchange.getRequestMethod() + " " + path);
        JSONObject reply;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            reply = State.reply(404, "no such endpoint");
        } else {
            Request request = new Request(exchange, path);
            synchronized (Backend.class) {
                try {
                    reply = endpoint.answer(state, request);
                } catch (State.Refusal refusal) {
                    reply = refusal.reply;
                }
            }
        }
        send(exchange, status, "application/json; charset=utf-8",
                reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Files the answers link to, from stubs/server/files. */
    private static void serveFile(HttpExchange exchange, String path) throws Exception {
        Path root = DIR.resolve("files").toAbsolutePath().normalize();
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.toString());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes)
            throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
