/*
 * Stand-in for the game's two servers (HttpClient.BASE_URL and HttpClient.PAYING_BASE_URL): one small
 * HTTP server on 127.0.0.1, started by the tests and the start command. GET subscribe keeps each push
 * token with its location; POST check accepts a purchase whose signature matches its data (as the Play
 * Store stand-in signs it).
 */
package by.brironor.binumbers;

import by.brironor.binumbers.provider.HttpClient;

import com.android.vending.billing.InAppBillingService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServers {
    public static final Map<String, String> subscriptions = new ConcurrentHashMap<String, String>();
    public static final Map<String, String> checkedPurchases = new ConcurrentHashMap<String, String>();

    private static HttpServer server;

    // starts the server once and points the game's URLs at it
    public static synchronized void start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api/android/subscribe", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) {
                    Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                    subscriptions.put(params.get("token"), params.get("location"));
                    answer(exchange, 200, "{\"status\":\"subscribed\"}");
                }
            });
            server.createContext("/payments/check", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) {
                    try {
                        Map<String, String> params = parse(read(exchange.getRequestBody()));
                        String data = params.get("data");
                        if (data != null && InAppBillingService.sign(data).equals(params.get("signature"))) {
                            checkedPurchases.put(data, params.get("type"));
                            answer(exchange, 200, "{\"status\":\"verified\"}");
                        } else {
                            answer(exchange, 403, "{\"error\":\"signature does not match\"}");
                        }
                    } catch (Exception e) {
                        answer(exchange, 500, "{\"error\":\"" + e + "\"}");
                    }
                }
            });
            server.start();
        }
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpClient.BASE_URL = root + "/api/android/";
        HttpClient.PAYING_BASE_URL = root + "/payments/";
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int status, String json) {
        try {
            byte[] body = json.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
