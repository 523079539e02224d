/*
 * Tests the meeting's member list as host and as attendee: inviting phone numbers, mute-all,
 * locking, audio recording, raised hands, handing over the presenter, and removing members. The
 * helpers read the RecyclerView after a forced layout, click the function grid by an item's type
 * rather than its position, and click items in a member's PopupWindow menu. The grid types are
 * used as the tests show them: 2 mutes all, 4 locks, and 9 toggles recording. Each test must set
 * activity before any helper runs.
 */
package com.cydelix.tangmeeting.meeting.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.sdk.PreferredVoiceType;
import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.UserListFuncBean;
import com.cydelix.tangmeeting.meeting.MeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserListTest {
    private MeetingSupport support;
    /**
     * Set by each test's join. The helpers read it and throw a NullPointerException if it is still
     * null.
     */
    private MeetingActivity activity;

    @Before
    public void setUp() {
        support = new MeetingSupport();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    private RecyclerView list() {
        // Uses the same exact 720 by 1200 layout as MeetingMenuTest.listRow, so view holders exist
        // for the visible rows.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.user_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    private String name(int position) {
        // The tests expect the local user at position 0, followed by the other members in join
        // order.
        View row = list().findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.user_item_name)).getText().toString();
    }

    /** Clicks the member list's menu item of this type. */
    private void clickFunction(int type) {
        GridView grid = (GridView) activity.findViewById(R.id.id_user_list_gv);
        // Clicks the first item of the type, so it still works when items shift. The
        // AssertionError below fires when the type is absent, for example a host-only type for an
        // attendee.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((UserListFuncBean) grid.getAdapter().getItem(i)).getType() == type) {
                grid.performItemClick(null, i, i);
                MeetingSupport.idle();
                return;
            }
        }
        throw new AssertionError("no menu item of type " + type);
    }

    /** The name that the member list's menu item of this type shows. */
    private int functionName(int type) {
        GridView grid = (GridView) activity.findViewById(R.id.id_user_list_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((UserListFuncBean) grid.getAdapter().getItem(i)).getType() == type) {
                // Returns a string resource id, which changes with state, as the record item
                // shows.
                return ((UserListFuncBean) grid.getAdapter().getItem(i)).getNameId();
            }
        }
        throw new AssertionError("no menu item of type " + type);
    }

    /** Opens the menu on a member and clicks one of its items. */
    private void clickMemberMenu(int position, int itemId) {
        // Clicking the row opens its menu. getLatestPopupWindow returns the most recent popup, so
        // the member menu must be the last one shown.
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(itemId).performClick();
        MeetingSupport.idle();
    }

    private void invite(String... namesAndNumbers) {
        // Arguments come in name and number pairs. Integer division drops an odd trailing name, so
        // three arguments give one bean.
        InvitePhoneBean[] beans = new InvitePhoneBean[namesAndNumbers.length / 2];
        for (int i = 0; i < beans.length; i++) {
            beans[i] = new InvitePhoneBean(namesAndNumbers[2 * i], namesAndNumbers[2 * i + 1], "");
        }
        // invitationCall is called on the activity directly, without the dial pad.
        activity.invitationCall(Arrays.asList(beans));
        MeetingSupport.idle();
    }

    @Test
    public void anInvitedNumberJoinsTheList() {
        activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        invite("Parent Zhao", "13800000001");
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Parent Zhao", name(1));
        CbTangUser parent = MainBusiness.getInstance().getUserList().get(1);
        // An invited number joins as a phone user on PSTN audio.
        assertTrue(parent.isPhoneUser());
        assertTrue(parent.isAudioPstn());
    }

    @Test
    public void theHostMutesAllLocksAndRecords() {
        activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        CbTangUser student = MainBusiness.remoteJoin(MeetingSupport.JOIN_CODE, "Student Zhang");
        invite("Parent Zhao", "13800000001", "Parent Qian", "13800000002");

        clickFunction(2);
        assertTrue(MainBusiness.getInstance().isConferMute());
        // Mute-all sets the other member to muted by host but leaves the host's own audio open.
        assertTrue(student.isAudioMuteByHost());
        assertFalse(MainBusiness.getInstance().getconfMyUser().isAudioMute());

        clickFunction(4);
        assertTrue(MainBusiness.getInstance().isConfLocked());
        // Once the meeting is locked, remoteJoin returns null for anyone new.
        assertNull(MainBusiness.remoteJoin(MeetingSupport.JOIN_CODE, "Late Student"));

        // Recording starts here because two phone members were invited above.
        // recordingNeedsTwoPhoneMembers shows that one is not enough.
        clickFunction(9);
        assertTrue(MainBusiness.getInstance().isAudioRecordOn());
        // While recording, the record item's name switches to its pause label, and it switches
        // back when recording stops.
        assertEquals(R.string.gnet_menu_audio_record_pause, functionName(9));
        clickFunction(9);
        assertFalse(MainBusiness.getInstance().isAudioRecordOn());
        assertEquals(R.string.gnet_menu_audio_record, functionName(9));
    }

    @Test
    public void unmutingARaisedHandLetsTheMemberSpeak() {
        activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        CbTangUser student = MainBusiness.remoteJoin(MeetingSupport.JOIN_CODE, "Student Zhang");
        clickFunction(2);
        // The student is muted by mute-all and then given ROLE_HANDUP, as if they had raised a
        // hand.
        MainBusiness.getInstance().addUserCustomizedRole(student.getUserId(), CbTangUser.ROLE_HANDUP);
        MeetingSupport.idle();

        // Clicking the voice icon of a member with a raised hand unmutes them and swaps the handup
        // role for the speak role.
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_item_voice).performClick();
        MeetingSupport.idle();

        assertFalse(student.isAudioMute());
        assertTrue(student.hasSpeakRole());
        assertFalse(student.hasHandupRole());
    }

    @Test
    public void recordingNeedsTwoPhoneMembers() {
        activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        invite("Parent Zhao", "13800000001");
        clickFunction(9);
        // With only one phone member, clicking record leaves recording off.
        assertFalse(MainBusiness.getInstance().isAudioRecordOn());
    }

    @Test
    public void theHostHandsOverThePresenterAndRemovesSomeone() {
        activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        CbTangUser student = MainBusiness.remoteJoin(MeetingSupport.JOIN_CODE, "Student Zhang");
        CbTangUser other = MainBusiness.remoteJoin(MeetingSupport.JOIN_CODE, "Student Sun");
        // Idling lets the list show both remote joins before the names are read.
        MeetingSupport.idle();
        assertEquals("Student Zhang", name(1));

        // user_menu_speaker moves the main speaker role from the host to the chosen member.
        clickMemberMenu(1, R.id.user_menu_speaker);
        assertTrue(student.isRoleMainSpeaker());
        assertFalse(MainBusiness.getInstance().getconfMyUser().isRoleMainSpeaker());

        clickMemberMenu(2, R.id.user_menu_kickout);
        assertNull(MainBusiness.getInstance().getUserByID(other.getUserId()));
        // After the kickout the list holds the host and the remaining student.
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void anAttendeeHasNoHostControls() {
        MainBusiness.remoteJoin(MeetingSupport.HOST_CODE, "Host Wang");
        activity = support.join(MeetingSupport.JOIN_CODE, "Student Zhang", PreferredVoiceType.VOIP);
        GridView grid = (GridView) activity.findViewById(R.id.id_user_list_gv);
        java.util.Set<Integer> types = new java.util.HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            types.add(((UserListFuncBean) grid.getAdapter().getItem(i)).getType());
        }
        // An attendee keeps types 0 and 3 but has none of the host types 2, 4 and 9.
        assertTrue(types.contains(0));
        assertTrue(types.contains(3));
        assertFalse(types.contains(2));
        assertFalse(types.contains(4));
        assertFalse(types.contains(9));
    }
}
