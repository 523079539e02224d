/*
 * Tests the invitation page opened from a joined meeting's member list. PhoneBook is registered
 * under the ContactsContract authority with READ_CONTACTS granted, so contact reads get its two
 * rows. HttpMethods is reset and loaded with departments and people, which the page lists as the
 * company address book. AsyncTasks run inline on the calling thread. Tests pick rows, read the
 * count on the confirm button, confirm, and then check MainBusiness's user list and
 * DaoContactInvitation.
 */
package com.cydelix.tangmeeting.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.db.dao.DaoContactInvitation;
import com.cydelix.db.dao.DaoContactLocal;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.sdk.PreferredVoiceType;
import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.UserListFuncBean;
import com.cydelix.tangmeeting.invitation.Dialing.DailingActivity;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Inviting from the meeting's member list: the dial pad, the address books, and sharing the meeting. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {
    /** The phone's address book. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true lets the provider be created and queried.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor is built from the caller's projection, so the two values per row fit only
            // a two-column projection, name then number. The second row has no number, and the
            // list tests expect it to be left out.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Parent Ma", "137-0000-0009"});
            cursor.addRow(new Object[]{"No Number", null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private MeetingSupport support;
    private MeetingActivity meeting;
    private InvitationActivity invitation;

    @Before
    public void setUp() {
        support = new MeetingSupport();
        // Clears the directory a previous test loaded, so each test adds exactly the departments
        // and people it names.
        HttpMethods.reset();
        // Stored invitations and local contacts are wiped so counts and first entries belong to
        // this test.
        DaoContactInvitation.getInstance().delete();
        DaoContactLocal.getInstance().clearContactLocal();
        // Running AsyncTasks inline makes address book loads finish within the click or start that
        // triggered them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        support.tearDown();
        HttpMethods.reset();
        // The static callback is cleared so it cannot keep this test's objects alive into the next
        // one.
        GnetInvitationCallImpl.invitePhoneListCallback = null;
    }

    /** Joins, clicks invite in the member list and opens the invitation page it asks for. */
    private void openInvitation() {
        meeting = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        GridView grid = (GridView) meeting.findViewById(R.id.id_user_list_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid item whose type is 1 is clicked, and the assertion below confirms it starts
            // InvitationActivity.
            if (((UserListFuncBean) grid.getAdapter().getItem(i)).getType() == 1) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(meeting).getNextStartedActivity();
        assertEquals(InvitationActivity.class.getName(), intent.getComponent().getClassName());
        invitation = support.start(InvitationActivity.class, intent);
    }

    private ListView rows() {
        return (ListView) invitation.findViewById(R.id.gnet_invitation_list);
    }

    /**
     * Clicks the first row whose text starts with the prefix, then idles. If no row matches it
     * throws an AssertionError naming the prefix, so a missing contact fails clearly.
     */
    private void clickRow(String startsWith) {
        ListView list = rows();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().startsWith(startsWith)) {
                list.performItemClick(null, i, i);
                MeetingSupport.idle();
                return;
            }
        }
        throw new AssertionError("no row " + startsWith);
    }

    private String confirmText() {
        return ((TextView) invitation.findViewById(R.id.gnet_invitation_confirm)).getText().toString();
    }

    private List<String> memberNames() {
        List<String> names = new ArrayList<>();
        // Names come from MainBusiness's current member list, which includes the host.
        for (CbTangUser user : MainBusiness.getInstance().getUserList()) {
            names.add(user.getUserName());
        }
        return names;
    }

    @Test
    public void aNumberDialledIsCalledIntoTheMeeting() {
        openInvitation();
        invitation.findViewById(R.id.gnet_invitation_dial).performClick();
        Intent dial = shadowOf(invitation).getNextStartedActivity();
        assertEquals(DailingActivity.class.getName(), dial.getComponent().getClassName());
        DailingActivity pad = support.start(DailingActivity.class, dial);
        // The keys dial 13900000005.
        for (int id : new int[]{R.id.tv_num1, R.id.tv_num3, R.id.tv_num9, R.id.tv_num0, R.id.tv_num0, R.id.tv_num0,
                R.id.tv_num0, R.id.tv_num0, R.id.tv_num0, R.id.tv_num0, R.id.tv_num5}) {
            pad.findViewById(id).performClick();
        }
        pad.findViewById(R.id.image_dailing).performClick();
        // The pad's result is handed back to the invitation page, which then counts one person
        // picked.
        shadowOf(invitation).receiveResult(dial, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        assertEquals(invitation.getString(R.string.gnet_meeting_invitation_confirm, 1), confirmText());

        invitation.findViewById(R.id.gnet_invitation_confirm).performClick();
        MeetingSupport.idle();
        assertTrue(invitation.isFinishing());
        // The dialled number joins as a member named "8613900000005", with 86 in front and no plus
        // sign.
        assertTrue(memberNames().contains("8613900000005"));
        // The stored invitation records the same number, so a confirmed dial is saved as well as
        // called.
        assertEquals("8613900000005", DaoContactInvitation.getInstance().getAllInvitation(5L).get(0).getPhone());
    }

    @Test
    public void peopleOfBothAddressBooksAreInvited() throws InterruptedException {
        // Department 1 "Smart School" sits at the top under 0, and department 2 "Grade One" sits
        // under it. Teacher Sun has an empty phone number.
        HttpMethods.getInstance().addDepartment(1, 0, "Smart School");
        HttpMethods.getInstance().addDepartment(2, 1, "Grade One");
        HttpMethods.getInstance().addPerson(2, "u1", "Teacher Wang", "13900000001");
        HttpMethods.getInstance().addPerson(2, "u3", "Teacher Sun", "");
        HttpMethods.getInstance().addPerson(1, "u2", "Head Zhou", "13900000002");
        openInvitation();

        TextView enterprise = (TextView) invitation.findViewById(R.id.gnet_invitation_enterprise);
        // The top department's name labels the company book.
        assertEquals("Smart School", enterprise.getText().toString());
        // The three rows are Parent Ma from the phone, and Head Zhou and Grade One from the
        // company. The contact without a number is not listed.
        assertEquals(3, rows().getCount());
        clickRow("Parent Ma");
        clickRow("Head Zhou");
        // Picking a department picks its members that have a number. Teacher Sun is skipped, so
        // the count reaches 3: Parent Ma, Head Zhou and Teacher Wang.
        clickRow("Grade One");
        // The department pick finishes later, so the loop idles and waits up to 100 × 20 ms until
        // the confirm text shows 3.
        for (int i = 0; i < 100 && !confirmText().contains("3"); i++) {
            Thread.sleep(20);
            MeetingSupport.idle();
        }
        assertEquals(invitation.getString(R.string.gnet_meeting_invitation_confirm, 3), confirmText());
        // Clicking a picked person again unpicks them, dropping the count to 2.
        clickRow("Head Zhou");
        assertEquals(invitation.getString(R.string.gnet_meeting_invitation_confirm, 2), confirmText());

        invitation.findViewById(R.id.gnet_invitation_confirm).performClick();
        MeetingSupport.idle();
        assertTrue(memberNames().contains("Parent Ma"));
        assertTrue(memberNames().contains("Teacher Wang"));
        // Three members means the host plus the two invited. Head Zhou, who was unpicked, did not
        // join.
        assertEquals(3, memberNames().size());
    }

    /** A department that changed since it was listed is refused, and nobody of it is picked. */
    @Test
    public void aDepartmentChangedSinceListedIsRefused() {
        HttpMethods.getInstance().addDepartment(1, 0, "Smart School");
        HttpMethods.getInstance().addDepartment(2, 1, "Grade One");
        HttpMethods.getInstance().addPerson(2, "u1", "Teacher Wang", "13900000001");
        openInvitation();
        // Teacher Zhao is added after the page was listed, so Grade One no longer matches what was
        // shown. Its pick is refused with a toast and the count stays 0.
        HttpMethods.getInstance().addPerson(2, "u4", "Teacher Zhao", "13900000004");
        clickRow("Grade One");
        assertEquals("the department has changed", ShadowToast.getTextOfLatestToast());
        assertEquals(invitation.getString(R.string.gnet_meeting_invitation_confirm, 0), confirmText());
    }

    @Test
    public void theMeetingIsSharedByWeChatWithItsLink() {
        openInvitation();
        // The username set here is what the shared join link names as its sender.
        LoginContext.getInstance().setLoginUserId(7);
        LoginContext.getInstance().setUsername("teacher7");
        invitation.findViewById(R.id.gnet_invitation_wx).performClick();
        MeetingSupport.idle();
        Intent share = shadowOf(invitation).getNextStartedActivity();
        // The share intent is aimed at WECHAT_PACKAGE, and its text ends with a new line, then the
        // join link built from JOIN_CODE and the username.
        assertEquals(TangSdkApp.ShareManager.WECHAT_PACKAGE, share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nmeeting://join/" + MeetingSupport.JOIN_CODE + "?from=teacher7"));
    }

    /** Without the meeting's information there is nothing to share; with no company, only the phone's book shows. */
    @Test
    public void shareNeedsTheMeetingAndNoCompanyLeavesThePhoneBook() {
        openInvitation();
        // No departments were loaded, so the company label is hidden and only Parent Ma, the phone
        // contact with a number, is listed.
        assertEquals(android.view.View.GONE, invitation.findViewById(R.id.gnet_invitation_enterprise).getVisibility());
        assertEquals(1, rows().getCount());
        // Clearing the stored meeting info makes the QQ share fail with a toast and start no
        // activity.
        SpfUtil.getInstance(invitation).setMeetingInfoData(null);
        invitation.findViewById(R.id.gnet_invitation_qq).performClick();
        MeetingSupport.idle();
        assertEquals(invitation.getString(R.string.gnet_meeting_invitation_obtain_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(invitation).getNextStartedActivity());
    }
}
