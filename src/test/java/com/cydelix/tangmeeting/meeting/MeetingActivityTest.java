/*
 * Tests joining a meeting through MeetingSupport: a host joining, a request with an empty code,
 * and a join into a locked meeting. The outcomes are read from MainBusiness's state, from the
 * activity's views and from support.joinResult, which records the result reported for the join.
 * setUp and tearDown give each test a fresh MeetingSupport, so no meeting carries over between
 * tests.
 */
package com.cydelix.tangmeeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.PreferredVoiceType;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;
import com.cydelix.tangmeeting.meeting.menu.MuteItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {
    private MeetingSupport support;

    @Before
    public void setUp() {
        support = new MeetingSupport();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void joiningOpensTheMeetingWithMeAsHostOnVoip() {
        // Joining with HOST_CODE makes my user the master, on VOIP audio.
        MeetingActivity activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        CbTangUser me = MainBusiness.getInstance().getconfMyUser();
        assertTrue(me.isRoleMaster());
        assertTrue(me.isAudioVoip());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.meeting_bottom_bar).getVisibility());
        MuteItem mute = (MuteItem) activity.findViewById(R.id.meeting_mute_btn);
        // On VOIP the mute button starts in VOIP_MUTE_OFF, which is the state this test expects
        // after joining.
        assertEquals(BottomMenuItem.STATE.VOIP_MUTE_OFF, mute.getState());
    }

    @Test
    public void joinWithoutMeetingCodeIsRefused() {
        // An empty code gives no intent to start, a failed result with ERROR_JOIN_REFUSED, and no
        // meeting is entered.
        assertNull(support.requestJoin(support.request("", "Teacher Li", PreferredVoiceType.NONE)));
        assertFalse(support.joinResult.getResult());
        assertEquals(TangInterface.ERROR_JOIN_REFUSED, support.joinResult.getErrorCode());
        assertFalse(MainBusiness.getInstance().isInConf());
    }

    @Test
    public void aLockedMeetingRefusesTheJoinAndTellsTheHostApp() {
        support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        // The host locks the meeting and then leaves, so a later join meets the lock. Idling lets
        // the leave finish first.
        MainBusiness.getInstance().lockConference();
        MainBusiness.getInstance().leaveConf();
        MeetingSupport.idle();

        // The second join uses JOIN_CODE. Its activity finishes itself and reports
        // ERROR_CONF_LOCKED through joinResult.
        MeetingActivity refused = support.start(MeetingActivity.class,
                support.requestJoin(support.request(MeetingSupport.JOIN_CODE, "Student Sun", PreferredVoiceType.VOIP)));
        MeetingSupport.idle();

        assertFalse(support.joinResult.getResult());
        assertEquals(MainBusiness.ERROR_CONF_LOCKED, support.joinResult.getErrorCode());
        assertTrue(refused.isFinishing());
        assertFalse(MainBusiness.getInstance().isInConf());
    }
}
