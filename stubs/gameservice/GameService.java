// Stand-in for the game service's HTTP API at http://api.gameservice.example/index.php?r=... (a
// game's server, not rebuilt here); see the README. It listens on 127.0.0.1 and, once started, is
// this JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the SDK's fixed URLs reach it unchanged.
// It answers from what it is sent and what it keeps: accounts, tokens and orders.
package gameservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameService {

    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> userKeys = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final String signKey = UUID.randomUUID().toString();
    /** The orders created, by order_no. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();

    private GameService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static GameService start() throws IOException {
        GameService service = new GameService();
        service.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
        return service;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
            }
        }
        if (!"/index.php".equals(exchange.getRequestURI().getPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body;
        try {
            body = answer(query.getOrDefault("r", ""), query).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String route, Map<String, String> query) throws JSONException {
        JSONObject result = new JSONObject();
        switch (route) {
            case "game/setting": {
                String gameId = query.getOrDefault("game_id", "");
                if (!gameId.matches("[0-9]+")) {
                    return fail("invalid game_id");
                }
                result.put("game_id", gameId);
                result.put("package_id", query.getOrDefault("package_id", ""));
                return ok(result);
            }
            case "auth/Authorize": {
                String username = query.getOrDefault("username", "");
                String password = query.getOrDefault("password", "");
                if (username.isEmpty()) {
                    return fail("username is empty");
                }
                if (!passwords.containsKey(username)) {
                    if (!"true".equals(query.get("auto_register"))) {
                        return fail("no such account");
                    }
                    passwords.put(username, password);
                    userKeys.put(username, UUID.randomUUID().toString().replace("-", ""));
                } else if (!passwords.get(username).equals(password)) {
                    return fail("wrong password");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, username);
                result.put("username", username);
                result.put("access_token", token);
                result.put("gameuserkey", userKeys.get(username));
                return ok(result);
            }
            case "order/create": {
                String username = tokens.get(query.getOrDefault("access_token", ""));
                if (username == null) {
                    return fail("invalid access_token");
                }
                String orderNo = "XY" + System.currentTimeMillis() + (orders.size() + 1);
                JSONObject order = new JSONObject(query);
                order.remove("r");
                order.remove("access_token");
                order.put("username", username);
                orders.put(orderNo, order);
                result.put("order_no", orderNo);
                return ok(result);
            }
            case "order/sign": {
                if (!tokens.containsKey(query.getOrDefault("access_token", ""))) {
                    return fail("invalid access_token");
                }
                JSONObject params = new JSONObject(query.getOrDefault("params", "{}"));
                if (!orders.containsKey(params.optString("trade_id"))) {
                    return fail("unknown order");
                }
                // The sign covers every param, sorted by name, and this server's key.
                TreeMap<String, String> sorted = new TreeMap<>();
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    sorted.put(key, params.getString(key));
                }
                StringBuilder signed = new StringBuilder();
                for (Map.Entry<String, String> entry : sorted.entrySet()) {
                    signed.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                }
                return new JSONObject().put("code", 1).put("result", md5(signed.append("key=").append(signKey).toString()));
            }
            default:
                return fail("unknown request");
        }
    }

    private static JSONObject ok(JSONObject result) throws JSONException {
        return new JSONObject().put("code", 1).put("result", result);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message);
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
