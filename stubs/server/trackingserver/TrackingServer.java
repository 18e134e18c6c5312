// Tracking-server stand-in: a small in-memory HTTP server answering the app's Retrofit API
// (utils/networking/NetworkingManager.kt) for tests and manual runs, seeded from server-data.json.
package trackingserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Start with {@code TrackingServer.start(0)}, put {@link #baseUrl()} into ShPref "base_app_url"
 * and {@link #apiHash()} into "user_hash_key_api", read {@link #requests()}, then {@link #stop()}.
 * An endpoint is one {@code route("METHOD", "path/{param}", handler)} line in the constructor;
 * literal paths are to be registered before patterns of the same shape.
 */
public class TrackingServer {

    /** One request as the server saw it: path without "/api/", query and form fields merged. */
    public static final class Request {
        public final String method, path, body;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, String> pathParams = new HashMap<>();

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    public static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Gets the request and the server's whole state (the parsed data file, changed in place);
     *  handlers run one at a time on the server's single thread. */
    public interface Handler {
        Reply handle(Request request, JsonObject data);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final JsonObject data;
    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    private TrackingServer(int port) throws IOException {
        InputStream in = TrackingServer.class.getResourceAsStream("/server-data.json");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        route("POST", "login", TrackingServer::login);
        route("GET", "get_devices", (req, d) -> ok(d.get("groups")));
        HistoryEndpoints.register(this);
        DevicesEndpoints.register(this);
        ToolsEndpoints.register(this);
        EventsEndpoints.register(this);
        ServicesEndpoints.register(this);
        AlertsEndpoints.register(this);
        MainScreenEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::serve);
        http.start();
    }

    public static TrackingServer start(int port) throws IOException {
        return new TrackingServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Tracking-server stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public String apiHash() {
        return data.getAsJsonObject("user").get("api_hash").getAsString();
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        http.stop(0);
    }

    void route(String method, String pattern, Handler handler) {
        routes.put(method + " " + pattern, handler);
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    private static Reply login(Request req, JsonObject data) {
        JsonObject user = data.getAsJsonObject("user");
        if (!user.get("email").getAsString().equals(req.param("email"))
                || !user.get("password").getAsString().equals(req.param("password"))) {
            return error(401, "Wrong email or password.");
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.add("user_api_hash", user.get("api_hash"));
        body.add("permissions", user.get("permissions"));
        return ok(body);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            Request req = new Request(exchange.getRequestMethod(),
                    exchange.getRequestURI().getRawPath().substring("/api/".length()), body);
            parse(exchange.getRequestURI().getRawQuery(), req.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, req.params);
            requests.add(req);
            Handler handler = match(req);
            if (!req.path.equals("login") && !apiHash().equals(req.param("user_api_hash"))) {
                reply = error(401, "Unauthenticated.");
            } else if (handler == null) {
                reply = error(404, "Not found.");
            } else {
                reply = handler.handle(req, data);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String encoded, Map<String, List<String>> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private Handler match(Request req) {
        String[] segments = req.path.split("/");
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] methodAndPattern = route.getKey().split(" ");
            String[] pattern = methodAndPattern[1].split("/");
            if (!methodAndPattern[0].equals(req.method) || pattern.length != segments.length) continue;
            Map<String, String> found = new HashMap<>();
            int i = 0;
            while (i < pattern.length && (pattern[i].startsWith("{") || pattern[i].equals(segments[i]))) {
                if (pattern[i].startsWith("{")) found.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                i++;
            }
            if (i == pattern.length) {
                req.pathParams.putAll(found);
                return route.getValue();
            }
        }
        return null;
    }
}
