/*
 * Stand-in for the mediation config server (https://adconfig.example/ads/mediation) and the stats
 * server (http://stats.example/api/v1/stats.json), which can't be had here. The app's URLs stay as
 * they are and reach this server through the JVM's proxy settings (-Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=..., -Dhttps.proxyHost=localhost -Dhttps.proxyPort=...), on the proxy ports. On
 * the https one, a CONNECT is answered, its TLS is ended with the key in javax.net.ssl.keyStore (a
 * certificate for adconfig.example that the build makes, also the JVM's javax.net.ssl.trustStore),
 * and what it carries goes on to the mediation config server, which answers nothing else. One
 * server a JVM, started by whoever asks first.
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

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
        HttpServer overTls = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        overTls.createContext("/ads/mediation", exchange -> {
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
        overTls.start();
        ServerSocket proxy = new ServerSocket();
        proxy.bind(new InetSocketAddress("localhost", Integer.getInteger("https.proxyPort")));
        Thread tunnels = new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client, overTls.getAddress())).start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        tunnels.setDaemon(true);
        tunnels.start();
        System.setProperty("adserver.networks", networks.getPath());
    }

    private static void tunnel(Socket client, InetSocketAddress plainServer) {
        try {
            InputStream in = client.getInputStream();
            for (int last4 = 0; last4 != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                last4 = last4 << 8 | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket tls = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket(client, null, client.getPort(), true);
            tls.setUseClientMode(false);
            Socket plain = new Socket(plainServer.getAddress(), plainServer.getPort());
            new Thread(() -> copy(plain, tls)).start();
            copy(tls, plain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void copy(Socket from, Socket to) {
        try (Socket a = from; Socket b = to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException closed) {
        }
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
