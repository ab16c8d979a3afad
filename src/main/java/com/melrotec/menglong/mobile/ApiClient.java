/*
 * Blocking HTTP helpers for a JSON backend. post, postWithToken and get all go through request,
 * which appends the path to the API base (system property api.base, else the given URL), sends
 * an optional JSON body and bearer token, reads the whole response as UTF-8 and parses it into a
 * JSONObject. fetchUpdateInfo calls the update endpoint under the same base and returns the raw
 * body text. Every call blocks on network I/O, so Android
 * requires it to run off the main thread.
 */
package com.melrotec.menglong.mobile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public abstract class ApiClient {
    public static JSONObject post(String path, JSONObject body) {
        return request("POST", path, body, null);
    }

    public static JSONObject postWithToken(String path, JSONObject body, String token) {
        return request("POST", path, body, token);
    }

    public static JSONObject get(String path, String token) {
        return request("GET", path, null, token);
    }

    public static String fetchUpdateInfo() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.base", "https://backend.example/api") + "/v1/update?platform=mobile")
                .openConnection();
        // Timeouts here are 8 s against request's 10 s. Failures surface as a declared
        // IOException, and the body comes back unparsed, or empty when there is no stream.
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestMethod("GET");
        int responseCode = connection.getResponseCode();
        InputStream inputStream = (responseCode >= 200 && responseCode < 300) ? connection.getInputStream() : connection.getErrorStream();
        StringBuilder sb = new StringBuilder();
        if (inputStream != null) {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                String l;
                while ((l = br.readLine()) != null) sb.append(l);
            }
        }
        connection.disconnect();
        return sb.toString();
    }

    private static JSONObject request(String method, String path, JSONObject body, String token) {
        try {
            // path is appended as is, so it should begin with a slash.
            String fullUrl = System.getProperty("api.base", "https://backend.example/api").concat(path);
            HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The Authorization header is sent only for a non-empty token; post passes null, so it
            // never sends one.
            if (token != null && token.length() > 0)
                connection.setRequestProperty("Authorization", "Bearer ".concat(token));
            // setDoOutput must precede getOutputStream. The body is fully written and closed
            // before getResponseCode waits for the reply.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int responseCode = connection.getResponseCode();
            // Error statuses still go through JSON parsing, so callers receive the server's error
            // object as a normal result rather than as an exception.
            InputStream inputStream = (responseCode >= 200 && responseCode < 300) ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder sb = new StringBuilder();
            if (inputStream != null) {
                // readLine drops line breaks, joining a multi-line body into one line; JSON
                // parsing is not affected by this.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                    String l;
                    while ((l = br.readLine()) != null) sb.append(l);
                }
            }
            connection.disconnect();
            // An empty body, such as one from a response with no readable stream, becomes an
            // exception that carries the status code.
            if (sb.length() == 0) {
                throw new Exception("空响应 HTTP " + responseCode);
            }
            return new JSONObject(sb.toString());
        } catch (Throwable e) {
            // Every failure, including the checked IOException and JSONException, is rethrown
            // unchanged without a throws clause. Callers see the original exception type, but the
            // compiler never makes them catch it.
            throw sneakyThrow(e);
        }
    }

    /**
     * The unchecked cast to the type variable T lets a checked Throwable escape as if it were
     * unchecked. The RuntimeException return type only lets callers write throw in front of the
     * call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
