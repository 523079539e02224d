/*
 * Runs a loopback HTTP server for the batch-feedback path. Each request is checked against a token
 * made from the app key and its timestamp, and accepted bodies are kept in batches. Construct it
 * to start it, point the client at url(), and call stop() when done.
 */
package stubs.analytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the analytics endpoint (a server that can't be had), on a free loopback port.
 * It checks the token header against md5(appKey + "-" + timestamp), keeps every batch it accepts
 * and answers {"status":0} or {"status":1,"msg":...}.
 */
public class AnalyticsServer {
    private final String appKey;
    private final HttpServer server;
    public final List<String> batches = new ArrayList<>();

    public AnalyticsServer(String appKey) throws IOException {
        this.appKey = appKey;
        // Port 0 lets the system pick a free port, which is why callers read the address back
        // through url().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/statis/batchfeedback", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        String timestamp = exchange.getRequestHeaders().getFirst("timestamp");
        String body = read(exchange.getRequestBody());
        JSONObject reply = new JSONObject();
        try {
            // The token must equal the lowercase hex MD5 of appKey, a dash and the timestamp
            // header exactly as sent. A missing header fails just as a wrong one does, with status
            // 1.
            if (token == null || timestamp == null || !token.equals(md5(appKey + "-" + timestamp))) {
                reply.put("status", 1).put("msg", "invalid token");
            } else if (!body.trim().startsWith("{") && !body.trim().startsWith("[")) {
                reply.put("status", 2).put("msg", "body is not JSON");
            } else {
                synchronized (batches) {
                    batches.add(body);
                }
                reply.put("status", 0);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] out = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The HTTP status is 200 even for rejections, so the outcome is only in the JSON. Passing
        // the byte length sends a fixed Content-Length.
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // Masking with 0xff turns the signed byte into 0..255, so %02x gives two lowercase
                // digits: byte -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
