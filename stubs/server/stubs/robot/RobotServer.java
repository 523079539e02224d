/*
 * Checks each POST against the one stored key and secret and answers with a fixed sentence built
 * from the question, not a generated answer. The sentence echoes the question and says the robot
 * is still learning when the question ends in a question mark, or that it has remembered it
 * otherwise.
 */
package stubs.robot;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the chat robot's API (a server that can't be had), on a free loopback port. It
 * holds one API key and its secret. POST /openapi/api takes {timestamp, key, data, source}, where
 * data is the request {key, userid, info} encrypted as the client's RequestBuilder does: AES/CBC,
 * zero IV, key md5(md5hex(secret + timestamp + key)), Base64. It answers 200 with
 * {"code":100000,"text":reply}, the reply made from the question; an unknown key or data that
 * does not decrypt with its secret gets 401, an empty question 400, each with {"code","text"}.
 */
public class RobotServer {
    public static final int OK = 100000;
    public static final int KEY_ERROR = 40001;
    public static final int INFO_EMPTY = 40002;

    private final String apiKey;
    private final String secret;
    private final HttpServer server;

    public RobotServer(String apiKey, String secret) throws IOException {
        this.apiKey = apiKey;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/openapi/api", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The robot's answer to a question. */
    public static String reply(String info) {
        return "你说的是“" + info + "”，" + (info.endsWith("?") || info.endsWith("？") ? "这个问题我还在学习。" : "我记住了。");
    }

    /** Decrypts the data of signed parameters with the secret; throws when they don't match. */
    public static JSONObject decrypt(String secret, JSONObject params) throws Exception {
        String timestamp = params.getString("timestamp");
        String key = params.getString("key");
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(md5Hex(secret + timestamp + key).getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
        return new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(params.getString("data"))), "UTF-8"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = null;
            try {
                JSONObject params = new JSONObject(read(exchange.getRequestBody()));
                if (apiKey.equals(params.optString("key"))) {
                    request = decrypt(secret, params);
                }
            } catch (Exception e) {
                request = null;
            }
            if (request == null || !apiKey.equals(request.optString("key"))) {
                status = 401;
                reply.put("code", KEY_ERROR).put("text", "key error");
            } else if (request.optString("info").trim().isEmpty()) {
                status = 400;
                reply.put("code", INFO_EMPTY).put("text", "info is empty");
            } else {
                reply.put("code", OK).put("text", reply(request.getString("info")));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] out = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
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

    private static String md5Hex(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
