/*
 * Tests the grouped member list that UserListFragmentV2 and UserListPresenterV2 build together.
 * setUp joins as host and adds one remote attendee. It then attaches the fragment to the meeting's
 * content view before creating and starting the presenter, so the presenter gets a fragment whose
 * view already holds the list. Rows are read as text, with a group header and its member count in
 * parentheses placed before each group's members. Dialling a number through the invite function's
 * dial pad adds a member to the last group.
 */
package com.cydelix.tangmeeting.meeting.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.PreferredVoiceType;
import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.UserListFuncBean;
import com.cydelix.tangmeeting.invitation.Dialing.DailingActivity;
import com.cydelix.tangmeeting.meeting.MeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The member list grouped by role, shown over the meeting. */
@RunWith(RobolectricTestRunner.class)
public class UserListV2Test {
    private MeetingSupport support;
    private MeetingActivity meeting;
    private UserListFragmentV2 fragment;
    private UserListPresenterV2 presenter;

    @Before
    public void setUp() {
        support = new MeetingSupport();
        meeting = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        MainBusiness.remoteJoin(MeetingSupport.JOIN_CODE, "Student Zhang");
        fragment = new UserListFragmentV2();
        // The fragment is given MainBusiness's meeting presenter before it is attached.
        fragment.setMeetingPresenter(MainBusiness.getInstance().getMeetingPresenter());
        // commitNow adds the fragment synchronously, so getView is not null for the presenter or
        // for rows().
        meeting.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        presenter = new UserListPresenterV2(fragment, meeting);
        presenter.start();
        MeetingSupport.idle();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    private List<String> rows() {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.user_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Header rows are plain TextViews, while member rows hold the name in user_item_name.
            TextView name = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.user_item_name);
            rows.add(name.getText().toString());
        }
        return rows;
    }

    private void clickFunction(int type) {
        GridView grid = (GridView) fragment.getView().findViewById(R.id.id_user_list_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((UserListFuncBean) grid.getAdapter().getItem(i)).getType() == type) {
                grid.performItemClick(null, i, i);
                MeetingSupport.idle();
                return;
            }
        }
        throw new AssertionError("no menu item of type " + type);
    }

    @Test
    public void membersAreGroupedAndADialledPhoneJoinsItsGroup() {
        // Three group headers, each with its member count, followed by their members. The last
        // group starts with a count of 0.
        assertEquals("[主持人和主讲人 (1), Teacher Li, 参会人 (1), Student Zhang, 电话参会人 (0)]", rows().toString());

        // Type 1 opens DailingActivity for a result with request code 1.
        clickFunction(1);
        ShadowActivity.IntentForResult dial = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(DailingActivity.class.getName(), dial.intent.getComponent().getClassName());
        assertEquals(1, dial.requestCode);
        DailingActivity pad = support.start(DailingActivity.class, dial.intent);
        // Pressing 0, 0, 1, 5, 5, 5, 1, 2 and then the dial button enters 00155512, the number
        // later checked as the new member's mobile.
        for (int id : new int[]{R.id.tv_num0, R.id.tv_num0, R.id.tv_num1, R.id.tv_num5, R.id.tv_num5, R.id.tv_num5,
                R.id.tv_num1, R.id.tv_num2}) {
            pad.findViewById(id).performClick();
        }
        pad.findViewById(R.id.image_dailing).performClick();
        // The pad's result goes back to the meeting, which adds the dialled member.
        shadowOf(meeting).receiveResult(dial.intent, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        MeetingSupport.idle();

        // The dialled member is third in MainBusiness's list, after the host and the student.
        CbTangUser phone = MainBusiness.getInstance().getUserList().get(2);
        assertEquals("00155512", phone.getMobile());
        // The group count is checked only after meetingStatusChange(0) is called on the presenter,
        // which is when the last group shows 1.
        presenter.meetingStatusChange(0);
        assertTrue(rows().toString().endsWith("电话参会人 (1), 00155512]"));
    }

    /** A locked meeting takes no invitations. */
    @Test
    public void aLockedMeetingOpensNoDialPad() {
        // Locks the meeting with type 4, then presses type 1. Every queued started-for-result
        // intent is drained, and none may carry request code 1; an empty queue also passes.
        clickFunction(4);
        assertTrue(MainBusiness.getInstance().isConfLocked());
        clickFunction(1);
        for (ShadowActivity.IntentForResult started; (started = shadowOf(meeting).getNextStartedActivityForResult()) != null; ) {
            assertTrue(started.requestCode != 1);
        }
    }
}
