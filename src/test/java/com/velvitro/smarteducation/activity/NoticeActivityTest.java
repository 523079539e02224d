/*
 * Tests the notice screens against the shared back end: publishing with receivers and a picture,
 * the checks a notice must pass, confirming receipt, managing receivers, and keyword search. The
 * set-up it builds on comes from `ReportScreens`: `signIn`, `as`, `server`, `company`, `waitFor`.
 * `signInAs` also points uploads at the back end and keeps the account's permissions, which decide
 * what the screens offer. `publish` posts a notice the same way the compose screen does, so later
 * steps can start from stored data. The back end's state is then read straight from `company`'s
 * "notices" array.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Notice;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.widget.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Notices: publish (NoticeActivity, NewNoticeActivity), read and confirm (NoticeDetailActivity, RecevierListActivity), search (SearchActivityMsg). */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest extends ReportScreens {

    /** Signs in as login leaves it: the account's permissions kept, uploads at the back end's roots. */
    private void signInAs(String userId) throws Exception {
        // The upload addresses are set after signing in and before `as`; pictures picked while
        // composing must land on this back end so their keys can be found in `server.uploads`.
        signIn(userId);
        AppLoader.getUrlApi().setUploadUrl(server.url() + "/v1/upload/pic");
        AppLoader.getUrlApi().setUploadFile(server.url() + "/v1/upload/file");
        as(userId);
    }

    /** Another account signs in to the same back end, its permissions kept. */
    @Override
    protected void as(String userId) throws Exception {
        super.as(userId);
        // The account's `permissions` number is read from the back end's user record and stored
        // locally; whether the notice list shows its add button depends on this.
        SharedPreferencesUtils.saveInteger(RuntimeEnvironment.getApplication(), "permissions", BackendServer.find(company, "user_id", userId).getInt("permissions"));
    }

    /** A notice sent as NewNoticeActivity sends it, by the signed-in user to the people; answers its id. */
    private String publish(String title, int confirm, String... to) throws Exception {
        ParamUtils params = new ParamUtils();
        // The author is the currently signed-in user, so `publish` must run after a sign-in or an
        // `as` switch.
        params.addBizParam("u_id", AppLoader.mUserInfo.getUser_id());
        params.addBizParam("title", title);
        params.addBizParam("content", title + "的内容");
        // `is_confirm` is passed through as given: the confirm tests publish with 1, the search
        // test with 0.
        params.addBizParam("is_confirm", confirm);
        JSONArray receivers = new JSONArray();
        for (String id : to) {
            // Each receiver is sent as an object that holds only `receiver_id`.
            receivers.put(new JSONObject().put("receiver_id", id));
        }
        params.addBizParam("notice_receiver_list", receivers);
        String answer = SignedIn.send(HttpMethod.POST, UrlUtils.getUrl("addnotice"), params.getRequestParams());
        // The answer is parsed as JSON, and the new notice's id is read from `data.notice_id`; a
        // refused publish would have no `data` and would throw here.
        return new JSONObject(answer).getJSONObject("data").getString("notice_id");
    }

    private JSONObject notice(int index) throws Exception {
        // Index 0 is the first notice the back end stored; tests that add receivers read it again
        // to see the changes.
        return company.getJSONArray("notices").getJSONObject(index);
    }

    private NewNoticeActivity compose(String title, String content) {
        // Each call builds a new compose screen, so the refusal test starts every case from an
        // empty form.
        NewNoticeActivity screen = Robolectric.buildActivity(NewNoticeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_newnotice_tittle)).setText(title);
        ((EditText) screen.findViewById(R.id.et_newnotice_content)).setText(content);
        return screen;
    }

    private String picture() throws Exception {
        // A real file in the cache directory is written, so the upload during send has actual
        // bytes to send.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notice.png");
        FileOutputStream out = new FileOutputStream(file);
        // A small 40×30 bitmap filled with one colour, compressed to PNG at full quality.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2DB84D);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** The rows a list shows, less its header and footer. */
    private static int rows(ListView list) {
        // The list wraps its own adapter in a `HeaderViewListAdapter` because of its header and
        // footer; counting the wrapped adapter gives only the notice rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aPublishedNoticeGoesToItsReceiversWithItsPictureAndShowsInTheList() throws Exception {
        signInAs("U1001");
        session.syncAddressBook();
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // The add button is visible only because `signInAs` stored U1001's permissions.
        assertEquals(View.VISIBLE, notices.findViewById(R.id.iv_operate).getVisibility());
        notices.findViewById(R.id.iv_operate).performClick();
        // The started intent is kept so the compose screen's result can be handed back to the list
        // at the end.
        Intent asked = shadowOf(notices).getNextStartedActivityForResult().intent;
        final NewNoticeActivity screen = Robolectric.buildActivity(NewNoticeActivity.class, asked).setup().get();
        ((EditText) screen.findViewById(R.id.et_newnotice_tittle)).setText("运动会通知");
        ((EditText) screen.findViewById(R.id.et_newnotice_content)).setText("周五下午举行秋季运动会");
        GridView people = (GridView) screen.findViewById(R.id.sender_gridview);
        // Position 0 of the receiver grid is the add cell that opens the address book.
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        TaskSession.pickInAddressBook(screen, "李娜");
        // Tapping `tv_noticecallback` turns on confirmation; `is_confirm` is asserted as 1 below.
        screen.findViewById(R.id.tv_noticecallback).performClick();
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(picture());
        // The picked picture is handed to the screen as an OK result, as the picture picker would
        // send it.
        screen.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", pictures));

        screen.findViewById(R.id.bottom_layout).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        // The screen finishes only after the upload and the publish have both succeeded.
        waitFor(() -> screen.isFinishing());
        JSONObject sent = notice(0);
        assertEquals("运动会通知", sent.getString("title"));
        assertEquals(1, sent.getInt("is_confirm"));
        assertEquals("U1002", sent.getJSONArray("receivers").getJSONObject(0).getString("receiver_id"));
        String url = sent.getJSONArray("attachment_list").getJSONObject(0).getString("attach_url");
        // The stored attachment URL starts with the back end's address; the rest is the key under
        // which `server.uploads` kept the file.
        assertTrue(server.uploads.containsKey(url.substring(server.url().length())));

        // Passing the compose screen's result code and intent back to the list makes it reload and
        // show the new notice.
        shadowOf(notices).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        final ListView list = (ListView) notices.findViewById(R.id.lv_notice_listview);
        waitFor(() -> rows(list) == 1);
        // Adapter item 1 is the first notice, because item 0 is the list's header.
        assertEquals("运动会通知", ((Notice) list.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void aNoticeWithoutTitleOrContentOrReceiversIsRefused() throws Exception {
        signInAs("U1001");
        NewNoticeActivity screen = compose("", "内容");
        screen.findViewById(R.id.bottom_layout).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        screen = compose("标题", "");
        screen.findViewById(R.id.bottom_layout).performClick();
        assertEquals("内容描述不能为空", ShadowToast.getTextOfLatestToast());
        screen = compose("标题", "内容");
        screen.findViewById(R.id.bottom_layout).performClick();
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
        // No popup was shown at all, so none of the three refusals reached the send confirmation.
        assertNull(latestPopup());

        // the back end refuses them too
        ParamUtils params = new ParamUtils();
        params.addBizParam("u_id", "U1001");
        // A title of one space is blank; the back end refuses it with the same message the screen
        // gives for an empty title.
        params.addBizParam("title", " ");
        params.addBizParam("content", "内容");
        String answer = SignedIn.send(HttpMethod.POST, UrlUtils.getUrl("addnotice"), params.getRequestParams());
        assertEquals("标题不能为空", new JSONObject(answer).getString("msg"));
        // Either the back end never created the "notices" array or it holds nothing, and both
        // count as nothing stored.
        assertNull(company.optJSONArray("notices") == null ? null : company.getJSONArray("notices").optJSONObject(0));
    }

    @Test
    public void aReceiverConfirmsAndTheAuthorSeesTheCountsMoveAndAddsAReceiver() throws Exception {
        signInAs("U1001");
        session.syncAddressBook();
        String id = publish("教研会议", 1, "U1002");

        // The same back end is now read as the receiver U1002.
        as("U1002");
        final NoticeDetailActivity reader = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("notice_id", id).putExtra("notice_time", "2026-01-01")).setup().get();
        waitFor(() -> "教研会议".equals(SignedIn.text(reader, R.id.content_title)));
        // A receiver sees no operate menu but does see the confirm area, because confirmation was
        // asked for.
        assertEquals(View.GONE, reader.findViewById(R.id.iv_operate).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_callback).getVisibility());
        // Time is moved on 200 ms so the confirmation popup shows before its button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        latestPopup().getContentView().findViewById(R.id.button).performClick();
        waitFor(() -> reader.findViewById(R.id.layout_callback).getVisibility() == View.GONE);
        // Confirming sets the receiver's `confirm_status` to 1 on the back end.
        assertEquals(1, notice(0).getJSONArray("receivers").getJSONObject(0).getInt("confirm_status"));

        as("U1001");
        final NoticeDetailActivity author = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("notice_id", id)).setup().get();
        // The operate menu appears once the detail has loaded for its author, so this wait also
        // orders the clicks after the load.
        waitFor(() -> author.findViewById(R.id.iv_operate).getVisibility() == View.VISIBLE);
        author.findViewById(R.id.iv_operate).performClick();
        ((ViewGroup) latestPopup().getContentView()).getChildAt(0).performClick(); // 收件人
        Intent list = shadowOf(author).getNextStartedActivity();
        RecevierListActivity receivers = Robolectric.buildActivity(RecevierListActivity.class, list).setup().get();
        XListView rows = (XListView) receivers.findViewById(R.id.lv_listview);
        // Item 1 is the first receiver row; item 0 is the list's header.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("李娜", text(row, R.id.tv_name));
        assertEquals("已回执", text(row, R.id.tv_approve_state));

        author.findViewById(R.id.iv_operate).performClick();
        ((ViewGroup) latestPopup().getContentView()).getChildAt(1).performClick(); // 添加收件人
        // 李娜 is already a receiver and 王芳 is new, so only one receiver is added and the count goes
        // from 1 to 2.
        TaskSession.pickInAddressBook(author, "李娜", "王芳");
        waitFor(() -> notice(0).getJSONArray("receivers").length() == 2);
        assertEquals("U1003", notice(0).getJSONArray("receivers").getJSONObject(1).getString("receiver_id"));
        // A newly added receiver starts unconfirmed, with `confirm_status` 0.
        assertEquals(0, notice(0).getJSONArray("receivers").getJSONObject(1).getInt("confirm_status"));
    }

    @Test
    public void confirmingTwiceOrANoticeOfOthersIsRefused() throws Exception {
        signInAs("U1001");
        String id = publish("放假通知", 1, "U1002");
        // The confirm address carries the user id and the notice id.
        String confirm = UrlUtils.getUrl("confirmnotice", "U1002", id);
        assertEquals(0, new JSONObject(SignedIn.send(HttpMethod.GET, confirm, new ParamUtils().getRequestParams())).getInt("code"));
        // A second confirmation from the same receiver is answered with the message 无需回执 instead
        // of confirming again.
        assertEquals("无需回执", new JSONObject(SignedIn.send(HttpMethod.GET, confirm, new ParamUtils().getRequestParams())).getString("msg"));
        String other = UrlUtils.getUrl("confirmnotice", "U1003", id);
        // U1003 is not a receiver of this notice, so its confirmation is refused with code 305.
        assertEquals(305, new JSONObject(SignedIn.send(HttpMethod.GET, other, new ParamUtils().getRequestParams())).getInt("code"));
        String detail = UrlUtils.getUrl("getnoticedetail", id, "U1003");
        // The detail is also refused with 305 to a user outside the receivers.
        assertEquals(305, new JSONObject(SignedIn.send(HttpMethod.GET, detail, new ParamUtils().getRequestParams())).getInt("code"));
    }

    @Test
    public void searchFindsNoticesByKeywordTwentyAPage() throws Exception {
        signInAs("U1001");
        publish("值班安排1", 0, "U1002");
        for (int i = 2; i <= 21; i++) { // the back end holds 20 more like it
            // Copies of notice 0 are added with new ids and titles 值班安排2 to 值班安排21, so 21 notices
            // match the keyword 值班.
            company.getJSONArray("notices").put(new JSONObject(notice(0).toString()).put("notice_id", "n" + i).put("title", "值班安排" + i));
        }
        // Sent only to U1003, so the search by U1002 below must not find it.
        publish("家长会", 0, "U1003");
        as("U1002");
        final SearchActivityMsg screen = Robolectric.buildActivity(SearchActivityMsg.class).setup().get();
        screen.findViewById(R.id.search).performClick();
        // Searching with an empty box is refused by a toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        SignedIn.type(screen, R.id.edt_search, "值班");
        screen.findViewById(R.id.search).performClick();
        final XListView list = (XListView) screen.findViewById(R.id.searchlistView);
        // The first page stops at 20 of the 21 matches.
        waitFor(() -> rows(list) == 20);
        // The last copy added, 值班安排21, comes first in the list, at item 1 after the header.
        assertEquals("值班安排21", ((Notice) list.getAdapter().getItem(1)).getTitle());
        // The last adapter view is the footer that loads the next page, which holds the one
        // remaining match.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // 加载更多
        waitFor(() -> rows(list) == 21);

        SignedIn.type(screen, R.id.edt_search, "家长会");
        screen.findViewById(R.id.search).performClick();
        // Nothing matching was sent to U1002, so the empty view is shown and the list has no rows.
        waitFor(() -> screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("没有搜索到相关内容", SignedIn.text(screen, R.id.tv_empty));
        assertEquals(0, rows(list));
    }
}
