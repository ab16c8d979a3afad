/*
 * Stand-in for the app's JSON backend, for tests and the start only: a JDK HttpServer on 127.0.0.1
 * (a free port) serving /api/v1/login, /v1/events, /v1/password and /v1/update from a JSON data
 * file: {"users":[{"username","password","expireAt"?}],"events":[{"user","type","amount","cost",
 * "time"}],"update":{...}}. It checks passwords, hands out random tokens, returns only the signed-in
 * user's events (newest first, at most limit), answers "expired" once expireAt (epoch ms) has
 * passed and changes passwords in memory. An event time below 0 counts back from the start, so
 * sample records stay recent.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class BackendStub implements HttpHandler {
    private final JSONObject data;
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final HttpServer server;
    private final long started = System.currentTimeMillis();

    public BackendStub(String json) throws Exception {
        data = new JSONObject(json);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this);
        server.start();
    }

    /** The value for the app's api.base setting. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JSONObject user = auth == null ? null : sessions.get(auth.replace("Bearer ", ""));
            if (path.equals("/api/v1/login")) {
                user = find(request.optString("username"));
                if (user == null || !user.getString("password").equals(request.optString("password"))) {
                    status = 401;
                    answer = new JSONObject().put("error", "账号或密码错误");
                } else {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, user);
                    answer = new JSONObject().put("token", token);
                }
            } else if (path.equals("/api/v1/update")) {
                answer = data.getJSONObject("update");
            } else if (user == null) {
                status = 401;
                answer = new JSONObject().put("error", "登录已失效，请重新登录");
            } else if (path.equals("/api/v1/password")) {
                if (!user.getString("password").equals(request.optString("old")) || request.optString("new").isEmpty()) {
                    status = 400;
                    answer = new JSONObject().put("error", "原密码错误");
                } else {
                    user.put("password", request.getString("new"));
                    answer = new JSONObject().put("ok", true);
                }
            } else if (path.equals("/api/v1/events")) {
                if (user.has("expireAt") && user.getLong("expireAt") < System.currentTimeMillis()) {
                    status = 403;
                    answer = new JSONObject().put("error", "订阅已到期，请续费后继续使用").put("expired", true);
                } else {
                    answer = new JSONObject().put("events", events(user.getString("username"), limit(exchange.getRequestURI().getQuery())));
                }
            } else {
                status = 404;
                answer = new JSONObject().put("error", "not found");
            }
        } catch (Exception e) {
            status = 400;
            answer = new JSONObject(Map.of("error", "bad request: " + e.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject find(String username) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("username").equals(username)) return users.getJSONObject(i);
        }
        return null;
    }

    private static int limit(String query) {
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith("limit=")) return Integer.parseInt(part.substring(6));
        }
        return Integer.MAX_VALUE;
    }

    private JSONArray events(String username, int limit) throws Exception {
        JSONArray all = data.getJSONArray("events");
        ArrayList<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (!username.equals(e.optString("user"))) continue;
            long time = e.getLong("time") < 0 ? started + e.getLong("time") : e.getLong("time");
            JSONObject event = new JSONObject().put("type", e.getString("type")).put("amount", e.getDouble("amount"))
                    .put("cost", e.getDouble("cost")).put("time", time);
            int at = 0;
            while (at < mine.size() && mine.get(at).getLong("time") >= time) at++;
            mine.add(at, event);
        }
        return new JSONArray(mine.subList(0, Math.min(limit, mine.size())));
    }
}
