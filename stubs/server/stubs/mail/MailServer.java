/*
 * Serves a sign-in form and, for any posted address, an empty inbox; the posted password is never
 * read or checked, unlike a real mail service.
 */
package stubs.mail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the company mail service (a server that can't be had), on a free loopback port:
 * its sign-in page, and after a sign-in the mailbox of that address, which holds no mail. The
 * app's mailbox page reaches it through the setting "mail_url" (loginPage()).
 */
public class MailServer {
    private final HttpServer server;

    public MailServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cgi-bin/loginpage", ex -> answer(ex, "<form method='post' action='/cgi-bin/login'>"
                + "<p>邮箱帐号 <input name='uin'></p><p>密码 <input name='pwd' type='password'></p>"
                + "<p><input type='submit' value='登录'></p></form>"));
        server.createContext("/cgi-bin/login", this::login);
        server.start();
    }

    private void login(HttpExchange ex) throws IOException {
        String uin = "";
        for (String pair : new String(readAll(ex), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("uin=")) {
                uin = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        answer(ex, uin.isEmpty() ? "<p>请输入邮箱帐号</p>" : "<p>" + uin.replace("<", "&lt;") + " 收件箱 (0)</p>");
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] page = ("<html><head><meta charset='utf-8'><title>企业邮箱</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, page.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(page);
        }
    }

    public String loginPage() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/cgi-bin/loginpage";
    }

    public void stop() {
        server.stop(0);
    }
}
