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
        /** The raw query string: a key the caller's address names comes there before the token's (user_id). */
        public String rawQuery;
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
        // [P] moments: the feed, its pictures, praises and comments (addComment and
        // deleteCommentOfLogic come without a token, as EditEmotionActivity sends them)
        on("/v1/dynamic/querydynamic", this::queryDynamic);
        on("/v1/dynamic/addDynamic", this::addDynamic);
        on("/v1/dynamic/addPraise", this::addPraise);
        on("/v1/dynamic/deleteDynamic", this::deleteDynamic);
        on("/v1/dynamic/queryComment", this::queryComment);
        onUnsigned("/v1/dynamic/addComment", this::addComment);
        onUnsigned("/v1/dynamic/deleteCommentOfLogic", this::deleteComment);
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

    // ---- [P] moments ----
    // data "moments": newest last, each {id, user_id, content, create_time, is_screen, visible_ids,
    // remind_ids, pictures, praises [{user_id, true_name}], comments [{id, user_id, content,
    // create_time, remind_user_id, parent_id, parent_comment_id, deleted}]}. The moments calls
    // answer {status: 200 | error code, msg, data}, as the moments screens read.

    private int nextMomentId = 1;

    static JSONObject moment(Object data) throws JSONException {
        return ok(data).put("status", 200);
    }

    static JSONObject momentFail(int code, String msg) throws JSONException {
        return fail(code, msg).put("status", code);
    }

    /** The first value of a query key: the caller's own user_id, not the token's that follows it. */
    static String first(Call call, String key) throws IOException {
        Map<String, String> one = new HashMap<>();
        for (String pair : call.rawQuery == null ? new String[0] : call.rawQuery.split("&")) {
            parse(pair, one);
            if (one.containsKey(key)) {
                return one.get(key);
            }
        }
        return call.param(key);
    }

    JSONArray moments() throws JSONException {
        if (!data.has("moments")) {
            data.put("moments", new JSONArray());
        }
        return data.getJSONArray("moments");
    }

    JSONObject findMoment(String id) throws JSONException {
        for (int i = 0; i < moments().length(); i++) {
            if (moments().getJSONObject(i).getString("id").equals(id)) {
                return moments().getJSONObject(i);
            }
        }
        return null;
    }

    /** The account of a user id in any company. */
    JSONObject person(String userId) throws JSONException {
        JSONArray companies = data.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject account = find(companies.getJSONObject(i), "user_id", userId);
            if (account != null) {
                return account;
            }
        }
        return null;
    }

    static JSONArray ids(String list) {
        JSONArray ids = new JSONArray();
        for (String id : list == null ? new String[0] : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.put(id.trim());
            }
        }
        return ids;
    }

    static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The comments and replies that are shown: not deleted, and a reply's comment not deleted. */
    static int commentCount(JSONObject moment) throws JSONException {
        JSONArray comments = moment.getJSONArray("comments");
        int count = 0;
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            if (!comment.getBoolean("deleted") && (comment.isNull("parent_comment_id")
                    || !find(comments, comment.getString("parent_comment_id")).getBoolean("deleted"))) {
                count++;
            }
        }
        return count;
    }

    static JSONObject find(JSONArray comments, String id) throws JSONException {
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).getString("id").equals(id)) {
                return comments.getJSONObject(i);
            }
        }
        return null;
    }

    /** A page of the moments a user may see, newest first: public ones, those shown to them, and their own. */
    JSONObject queryDynamic(Call call) throws Exception {
        String viewer = first(call, "user_id");
        int page = Integer.parseInt(call.param("page"));
        int rows = Integer.parseInt(call.param("rows"));
        JSONArray seen = new JSONArray();
        for (int i = moments().length() - 1; i >= 0; i--) {
            JSONObject m = moments().getJSONObject(i);
            if (m.getString("user_id").equals(viewer) || m.getJSONArray("visible_ids").length() == 0
                    || contains(m.getJSONArray("visible_ids"), viewer)) {
                seen.put(m);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < seen.length() && i < page * rows; i++) {
            JSONObject m = seen.getJSONObject(i);
            JSONObject author = person(m.getString("user_id"));
            list.put(new JSONObject()
                    .put("dynamicList", new JSONObject().put("id", m.getString("id")).put("user_id", m.getString("user_id"))
                            .put("content", m.getString("content")).put("create_time", m.getString("create_time"))
                            .put("praise_num", m.getJSONArray("praises").length()).put("comment_num", commentCount(m))
                            .put("is_screen", m.getInt("is_screen")))
                    .put("userInfoList", new JSONObject().put("user_id", author.getString("user_id"))
                            .put("user_name", author.getString("true_name")).put("mobile_phone", author.getString("mobile_phone"))
                            .put("avatar", author.getString("head_img")))
                    .put("pictureList", m.getJSONArray("pictures"))
                    .put("praiseList", m.getJSONArray("praises")));
        }
        return moment(list);
    }

    /** Posts a moment: its text or pictures are required; who may see it and who is reminded. */
    JSONObject addDynamic(Call call) throws Exception {
        String userId = call.param("user_id");
        if (find(call.company, "user_id", userId) == null) {
            return momentFail(1002, "账号不存在");
        }
        String content = call.param("content") == null ? "" : call.param("content");
        JSONArray pictures = ids(call.param("pictures"));
        if (content.trim().isEmpty() && pictures.length() == 0) {
            return momentFail(1009, "动态内容不能为空");
        }
        JSONObject m = new JSONObject().put("id", "m" + nextMomentId++).put("user_id", userId).put("content", content)
                .put("create_time", now()).put("is_screen", "1".equals(call.param("is_screen")) ? 1 : 0)
                .put("visible_ids", ids(call.param("visible_ids"))).put("remind_ids", ids(call.param("remind_ids")))
                .put("pictures", pictures).put("praises", new JSONArray()).put("comments", new JSONArray());
        moments().put(m);
        return moment(m.getString("id")).put("msg", "发布成功");
    }

    /** Praises a moment, or takes the praise back when the user has praised it already. */
    JSONObject addPraise(Call call) throws Exception {
        JSONObject m = findMoment(call.param("dynamic_id"));
        JSONObject user = person(first(call, "user_id"));
        if (m == null || user == null) {
            return momentFail(1010, m == null ? "动态不存在" : "账号不存在");
        }
        JSONArray praises = m.getJSONArray("praises");
        for (int i = 0; i < praises.length(); i++) {
            if (praises.getJSONObject(i).getString("user_id").equals(user.getString("user_id"))) {
                praises.remove(i);
                return moment(praises.length()).put("msg", "取消点赞");
            }
        }
        praises.put(new JSONObject().put("user_id", user.getString("user_id")).put("true_name", user.getString("true_name")));
        return moment(praises.length()).put("msg", "点赞成功");
    }

    /** Deletes a moment; only its author may. */
    JSONObject deleteDynamic(Call call) throws Exception {
        JSONObject m = findMoment(call.param("id"));
        if (m == null) {
            return momentFail(1010, "动态不存在");
        }
        if (!m.getString("user_id").equals(first(call, "user_id"))) {
            return momentFail(1011, "只能删除自己的动态");
        }
        for (int i = 0; i < moments().length(); i++) {
            if (moments().getJSONObject(i) == m) {
                moments().remove(i);
            }
        }
        return moment(null).put("msg", "删除成功");
    }

    /** A page of a moment's comments, oldest first, each with its replies in order. */
    JSONObject queryComment(Call call) throws Exception {
        JSONObject m = findMoment(call.param("dynamicId"));
        if (m == null) {
            return momentFail(1010, "动态不存在");
        }
        int page = Integer.parseInt(call.param("pageNow"));
        int size = Integer.parseInt(call.param("pageNum"));
        JSONArray comments = m.getJSONArray("comments");
        JSONArray list = new JSONArray();
        int top = 0;
        for (int i = 0; i < comments.length(); i++) {
            JSONObject c = comments.getJSONObject(i);
            if (c.getBoolean("deleted") || !c.isNull("parent_comment_id") || top++ < (page - 1) * size || list.length() == size) {
                continue;
            }
            JSONArray replies = new JSONArray();
            for (int j = 0; j < comments.length(); j++) {
                JSONObject r = comments.getJSONObject(j);
                if (!r.getBoolean("deleted") && c.getString("id").equals(r.optString("parent_comment_id"))) {
                    replies.put(new JSONObject().put("id", r.getString("id")).put("user_id", r.getString("user_id"))
                            .put("user_name", person(r.getString("user_id")).getString("true_name"))
                            .put("parent_id", r.getString("parent_id"))
                            .put("parent_name", person(r.getString("parent_id")).getString("true_name"))
                            .put("parent_comment_id", c.getString("id")).put("content", r.getString("content")));
                }
            }
            JSONObject author = person(c.getString("user_id"));
            list.put(new JSONObject().put("id", c.getString("id")).put("user_id", c.getString("user_id"))
                    .put("user_name", author.getString("true_name")).put("avatar", author.getString("head_img"))
                    .put("content", c.getString("content")).put("create_time", c.getString("create_time"))
                    .put("secondComment", replies));
        }
        return moment(list);
    }

    /** Comments on a moment, or replies to a user under a comment (parentId, parentCommentId); the text is required. */
    JSONObject addComment(Call call) throws Exception {
        JSONObject m = findMoment(call.param("dynamicId"));
        String parentCommentId = call.param("parentCommentId");
        if (m == null || person(call.param("userId")) == null) {
            return momentFail(1010, m == null ? "动态不存在" : "账号不存在");
        }
        if (call.param("content") == null || call.param("content").trim().isEmpty()) {
            return momentFail(1012, "评论内容不能为空");
        }
        if (parentCommentId != null && (find(m.getJSONArray("comments"), parentCommentId) == null
                || person(call.param("parentId")) == null)) {
            return momentFail(1013, "回复的评论不存在");
        }
        JSONObject c = new JSONObject().put("id", "c" + nextMomentId++).put("user_id", call.param("userId"))
                .put("content", call.param("content")).put("create_time", now())
                .put("remind_user_id", call.param("remindUserId")).put("parent_id", call.param("parentId"))
                .put("parent_comment_id", parentCommentId).put("deleted", false);
        m.getJSONArray("comments").put(c);
        return moment(c.getString("id")).put("msg", "评论成功");
    }

    /** Marks a comment or reply of a moment deleted (kept, no longer shown). */
    JSONObject deleteComment(Call call) throws Exception {
        JSONObject m = findMoment(call.param("dynamicId"));
        JSONObject c = m == null ? null : find(m.getJSONArray("comments"), call.param("commentId"));
        if (c == null) {
            return momentFail(1014, "评论不存在");
        }
        c.put("deleted", true);
        return moment(null).put("msg", "删除成功");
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
                call.rawQuery = exchange.getRequestURI().getRawQuery();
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
