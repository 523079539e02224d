/*
 * Exercises the IM group (tribe) screens against the tribe service reached through
 * LoginSampleHelper, with a ContactsSession for U1001 open around each test. The main test follows
 * one group from GroupListActivity through AddGroupActivity to GroupDetailsActivity. It then feeds
 * results back from MailListActivity, GroupEditContentActivity and AddGroupActivity through the
 * child and answer helpers, checking both the tribe service and the company's "groups" record.
 * Other tests cover a host removing a member, a plain member's view and leaving, and the limits on
 * group names and notices. createTribe and memberIds read values that are set inside service
 * callbacks, so they rely on those callbacks having run before they return.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.fundamental.widget.refreshlist.YWPullToRefreshListView;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** IM groups: create one, invite and remove members, edit its name, notice and introduction. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailsActivityTest {
    private ContactsSession session;

    @Before
    public void signIn() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
    }

    @After
    public void signOut() {
        session.close();
    }

    /**
     * Fetched anew on every call, so it follows whichever user initIMKit last signed in. The leave
     * test depends on this when it switches from U1002 back to U1001.
     */
    private IYWTribeService tribes() {
        return LoginSampleHelper.getInstance().getIMKit().getTribeService();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the most recent popup window the application shadow recorded, so call it only
     * after the click that opens the popup.
     */
    private static View popupView(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The child a screen opened for a result, built and handed its answer back when it is done. */
    private static <T extends Activity> T child(Activity parent, Class<T> type) {
        // Peeks at the started-for-result intent without taking it, so answer can later pop the
        // same entry and return it together with the child's result.
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        // Fails at once if the parent started a different screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void answer(Activity parent, Activity child) {
        // Pops the pending request and delivers the child's result code and data to the parent's
        // onActivityResult, as the framework would once the child finishes.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void aGroupIsCreatedEditedAndGetsMembers() throws Exception {
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        groups.findViewById(R.id.iv_operate).performClick();
        // The operate icon starts AddGroupActivity. The create screen is built from that exact
        // intent, so it gets whatever extras the list screen set.
        final AddGroupActivity create = Robolectric.buildActivity(AddGroupActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.edit_groupName)).setText("三年级组");
        // Publishing creates the group. The wait ends once the screen is finishing, and the last
        // intent it started then opens the new group.
        create.findViewById(R.id.txt_public_view).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return create.isFinishing();
            }
        });
        Intent opened = shadowOf(create).getNextStartedActivity();
        // The new tribe's id arrives in the "tribe_id" extra. The 0 is only the default used if
        // the extra is absent.
        long tribeId = opened.getLongExtra("tribe_id", 0);
        // The server stores the group's id as a string, together with a group_type of "1".
        JSONObject record = session.server.data.getJSONArray("companies").getJSONObject(0).getJSONArray("groups").getJSONObject(0);
        assertEquals(String.valueOf(tribeId), record.getString("group_id"));
        assertEquals("1", record.getString("group_type"));

        ActivityController<GroupDetailsActivity> controller = Robolectric.buildActivity(GroupDetailsActivity.class, opened).setup();
        final GroupDetailsActivity details = controller.get();
        // The creation time field fills only after the details have loaded, so a non-empty value
        // marks the screen as ready.
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return text(details, R.id.txt_group_time).length() > 0;
            }
        });
        assertEquals("三年级组", text(details, R.id.txt_qroup_details_name));
        // A new group holds only its creator.
        assertEquals("群成员(1)", text(details, R.id.txt_qroup_count));

        details.findViewById(R.id.rl_group_invite).performClick();
        assertEquals(MailListActivity.class.getName(), shadowOf(details).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        ContactUserInfo lina = new ContactUserInfo();
        lina.setId("U1002");
        List<ContactUserInfo> chosen = new ArrayList<ContactUserInfo>(Arrays.asList(lina));
        // Skips the real contact picker and hands back a selection holding U1002 alone, in the
        // select_contact extra that the picker would use.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("select_contact", (Serializable) chosen));
        // Idling the main looper lets posted work from the invite finish before the counts are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, tribes().getTribe(tribeId).getMemberCount());
        assertEquals("群成员(2)", text(details, R.id.txt_qroup_count));

        details.findViewById(R.id.rl_group_notice).performClick();
        GroupEditContentActivity notice = child(details, GroupEditContentActivity.class);
        ((EditText) notice.findViewById(R.id.edit_text_content)).setText("周五开会");
        notice.findViewById(R.id.txt_public_view).performClick();
        // Feeds the edit screen's result back. The notice is then read both from the tribe service
        // and from the details screen.
        answer(details, notice);
        assertEquals("周五开会", tribes().getTribe(tribeId).getTribeNotice());
        assertEquals("周五开会", text(details, R.id.txt_group_notice));

        details.findViewById(R.id.rl_group_synopsis).performClick();
        GroupEditContentActivity synopsis = child(details, GroupEditContentActivity.class);
        ((EditText) synopsis.findViewById(R.id.edit_text_content)).setText("语文 & 数学");
        synopsis.findViewById(R.id.txt_public_view).performClick();
        answer(details, synopsis);
        // The introduction reaches the server record asynchronously, so the record object fetched
        // earlier is polled until its description matches.
        final JSONObject saved = record;
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "语文 & 数学".equals(saved.getString("description"));
            }
        });

        details.findViewById(R.id.img_qroup_details_edit).performClick();
        // Renaming reuses AddGroupActivity, which opens with the current name already filled in.
        AddGroupActivity rename = child(details, AddGroupActivity.class);
        EditText name = (EditText) rename.findViewById(R.id.edit_groupName);
        assertEquals("三年级组", name.getText().toString());
        name.setText("三年级教研组");
        rename.findViewById(R.id.txt_public_view).performClick();
        answer(details, rename);
        assertEquals("三年级教研组", tribes().getTribe(tribeId).getTribeName());
        assertEquals("三年级教研组", text(details, R.id.txt_qroup_details_name));
    }

    @Test
    public void theHostRemovesAMember() throws Exception {
        // A group with U1001 as its first member plus U1002 and U1003, created before the screen
        // opens.
        final long tribeId = createTribe("U1002", "U1003");
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, new Intent().putExtra("tribe_id", tribeId)).setup().get();
        details.findViewById(R.id.rl_group_member).performClick();
        GroupPersonListActivity members = child(details, GroupPersonListActivity.class);
        // The rows live in the inner ListView of the pull-to-refresh wrapper.
        ListView rows = ((YWPullToRefreshListView) members.findViewById(R.id.list_group_list_main)).getRefreshableView();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Three rows: U1001 and the two others.
        assertEquals(3, rows.getAdapter().getCount());

        // The operate icon opens a popup whose entry turns the list into a selection mode. Idling
        // lets the rows redraw before one is checked.
        members.findViewById(R.id.iv_operate).performClick();
        popupView(R.id.rl_popupNo).performClick(); // 删除成员
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.chk_groupSelector).performClick(); // U1002
        // Checking a member makes the selection bar with its commit button visible.
        assertEquals(View.VISIBLE, members.findViewById(R.id.ll_groupSelect).getVisibility());
        members.findViewById(R.id.txt_group_commit).performClick();
        // Committing removes the checked member and finishes the screen, which leaves U1003 second
        // in the member list.
        assertTrue(members.isFinishing());
        assertEquals(2, tribes().getTribe(tribeId).getMemberCount());
        assertEquals("U1003", memberIds(tribeId).get(1));
    }

    @Test
    public void aMemberSeesNoHostEntriesAndLeaves() throws Exception {
        long tribeId = createTribe("U1002");
        LoginSampleHelper.getInstance().initIMKit("U1002", LoginSampleHelper.APP_KEY); // 李娜 signs in
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, new Intent().putExtra("tribe_id", tribeId)).setup().get();
        // Signed in as U1002, the invite row and the name edit icon are hidden.
        assertEquals(View.GONE, details.findViewById(R.id.rl_group_invite).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.img_qroup_details_edit).getVisibility());

        details.findViewById(R.id.iv_operate).performClick();
        // For a plain member the popup's single option reads 退出群, and its yes button leaves the
        // group.
        assertEquals("退出群", ((TextView) popupView(R.id.tv_popupOneSelect)).getText().toString());
        popupView(R.id.rl_popupYes).performClick();
        assertTrue(details.isFinishing());
        // After leaving, U1002's service no longer finds the group. Signing back in as U1001 shows
        // the group with one member fewer.
        assertEquals(null, tribes().getTribe(tribeId));
        LoginSampleHelper.getInstance().initIMKit("U1001", LoginSampleHelper.APP_KEY);
        assertEquals(1, tribes().getTribe(tribeId).getMemberCount());
    }

    @Test
    public void aGroupNeedsANameAndANoticeOfAtMostAHundredCharacters() {
        AddGroupActivity create = Robolectric.buildActivity(AddGroupActivity.class, new Intent()
                .putExtra("tribe_op", "tribe_create").putExtra("tribe_type", YWTribeType.CHATTING_TRIBE.toString())).setup().get();
        ((EditText) create.findViewById(R.id.edit_groupName)).setText("   ");
        // A name of spaces only keeps publish disabled, so a blank-looking name counts as empty.
        assertFalse(create.findViewById(R.id.txt_public_view).isEnabled());

        GroupEditContentActivity notice = Robolectric.buildActivity(GroupEditContentActivity.class, new Intent()
                .putExtra("editContent", 7001).putExtra("editTitle", "群公告")).setup().get();
        // A notice of 101 characters, one more than the limit, makes the counter read 101/100 and
        // disables publish.
        char[] tooLong = new char[101];
        Arrays.fill(tooLong, '字');
        ((EditText) notice.findViewById(R.id.edit_text_content)).setText(new String(tooLong));
        assertEquals("101/100", text(notice, R.id.txt_text_count));
        assertFalse(notice.findViewById(R.id.txt_public_view).isEnabled());
    }

    /** A group of the signed-in user with these people, made as AddGroupActivity makes one. */
    private long createTribe(String... others) {
        // A one-element array lets the anonymous callback pass the id out. It stays 0 if onSuccess
        // has not run by the time the method returns.
        final long[] id = new long[1];
        YWTribeCreationParam param = new YWTribeCreationParam();
        param.setTribeType(YWTribeType.CHATTING_TRIBE);
        param.setTribeName("值周组");
        List<String> users = new ArrayList<String>(Arrays.asList(others));
        // The signed-in user is put first, ahead of the invited people.
        users.add(0, "U1001");
        param.setUsers(users);
        tribes().createTribe(new IWxCallback() {
            public void onSuccess(Object... result) {
                id[0] = ((YWTribe) result[0]).getTribeId();
            }

            public void onError(int code, String info) {
            }

            public void onProgress(int progress) {
            }
        }, param);
        return id[0];
    }

    private List<String> memberIds(long tribeId) {
        // Filled only by onSuccess. The method returns whatever the callback has added so far,
        // which is an empty list if it has not run.
        final List<String> ids = new ArrayList<String>();
        tribes().getMembers(new IWxCallback() {
            @SuppressWarnings("unchecked")
            public void onSuccess(Object... result) {
                for (com.alibaba.mobileim.gingko.model.tribe.YWTribeMember m
                        : (List<com.alibaba.mobileim.gingko.model.tribe.YWTribeMember>) result[0]) {
                    ids.add(m.getUserId());
                }
            }

            public void onError(int code, String info) {
            }

            public void onProgress(int progress) {
            }
        }, tribeId);
        return ids;
    }
}
