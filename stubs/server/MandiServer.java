// Stand-in for the app's own server, which can't be had here: a small HTTP server on loopback that
// answers the three addresses the app calls (MyApplications.getRatesUrl, getSettingsUrl,
// getTokenUrl) from the data files beside it, and 404 to anything else.
//   GET  /rates     the rates, {"mandibhav":[...]}, from rates.json
//   POST /settings  (more_app_id) the app's settings, {"status":[{"app_key":..,"app_value":..}]}, from settings.json
//   POST /token     (more_app_id, apikey, uuid) registers a push token, kept in memory
// Start it alone with: java stubs/server/MandiServer.java [port] [data folder]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MandiServer {
    public static final int DEFAULT_PORT = 8089;

    private final HttpServer http;
    private final Path data;
    /** Each token registration received, in order: its form fields. */
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());

    private MandiServer(int port, Path data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Serves the files of the given folder on the loopback port. */
    public static MandiServer start(int port, Path data) throws IOException {
        return new MandiServer(port, data);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Map<String, String> form = form(exchange);
        switch (route) {
            case "GET /rates":
                answer(exchange, 200, Files.readAllBytes(data.resolve("rates.json")));
                break;
            case "POST /settings":
                if (form.containsKey("more_app_id")) {
                    answer(exchange, 200, Files.readAllBytes(data.resolve("settings.json")));
                } else {
                    answer(exchange, 400, "{\"error\":\"more_app_id is missing\"}".getBytes(StandardCharsets.UTF_8));
                }
                break;
            case "POST /token":
                if (form.containsKey("more_app_id") && form.containsKey("apikey") && form.containsKey("uuid")) {
                    registrations.add(form);
                    System.out.println("token registered for device " + form.get("uuid"));
                    answer(exchange, 200, "{\"status\":\"saved\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(exchange, 400, "{\"error\":\"more_app_id, apikey and uuid are needed\"}".getBytes(StandardCharsets.UTF_8));
                }
                break;
            default:
                answer(exchange, 404, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The url-encoded form of a POST body. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        start(port, data);
        System.out.println("App server stand-in on http://127.0.0.1:" + port + "/ serving " + data.toAbsolutePath());
    }
}
