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
import java.util.List;
import java.util.Locale;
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
        ReportApi.register();
        AttendanceApi.register();
        AttendanceReportApi.register();
        EasyApi.register();
        KanbanApi.register();
        UpdateApi.register();
    }

    private static State state;

    private Backend() {
    }

    /**
     * Answers METHOD PATH with the endpoint. PATH is relative to /mp_rest/webapi/, or, for the
     * other services, the whole path without its first slash; a segment "{name}" takes any value,
     * which the endpoint reads from Request.params.
     */
    static void route(String method, String path, Endpoint endpoint) {
        ROUTES.put(method + " " + path, endpoint);
    }

    /** The route of METHOD PATH, its template values put into params; null when none fits. */
    private static Endpoint find(String method, String path, Map<String, String> params) {
        Endpoint exact = ROUTES.get(method + " " + path);
        if (exact != null) {
            return exact;
        }
        String[] asked = path.split("/", -1);
        for (Map.Entry<String, Endpoint> route : ROUTES.entrySet()) {
            String[] template = route.getKey().split("/", -1);
            if (!route.getKey().startsWith(method + " ") || template.length != asked.length) {
                continue;
            }
            template[0] = template[0].substring(method.length() + 1);
            Map<String, String> values = new HashMap<>();
            boolean fits = true;
            for (int i = 0; i < asked.length && fits; i++) {
                if (template[i].startsWith("{") && template[i].endsWith("}")) {
                    values.put(template[i].substring(1, template[i].length() - 1), asked[i]);
                } else {
                    fits = template[i].equals(asked[i]);
                }
            }
            if (fits) {
                params.putAll(values);
                return route.getValue();
            }
        }
        return null;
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

    /** The last sale stored (JSON text), or null. */
    public static synchronized String lastSale() {
        return state == null || state.sales.isEmpty() ? null : state.sales.get(state.sales.size() - 1).toString();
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
        /** The values of the route's "{name}" segments. */
        final Map<String, String> params = new HashMap<>();
        /** The first value of each header, by its name in lower case. */
        final Map<String, String> headers = new HashMap<>();
        /** The body as sent; body holds it parsed when it is a JSON object. */
        final byte[] raw;
        final JSONObject body;
        /** The token of an "Authorization: token <t>" header, or null. */
        final String headerToken;

        Request(HttpExchange exchange, String path) throws Exception {
            method = exchange.getRequestMethod();
            this.path = path;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().get(0));
            }
            try (InputStream in = exchange.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String text = new String(raw, StandardCharsets.UTF_8).trim();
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
                Map<String, String> params = new HashMap<>();
                if (path.startsWith(API)) {
                    path = path.substring(API.length());
                    answer(exchange, path, find(exchange.getRequestMethod(), path, params), params);
                } else {
                    path = path.substring(1);
                    Endpoint endpoint = find(exchange.getRequestMethod(), path, params);
                    if (endpoint != null) {
                        answer(exchange, path, endpoint, params);
                    } else {
                        serveFile(exchange, path);
                    }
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

    private static void answer(HttpExchange exchange, String path, Endpoint endpoint,
            Map<String, String> params) throws Exception {
        JSONObject reply;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            reply = State.reply(404, "no such endpoint");
        } else {
            Request request = new Request(exchange, path);
            request.params.putAll(params);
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
