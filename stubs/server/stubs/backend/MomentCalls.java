package stubs.backend;

import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.find;
import static stubs.backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.backend.BackendServer.Call;

/**
 * The back-end stand-in's moments calls (the moments root, UrlUtils.getCirFriendUrl). It keeps in
 * the data "moments", newest last, each {id, user_id, content, create_time, is_screen, visible_ids,
 * remind_ids, pictures (their uploaded addresses), praises [{user_id, true_name}], comments [{id,
 * user_id, content, create_time, remind_user_id, parent_id, parent_comment_id, deleted}]}, and
 * answers {status: 200 | error code, msg, data}, as the moments screens read. addComment and
 * deleteCommentOfLogic come without a token, as EditEmotionActivity sends them.
 */
class MomentCalls {
    private final BackendServer server;

    MomentCalls(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        MomentCalls calls = new MomentCalls(server);
        server.on("/v1/dynamic/querydynamic", calls::queryDynamic);
        server.on("/v1/dynamic/addDynamic", calls::addDynamic);
        server.on("/v1/dynamic/addPraise", calls::addPraise);
        server.on("/v1/dynamic/deleteDynamic", calls::deleteDynamic);
        server.on("/v1/dynamic/queryComment", calls::queryComment);
        server.onUnsigned("/v1/dynamic/addComment", calls::addComment);
        server.onUnsigned("/v1/dynamic/deleteCommentOfLogic", calls::deleteComment);
    }

    private int nextMomentId = 1;

    static JSONObject moment(Object data) throws JSONException {
        return ok(data).put("status", 200);
    }

    static JSONObject momentFail(int code, String msg) throws JSONException {
        return fail(code, msg).put("status", code);
    }

    /** The first value of a query key: the caller's own user_id, not the token's that follows it. */
    static String first(Call call, String key) throws IOException {
        for (String pair : call.rawQuery == null ? new String[0] : call.rawQuery.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
            }
        }
        return call.param(key);
    }

    JSONArray moments() throws JSONException {
        if (!server.data.has("moments")) {
            server.data.put("moments", new JSONArray());
        }
        return server.data.getJSONArray("moments");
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
        JSONArray companies = server.data.getJSONArray("companies");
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
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The comments and replies that are shown: not deleted, and a reply's comment not deleted. */
    static int commentCount(JSONObject moment) throws JSONException {
        JSONArray comments = moment.getJSONArray("comments");
        int count = 0;
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            if (!comment.getBoolean("deleted") && (comment.isNull("parent_comment_id")
                    || !comment(comments, comment.getString("parent_comment_id")).getBoolean("deleted"))) {
                count++;
            }
        }
        return count;
    }

    static JSONObject comment(JSONArray comments, String id) throws JSONException {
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
        if (parentCommentId != null && (comment(m.getJSONArray("comments"), parentCommentId) == null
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
        JSONObject c = m == null ? null : comment(m.getJSONArray("comments"), call.param("commentId"));
        if (c == null) {
            return momentFail(1014, "评论不存在");
        }
        c.put("deleted", true);
        return moment(null).put("msg", "删除成功");
    }
}
