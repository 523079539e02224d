package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's back end (a server that can't be had), on a free loopback port. It holds
 * the app's id and first secret, the version on offer, and the companies with their request
 * credentials, organisation and accounts (data.json beside this file), and answers each call from
 * that and what it is sent, in the envelope that http.Parser reads: {"code":0,"msg":...,"data":...}
 * (user_auth answers code 200, as its caller reads).
 *
 * <p>How to add a call: write a method {@code JSONObject name(Call call)} that reads what was
 * sent with {@code call.param("key")} (query string, form body, and the decrypted "data" of a
 * secret request, all alike), finds what it needs in {@code call.company} or {@link #data}, and
 * returns {@code ok(data)} or {@code fail(code, msg)}; then register it in the constructor with
 * {@code on("/v1/app/name", this::name)}, the path that urlapi.properties gives its key. A call
 * registered with {@code on} is answered only when its request carries a valid token (the
 * query params that ParamUtils.getBaseRequestParams adds); {@code onUnsigned} skips that check.
 * {@code find(company, field, value)} gives an account. What a call changes it writes into
 * {@link #data}, which lasts as long as the server. The frame reads query strings and form bodies,
 * not multipart ones (uploads).
 */
public class BackendServer {
    /** One back-end call. */
    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    /** A request as the handlers read it. */
    public static class Call {
        public final String path;
        /** The query string alone, which carries the token. */
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        /** The company whose credentials signed the request (null for unsigned calls). */
        public JSONObject company;

        Call(String path) {
            this.path = path;
        }

        public String param(String key) {
            return params.get(key);
        }
    }

    public final JSONObject data;
    /** The verification code last sent to each mobile number. */
    public final Map<String, String> verifyCodes = new HashMap<>();
    private final HttpServer server;
    private final Map<String, Handler> signed = new HashMap<>();
    private final Map<String, Handler> unsigned = new HashMap<>();
    private final Random random = new Random();

    public BackendServer() throws IOException {
        this(new File("stubs/server/stubs/backend/data.json"));
    }

    public BackendServer(File dataFile) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        onUnsigned("/v1/app/user_auth", this::userAuth);
        on("/v1/app/userLogin", this::userLogin);
        on("/v1/app/userLogins", this::userLogin);
        on("/v1/app/getverifycode", this::getVerifyCode);
        on("/v1/app/ssoLogin", this::ssoLogin);
        on("/v1/app/upgrade", this::upgrade);
        // [L] phone conferences (uting)
        onUnsigned("/v1/uting/create_conference", this::createConference);
        onUnsigned("/v1/uting/conference_control", this::conferenceControl);
        onUnsigned("/v1/uting/get_conference_state", this::getConferenceState);
        onUnsigned("/v1/uting/query_current_conference_state", this::queryCurrentConferenceState);
        onUnsigned("/v1/uting/query_now_conference_now", this::queryNowConferenceNow);
        ContactCalls.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/cloud/", new CloudClassroom(data, new File(dataFile.getParentFile(), "cloud")));
        server.start();
    }

    public void on(String path, Handler handler) {
        signed.put(path, handler);
    }

    public void onUnsigned(String path, Handler handler) {
        unsigned.put(path, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- the calls ----

    /** Authorises a sign-in: answers the account's company, its request credentials and the roots. */
    JSONObject userAuth(Call call) throws Exception {
        JSONObject token = null;
        JSONArray companies = data.getJSONArray("companies");
        for (int i = -1; i < companies.length() && token == null; i++) {
            String secret = i < 0 ? data.getJSONObject("app").getString("http_secret") : companies.getJSONObject(i).getString("android_sign");
            token = decryptJson(call.query.get("token"), secret);
        }
        if (token == null || !token.optString("apptimestamp").equals(call.query.get("apptimestamp"))
                || !String.valueOf(token.opt("user_id")).equals(call.query.get("user_id"))) {
            return fail(401, "授权失败");
        }
        boolean byPhone = "1".equals(call.param("mt"));
        for (int i = 0; i < companies.length(); i++) {
            JSONObject account = find(companies.getJSONObject(i), byPhone ? "mobile_phone" : "login_id", call.param("login_id"));
            if (account != null) {
                JSONObject company = companies.getJSONObject(i);
                String root = url();
                JSONObject auth = new JSONObject()
                        .put("user_name", account.getString("true_name"))
                        .put("comp_id", company.getString("comp_id"))
                        .put("comp_name", company.getString("comp_name"))
                        .put("app_id", data.getJSONObject("app").getString("app_id"))
                        .put("logo_url", root + company.getString("logo_url"))
                        .put("comp_mess", company.getString("comp_mess"))
                        .put("user_info", new JSONObject()
                                .put("android_user_id", company.getString("android_user_id"))
                                .put("android_pwd", company.getString("android_pwd"))
                                .put("android_sign", company.getString("android_sign")))
                        .put("url_address", new JSONObject()
                                .put("baseUrl", root).put("dwURL", root).put("oaURL", root).put("shareURL", root)
                                .put("uploadURL", root + "/v1/upload/pic").put("uploadFile", root + "/v1/upload/file"));
                return new JSONObject().put("code", 200).put("msg", "授权成功").put("data", auth);
            }
        }
        return fail(1002, "账号不存在");
    }

    /** Signs in by password (check_type 1: the user info encrypted) or by SMS code (check_type 2). */
    JSONObject userLogin(Call call) throws Exception {
        boolean byCode = "2".equals(call.param("check_type"));
        JSONObject account = find(call.company, byCode ? "mobile_phone" : "login_id", call.param("login_id"));
        if (account == null) {
            return fail(1002, "账号不存在");
        }
        JSONObject user = new JSONObject(account.toString()).put("login_pwd", account.getString("psw"));
        user.remove("psw");
        if (byCode) {
            String code = verifyCodes.get(account.getString("mobile_phone"));
            if (code == null || !code.equals(call.param("phone_code"))) {
                return fail(1004, "验证码错误");
            }
            verifyCodes.remove(account.getString("mobile_phone"));
            return ok(user);
        }
        if (!account.getString("psw").equals(call.param("psw"))) {
            return fail(1003, "密码错误");
        }
        return ok(encrypt(user.toString(), call.company.getString("android_sign"))).put("is_encrypt", 1);
    }

    /** Sends (keeps) a new six-digit code for a mobile number that has an account. */
    JSONObject getVerifyCode(Call call) throws Exception {
        String phone = call.param("mobile_phone");
        if (find(call.company, "mobile_phone", phone) == null) {
            return fail(1002, "手机号未注册");
        }
        verifyCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok(null).put("msg", "验证码已发送");
    }

    /** The cloud classroom's address for a user, with a ticket only this server can make. */
    JSONObject ssoLogin(Call call) throws Exception {
        String uid = call.param("uid");
        if (find(call.company, "user_id", uid) == null) {
            return fail(1002, "账号不存在");
        }
        return ok(url() + "/cloud/sso?uid=" + uid + "&ticket=" + md5(uid + call.company.getString("android_pwd")));
    }

    /** The version on offer when it is newer than the build that asks. */
    JSONObject upgrade(Call call) throws Exception {
        JSONObject version = data.getJSONObject("version");
        int build;
        try {
            build = Integer.parseInt(call.param("build_ver"));
        } catch (NumberFormatException e) {
            return fail(1005, "版本号无效");
        }
        if (build >= version.getInt("build_ver")) {
            return fail(1, "已是最新版本");
        }
        return ok(new JSONObject(version.toString()).put("url", url() + version.getString("url")));
    }

    // ---- [L] phone conferences (uting) ----
    // Signed by authKey = md5(userId|yyyyMMdd|AUTH_SALT_PLACEHOLDER) rather than the token, and
    // answered as {"status":"SUCCESS"|"FAIL","message":...,"data":...}, as the conference screens
    // read. The conferences are kept in data.uting_conferences by id; no phone is dialled, so a
    // member counts as connected once called. conferencestate: 1 running, 2 ended; callstate:
    // 0 calling, 1 connected, 2 not connected, 3 hung up; speakstate: 1 speaking, 2 muted.

    /** Starts the caller's conference with the host (meetcall) and the numbers of meetphone. */
    JSONObject createConference(Call call) throws Exception {
        JSONObject fail = utingAuth(call);
        if (fail != null) {
            return fail;
        }
        String[] phones = utingList(call.param("meetphone"));
        if (phones.length == 0 || utingEmpty(call.param("meetcall"))) {
            return utingAnswer(false, "请选择参会人", null);
        }
        JSONObject confs = utingConferences();
        for (java.util.Iterator<String> ids = confs.keys(); ids.hasNext(); ) {
            JSONObject c = confs.getJSONObject(ids.next());
            if (c.getString("userId").equals(call.param("userId")) && c.getInt("conferencestate") == 1) {
                return utingAnswer(false, "有未完成的电话会议", null);
            }
        }
        String id = String.valueOf(1000001 + confs.length());
        JSONObject conf = new JSONObject().put("conferenceid", id).put("userId", call.param("userId"))
                .put("meettitle", call.param("meetname")).put("meetcall", call.param("meetcall"))
                .put("meettime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
                .put("conferencestate", 1).put("members", new JSONArray());
        utingJoin(conf, call.param("meetcall"), call.param("meetname")).put("phonetype", 1);
        String[] names = utingList(call.param("phoneaddress"));
        for (int i = 0; i < phones.length; i++) {
            utingJoin(conf, phones[i], i < names.length ? names[i] : "");
        }
        confs.put(id, conf);
        return utingAnswer(true, "成功", new JSONObject().put("conferenceid", id));
    }

    /** commandno 2 mute, 3 unmute, 5 add or call again, 6 remove (phoneids), 9 end. */
    JSONObject conferenceControl(Call call) throws Exception {
        JSONObject conf = utingConference(call);
        if (!conf.has("members")) {
            return conf;
        }
        String command = String.valueOf(call.param("commandno"));
        if (conf.getInt("conferencestate") != 1) {
            return utingAnswer(false, "会议已结束", null);
        }
        if (command.equals("9")) {
            conf.put("conferencestate", 2);
            JSONArray members = conf.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                members.getJSONObject(i).put("callstate", 3);
            }
            return utingAnswer(true, "会议已结束", null);
        }
        if (!java.util.Arrays.asList("2", "3", "5", "6").contains(command)) {
            return utingAnswer(false, "无效的命令", null);
        }
        String[] phones = utingList(call.param("phoneids"));
        String[] names = utingList(call.param("names"));
        if (phones.length == 0) {
            return utingAnswer(false, "号码为空", null);
        }
        for (int i = 0; i < phones.length; i++) {
            if (!command.equals("5") && utingMember(conf, phones[i]) == null) {
                return utingAnswer(false, "不是会议成员", null);
            }
        }
        for (int i = 0; i < phones.length; i++) {
            JSONObject member = utingMember(conf, phones[i]);
            if (command.equals("2") || command.equals("3")) {
                member.put("speakstate", command.equals("2") ? 2 : 1);
            } else if (command.equals("5")) {
                (member == null ? utingJoin(conf, phones[i], i < names.length ? names[i] : "") : member).put("callstate", 1);
            } else {
                JSONArray members = conf.getJSONArray("members");
                for (int j = members.length() - 1; j >= 0; j--) {
                    if (members.getJSONObject(j).getString("phone").equals(phones[i])) {
                        members.remove(j);
                    }
                }
            }
        }
        return utingAnswer(true, "成功", null);
    }

    /** The conference's state; data is sent as JSON text, which the screen parses again. */
    JSONObject getConferenceState(Call call) throws Exception {
        JSONObject conf = utingConference(call);
        if (!conf.has("members")) {
            return conf;
        }
        return utingAnswer(true, "成功", new JSONObject().put("conferenceid", conf.getString("conferenceid"))
                .put("conferencestate", conf.getInt("conferencestate")).toString());
    }

    /** The states of the conference's numbers; data as JSON text, as above. */
    JSONObject queryCurrentConferenceState(Call call) throws Exception {
        JSONObject conf = utingConference(call);
        if (!conf.has("members")) {
            return conf;
        }
        return utingAnswer(true, "成功", new JSONObject().put("data", conf.getJSONArray("members")).toString());
    }

    /** The running conferences hosted by the number meetcall. */
    JSONObject queryNowConferenceNow(Call call) throws Exception {
        JSONObject fail = utingAuth(call);
        if (fail != null) {
            return fail;
        }
        JSONArray list = new JSONArray();
        JSONObject confs = utingConferences();
        for (java.util.Iterator<String> ids = confs.keys(); ids.hasNext(); ) {
            JSONObject c = confs.getJSONObject(ids.next());
            if (c.getString("meetcall").equals(call.param("meetcall")) && c.getInt("conferencestate") == 1) {
                JSONObject entity = new JSONObject(c.toString());
                entity.remove("members");
                entity.remove("userId");
                list.put(entity);
            }
        }
        return utingAnswer(true, "成功", new JSONObject().put("data", list));
    }

    private JSONObject utingAuth(Call call) throws Exception {
        String user = call.param("userId");
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        if (utingEmpty(user) || !md5(user + "|" + day + "|AUTH_SALT_PLACEHOLDER").equals(call.param("authKey"))) {
            return utingAnswer(false, "授权失败", null);
        }
        return null;
    }

    /** The conference named by conferenceid, or the failure to answer (which has no members). */
    private JSONObject utingConference(Call call) throws Exception {
        JSONObject fail = utingAuth(call);
        if (fail != null) {
            return fail;
        }
        JSONObject conf = utingConferences().optJSONObject(String.valueOf(call.param("conferenceid")));
        if (conf == null || !conf.getString("userId").equals(call.param("userId"))) {
            return utingAnswer(false, "会议不存在", null);
        }
        return conf;
    }

    private JSONObject utingConferences() throws JSONException {
        if (!data.has("uting_conferences")) {
            data.put("uting_conferences", new JSONObject());
        }
        return data.getJSONObject("uting_conferences");
    }

    private static JSONObject utingJoin(JSONObject conf, String phone, String name) throws JSONException {
        JSONObject member = new JSONObject().put("phone", phone).put("phoneaddress", name).put("phonetype", 0)
                .put("callstate", 1).put("speakstate", 1).put("activetalker", 0);
        conf.getJSONArray("members").put(member);
        return member;
    }

    private static JSONObject utingMember(JSONObject conf, String phone) throws JSONException {
        JSONArray members = conf.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("phone").equals(phone)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    private static String[] utingList(String text) {
        java.util.List<String> items = new java.util.ArrayList<>();
        for (String item : utingEmpty(text) ? new String[0] : text.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items.toArray(new String[0]);
    }

    private static boolean utingEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JSONObject utingAnswer(boolean ok, String message, Object data) throws JSONException {
        return new JSONObject().put("status", ok ? "SUCCESS" : "FAIL").put("message", message)
                .put("data", data == null ? JSONObject.NULL : data);
    }

    // ---- the frame ----

    public static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "成功").put("data", data == null ? JSONObject.NULL : data);
    }

    public static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** The account of a company whose field has the value, or null. */
    public static JSONObject find(JSONObject company, String field, String value) throws JSONException {
        JSONArray accounts = company.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).optString(field).equals(value)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler handler = signed.containsKey(path) ? signed.get(path) : unsigned.get(path);
        int status = 200;
        byte[] body;
        try {
            if (handler == null) {
                status = 404;
                body = ("no call " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                Call call = new Call(path);
                parse(exchange.getRequestURI().getRawQuery(), call.query);
                call.params.putAll(call.query);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), call.params);
                }
                JSONObject reply = signed.containsKey(path) && !verify(call) ? fail(401, "签名无效") : handler.handle(call);
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Checks the token that ParamUtils makes: the company is the one whose android_user_id came as
     * user_id; the token, decrypted with its android_sign, must name that user id and the sent
     * apptimestamp and sign them as md5(user id + android_pwd + timestamp). A secret request's
     * "data" is decrypted into the params.
     */
    private boolean verify(Call call) throws Exception {
        JSONArray companies = data.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject company = companies.getJSONObject(i);
            if (company.getString("android_user_id").equals(call.query.get("user_id"))
                    && data.getJSONObject("app").getString("app_id").equals(call.query.get("app_id"))) {
                JSONObject token = decryptJson(call.query.get("token"), company.getString("android_sign"));
                String ts = call.query.get("apptimestamp");
                if (token == null || !company.getString("android_user_id").equals(token.optString("user_id"))
                        || !token.optString("apptimestamp").equals(ts)
                        || !md5(token.optString("user_id") + company.getString("android_pwd") + ts).equals(token.optString("sign"))) {
                    return false;
                }
                if ("1".equals(call.param("is_encrypt"))) {
                    JSONObject biz = decryptJson(call.param("data"), company.getString("android_sign"));
                    if (biz == null) {
                        return false;
                    }
                    for (java.util.Iterator<String> keys = biz.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        call.params.put(key, String.valueOf(biz.get(key)));
                    }
                }
                call.company = company;
                return true;
            }
        }
        return false;
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    // AES (ECB, PKCS5) keyed by md5(secret), Base64: as the app's AESUtils.
    public static String encrypt(String text, String secret) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, secret).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The JSON in an encrypted text; a '+' that a raw query string turned into a space is put back. */
    static JSONObject decryptJson(String text, String secret) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.getMimeDecoder().decode(text.replace(' ', '+')));
            return new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String secret) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher;
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
