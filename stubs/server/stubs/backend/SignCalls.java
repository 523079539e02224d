package stubs.backend;

import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The back-end stand-in's attendance and QR-login calls. It holds the sign records (signs.json
 * beside data.json, kept in data "signs": each with its company, author, type 1 clock-in, 2
 * clock-out or 3 field sign-in, time, address, remark, the people it is copied to and its
 * attachments) and the web logins waiting on a QR code (data "qr_logins": uuid to its state,
 * 0 waiting, 1 scanned by a user, 2 confirmed by that user). User ids are matched in any case.
 */
public class SignCalls {
    static void register(BackendServer server, File signs) throws IOException {
        try {
            server.data.put("signs", new JSONArray(new String(Files.readAllBytes(signs.toPath()), StandardCharsets.UTF_8)));
            server.data.put("qr_logins", new JSONObject());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        SignCalls calls = new SignCalls(server);
        server.on("/v1/app/getsignlist", calls::signList);
        server.on("/v1/app/getsigndetail", calls::signDetail);
        server.on("/v1/app/setqrcodeuser", calls::setQrcodeUser);
    }

    /** What the web page's QR code holds for a new waiting login (as the computer asks for one). */
    public static String openQrLogin(BackendServer server) throws JSONException {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        server.data.getJSONObject("qr_logins").put(uuid, new JSONObject().put("status", 0));
        return server.url() + "/web/qrlogin?uuid=" + uuid;
    }

    private final BackendServer server;

    private SignCalls(BackendServer server) {
        this.server = server;
    }

    private static JSONObject account(JSONObject company, String userId) throws JSONException {
        JSONArray accounts = company.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("user_id").equalsIgnoreCase(String.valueOf(userId))) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean copiedTo(JSONObject sign, String userId) throws JSONException {
        JSONArray cc = sign.getJSONArray("cc");
        for (int i = 0; i < cc.length(); i++) {
            if (cc.getString(i).equalsIgnoreCase(userId)) {
                return true;
            }
        }
        return false;
    }

    /** A record as a list row: its author's name and picture beside its own fields. */
    private static JSONObject row(JSONObject company, JSONObject sign) throws JSONException {
        JSONObject author = account(company, sign.getString("user_id"));
        return new JSONObject().put("sign_id", sign.getString("sign_id")).put("type", sign.getInt("type"))
                .put("sign_time", sign.getString("sign_time")).put("sign_address", sign.getString("sign_address"))
                .put("remark", sign.getString("remark")).put("user_name", author.getString("true_name"))
                .put("user_head_img", author.getString("head_img"));
    }

    /** A user's records of a type (1 attendance, 2 own field sign-ins, 3 those copied to them), newest first, a page at a time. */
    JSONObject signList(BackendServer.Call call) throws Exception {
        String uid = call.param("uid");
        int page;
        int size;
        int type;
        try {
            page = Integer.parseInt(call.param("page"));
            size = Integer.parseInt(call.param("size"));
            type = Integer.parseInt(call.param("type"));
        } catch (NumberFormatException e) {
            return fail(1005, "参数无效");
        }
        if (account(call.company, uid) == null) {
            return fail(1002, "账号不存在");
        }
        if (type < 1 || type > 3 || page < 1 || size < 1) {
            return fail(1005, "参数无效");
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray signs = server.data.getJSONArray("signs");
        for (int i = 0; i < signs.length(); i++) {
            JSONObject sign = signs.getJSONObject(i);
            if (!sign.getString("comp_id").equals(call.company.getString("comp_id"))) {
                continue;
            }
            boolean own = sign.getString("user_id").equalsIgnoreCase(uid);
            boolean field = sign.getInt("type") == 3;
            if (type == 1 ? own && !field : type == 2 ? own && field : field && copiedTo(sign, uid)) {
                found.add(sign);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("sign_time").compareTo(a.optString("sign_time"));
            }
        });
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++) {
            list.put(row(call.company, found.get(i)));
        }
        return ok(new JSONObject().put("list", list).put("has_next_page", page * size < found.size() ? 1 : 0));
    }

    /** One record, for its author or someone it is copied to: the row, who it is copied to and its attachments. */
    JSONObject signDetail(BackendServer.Call call) throws Exception {
        String uid = call.param("uid");
        JSONArray signs = server.data.getJSONArray("signs");
        for (int i = 0; i < signs.length(); i++) {
            JSONObject sign = signs.getJSONObject(i);
            if (sign.getString("sign_id").equals(call.param("sign_id")) && sign.getString("comp_id").equals(call.company.getString("comp_id"))) {
                if (!sign.getString("user_id").equalsIgnoreCase(uid) && !copiedTo(sign, uid)) {
                    return fail(1008, "无权查看该签到");
                }
                JSONArray cc = new JSONArray();
                for (int j = 0; j < sign.getJSONArray("cc").length(); j++) {
                    JSONObject receiver = account(call.company, sign.getJSONArray("cc").getString(j));
                    cc.put(new JSONObject().put("receiver_name", receiver.getString("true_name")).put("user_head_img", receiver.getString("head_img")));
                }
                JSONArray attachments = new JSONArray();
                for (int j = 0; j < sign.getJSONArray("attachments").length(); j++) {
                    JSONObject attachment = new JSONObject(sign.getJSONArray("attachments").getJSONObject(j).toString());
                    attachments.put(attachment.put("attach_url", server.url() + attachment.getString("attach_url")));
                }
                return ok(row(call.company, sign).put("user_sign_cc_list", cc).put("attachmentList", attachments));
            }
        }
        return fail(1007, "签到不存在");
    }

    /**
     * The phone's part in a QR login: status 0 tells that the user scanned the waiting code,
     * status 1 that the same user confirms it; the user's login id and password must match.
     */
    JSONObject setQrcodeUser(BackendServer.Call call) throws Exception {
        JSONObject login = server.data.getJSONObject("qr_logins").optJSONObject(String.valueOf(call.param("uuid")));
        if (login == null) {
            return fail(1006, "二维码已过期");
        }
        JSONObject account = BackendServer.find(call.company, "login_id", call.param("login_id"));
        // the password is taken from the body only, never from the address that logs keep
        if (account == null || call.query.containsKey("login_pwd") || !account.getString("psw").equals(call.param("login_pwd"))) {
            return fail(1003, "账号或密码错误");
        }
        String status = call.param("status");
        if ("0".equals(status) && login.getInt("status") == 0) {
            login.put("status", 1).put("user_id", account.getString("user_id"));
        } else if ("1".equals(status) && login.getInt("status") == 1 && account.getString("user_id").equals(login.getString("user_id"))) {
            login.put("status", 2);
        } else {
            return fail(1006, "二维码已过期");
        }
        return ok(null);
    }
}
