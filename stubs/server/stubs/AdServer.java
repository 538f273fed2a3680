/*
 * Stand-in for the mediation config server (http://adconfig.example/ads/mediation) and the stats
 * server (http://stats.example/api/v1/stats.json), which can't be had here. The app's URLs stay as
 * they are and reach this server through the JVM's proxy settings (-Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=...), on the proxy port. One server a JVM, started by whoever asks first.
 *
 * /ads/mediation?id=&p=&package=&aff= answers {"networks": [...]} with the networks that the JSON
 * file names for the placement p, under the app type id where the file has that key, else at its
 * top level: {"banner": [...], "interstitial": [...], "<app type>": {"banner": [...]}}. A placement
 * with no entry answers an empty list.
 * /api/v1/stats.json?aff=&did=&p=&app=&a=&b= appends the call's query as a line to RECORD, answers 200.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {

    public static final File RECORD = new File("target/stats.log");

    public static synchronized void start(File networks) throws IOException {
        if (System.getProperty("adserver.networks") != null) {
            return;
        }
        Files.deleteIfExists(RECORD.toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/ads/mediation", exchange -> {
            Map<String, String> query = query(exchange);
            try {
                JSONObject file = new JSONObject(new String(Files.readAllBytes(networks.toPath()), StandardCharsets.UTF_8));
                JSONObject scope = file.has(query.get("id")) ? file.getJSONObject(query.get("id")) : file;
                JSONArray list = scope.optJSONArray(query.get("p"));
                answer(exchange, new JSONObject().put("networks", list == null ? new JSONArray() : list).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/api/v1/stats.json", exchange -> {
            Files.write(RECORD.toPath(), (exchange.getRequestURI().getQuery() + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer(exchange, "{}");
        });
        server.start();
        System.setProperty("adserver.networks", networks.getPath());
    }

    /** The stats calls recorded so far, each as its decoded query's parameters. */
    public static List<Map<String, String>> stats() throws IOException {
        List<Map<String, String>> calls = new ArrayList<>();
        if (RECORD.exists()) {
            for (String line : Files.readAllLines(RECORD.toPath())) {
                calls.add(parse(line));
            }
        }
        return calls;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return parse(exchange.getRequestURI().getQuery());
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return params;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
