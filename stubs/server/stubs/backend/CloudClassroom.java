package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cloud classroom (a server that can't be had), served by BackendServer under
 * /cloud/: /cloud/sso is the page that ssoLogin's address opens, for the user whose ticket it
 * carries, linking every file held in the cloud folder beside data.json; /cloud/files/NAME serves
 * one of those files, from a "Range: bytes=N-" offset when one is asked.
 */
class CloudClassroom implements HttpHandler {
    private final JSONObject data;
    private final File dir;

    CloudClassroom(JSONObject data, File dir) {
        this.data = data;
        this.dir = dir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/cloud/sso")) {
                page(exchange);
            } else if (path.startsWith("/cloud/files/")) {
                file(exchange, new File(dir, new File(path).getName()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void page(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getQuery();
        String uid = query == null ? null : query.replaceAll(".*(^|&)uid=([^&]*).*", "$2");
        String ticket = query == null ? null : query.replaceAll(".*(^|&)ticket=([^&]*).*", "$2");
        JSONArray companies = data.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject account = BackendServer.find(companies.getJSONObject(i), "user_id", uid);
            if (account != null && BackendServer.md5(uid + companies.getJSONObject(i).getString("android_pwd")).equals(ticket)) {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>云课堂</title></head><body><h1>")
                        .append(account.getString("true_name")).append("的云课堂</h1><ul>");
                String[] names = dir.list();
                Arrays.sort(names);
                for (String name : names) {
                    html.append("<li><a href=\"/cloud/files/").append(name).append("\">").append(name).append("</a></li>");
                }
                send(exchange, 200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 403, "text/plain", "登录已失效".getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        send(exchange, range == null ? 200 : 206, "application/octet-stream", Arrays.copyOfRange(bytes, from, bytes.length));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
