/*
 * Exercises the video-meeting entry screen against a local backend whose meeting rooms are
 * prepared by HomeShell.meetingRooms. setUp signs in U1001 by mapping the server's account JSON
 * onto UserInfo with Gson. It also grants the camera, phone-state and storage permissions, so the
 * screens never stop at a permission request. tearDown ends the meeting support, closes the
 * session and clears the static ShareAction.last, so one test's share cannot leak into the next.
 * The tests reopen the entry screen through entry() to watch the free-account count drop when an
 * account is lent and rise when it is returned.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.ui.HomeShell;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The video-meeting entry: the free accounts, convening, joining, leaving and an unfinished meeting. */
@RunWith(RobolectricTestRunner.class)
public class VideoConferencingActivityTest {
    private ContactsSession session;
    private MeetingSupport meetings;

    @Before
    public void setUp() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
        // A fresh MeetingSupport per test, ended in tearDown before the session closes.
        meetings = new MeetingSupport();
        HomeShell.meetingRooms(session.server);
        // Gson fills UserInfo from the account's JSON fields by name; the account is looked up in
        // the server's first company.
        AppLoader.mUserInfo = new Gson().fromJson(BackendServer.find(session.server.data.getJSONArray("companies").getJSONObject(0),
                "user_id", "U1001").toString(), UserInfo.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        meetings.tearDown();
        session.close();
        ShareAction.last = null;
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private VideoConferencingActivity entry() throws Exception {
        final VideoConferencingActivity entry = Robolectric.buildActivity(VideoConferencingActivity.class).setup().get();
        // The free-account count arrives asynchronously. Waiting for "2" or "1", the only values
        // these tests expect, makes sure it has loaded; any other text keeps the wait going.
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(text(entry, R.id.tv_video_count)) || "1".equals(text(entry, R.id.tv_video_count));
            }
        });
        return entry;
    }

    /** Convening lends a free account, shows its meeting ID to share, and opens the meeting; leaving gives the account back. */
    @Test
    public void conveneShareJoinAndLeave() throws Exception {
        VideoConferencingActivity entry = entry();
        // Both accounts are free before anyone convenes.
        assertEquals("2", text(entry, R.id.tv_video_count));
        assertTrue(entry.findViewById(R.id.rl_join_button).isClickable());
        entry.findViewById(R.id.rl_convene).performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        // An extra of 0 opens the follow-up screen in convene mode; joinWithoutIdIsRefused passes
        // 1 for join mode.
        assertEquals(0, next.getIntExtra("joinConferencing", -1));
        final JoinConferencingActivity convene = Robolectric.buildActivity(JoinConferencingActivity.class, next).setup().get();
        // The share row only becomes visible once the lent account's meeting ID has arrived, so
        // this wait orders the checks on the ID and the share.
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return convene.findViewById(R.id.ll_wechat_share).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("会议ID:660101", text(convene, R.id.et_confrrencingID));
        convene.findViewById(R.id.ll_wechat_share).performClick();
        assertEquals(" 分享完成", ShadowToast.getTextOfLatestToast());
        // The shared link carries the meeting ID as its join_password, so the same number both
        // shows on screen and admits guests.
        assertTrue(ShareAction.last.targetUrl, ShareAction.last.targetUrl.endsWith("/share/meeting?join_password=660101"));
        convene.findViewById(R.id.rl_join_button).performClick();
        Intent meeting = shadowOf(convene).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        // the convener hosts the lent room's meeting; whoever types the shared ID joins that meeting
        meetings.start(MeetingActivity.class, meeting);
        // Whoever starts the meeting from the convene screen holds the master role; the guest who
        // joins by ID does not, and the room then counts two users.
        assertTrue(MainBusiness.getInstance().getconfMyUser().isRoleMaster());
        CbTangUser guest = MainBusiness.remoteJoin("660101", "李老师");
        assertFalse(guest.isRoleMaster());
        assertEquals(2, MainBusiness.getInstance().getUserList().size());
        // A new entry screen shows one free account while the meeting runs, because convening has
        // lent the other.
        assertEquals("1", text(entry(), R.id.tv_video_count));
        // Leaving asks for confirmation first; only the positive button actually leaves and gives
        // the account back.
        convene.findViewById(R.id.rl_public_back).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return convene.isFinishing();
            }
        });
        // After the convene screen finishes, the lent account is free again and the count is back
        // to two.
        assertEquals("2", text(entry(), R.id.tv_video_count));
    }

    /** A meeting left without exiting is offered again at the next entry; its host may end it there. */
    @Test
    public void unfinishedMeetingIsOfferedAgain() throws Exception {
        VideoConferencingActivity entry = entry();
        entry.findViewById(R.id.rl_convene).performClick();
        final JoinConferencingActivity convene = Robolectric.buildActivity(JoinConferencingActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return convene.findViewById(R.id.ll_wechat_share).getVisibility() == View.VISIBLE;
            }
        });
        // Joining and never leaving keeps the account lent, which is the unfinished meeting that
        // the next entry offers.
        convene.findViewById(R.id.rl_join_button).performClick();
        // Clears the earlier dialogs so the wait below can only be satisfied by a dialog the new
        // entry screen raises.
        ShadowAlertDialog.reset();
        final VideoConferencingActivity again = entry();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("有未完成会议", shadowOf(offer).getMessage().toString());
        // The negative button ends the unfinished meeting from the offer, and the account returns,
        // so the count goes back to "2".
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(text(again, R.id.tv_video_count));
            }
        });
    }

    /** Joining needs a meeting ID. */
    @Test
    public void joinWithoutIdIsRefused() {
        // Join mode with no meeting ID typed in.
        JoinConferencingActivity join = Robolectric.buildActivity(JoinConferencingActivity.class,
                new Intent().putExtra("joinConferencing", 1)).setup().get();
        assertEquals("加入会议", text(join, R.id.tv_public_title));
        join.findViewById(R.id.rl_join_button).performClick();
        // The refusal appears inline in the error hint; no meeting screen is started.
        assertEquals("输入会议ID不能为空", text(join, R.id.tv_error_hint));
    }
}
