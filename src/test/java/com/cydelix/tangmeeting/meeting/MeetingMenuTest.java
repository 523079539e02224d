/*
 * Tests that the bottom menu items and the member list stay in step with the local user's state in
 * MainBusiness: mute, a raised hand, video, and screen sharing. Each test joins through
 * MeetingSupport, clicks a menu item or a row icon, and idles. It then compares the item's
 * BottomMenuItem.STATE with the user's flags and with the list row. listRow and rowStatus are
 * package-level and static, so other tests in the package can read rows the same way.
 */
package com.cydelix.tangmeeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.PreferredVoiceType;
import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;
import com.cydelix.tangmeeting.meeting.menu.HandupItem;
import com.cydelix.tangmeeting.meeting.menu.MuteItem;
import com.cydelix.tangmeeting.meeting.menu.ShareItem;
import com.cydelix.tangmeeting.meeting.menu.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeetingMenuTest {
    private MeetingSupport support;

    @Before
    public void setUp() {
        support = new MeetingSupport();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /** The member list's row, laid out as the drawer shows it. */
    static View listRow(Activity activity, int position) {
        // RecyclerView only binds view holders during layout, so the list is measured with EXACTLY
        // specs and laid out at 720 by 1200 first. Without this, findViewHolderForAdapterPosition
        // returns null. A position off screen or past the end also gives null, and then .itemView
        // throws.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.user_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowStatus(Activity activity, int position) {
        // The row's status text, for example the handup label after a hand is raised.
        return ((TextView) listRow(activity, position).findViewById(R.id.user_item_status)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        MeetingSupport.idle();
    }

    @Test
    public void muteAndUnmuteShowInTheMenuAndTheList() {
        MeetingActivity activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        MuteItem mute = (MuteItem) activity.findViewById(R.id.meeting_mute_btn);

        click(mute);
        assertEquals(BottomMenuItem.STATE.VOIP_MUTE_ON, mute.getState());
        // The voice icon is selected while unmuted and cleared while muted. Row 0 holds the local
        // user.
        assertFalse(listRow(activity, 0).findViewById(R.id.user_item_voice).isSelected());

        click(mute);
        assertEquals(BottomMenuItem.STATE.VOIP_MUTE_OFF, mute.getState());
        assertTrue(listRow(activity, 0).findViewById(R.id.user_item_voice).isSelected());
    }

    @Test
    public void anAttendeeRaisesAHandWhileMuted() {
        MainBusiness.remoteJoin(MeetingSupport.HOST_CODE, "Host Wang");
        MeetingActivity activity = support.join(MeetingSupport.JOIN_CODE, "Student Zhang", PreferredVoiceType.VOIP);
        HandupItem handup = (HandupItem) activity.findViewById(R.id.meeting_handup_btn);
        // For an attendee, the handup item stays hidden until they are muted.
        assertEquals(View.GONE, handup.getVisibility());

        click(activity.findViewById(R.id.meeting_mute_btn));
        assertEquals(View.VISIBLE, handup.getVisibility());
        click(handup);

        assertTrue(MainBusiness.getInstance().getconfMyUser().hasHandupRole());
        assertEquals(BottomMenuItem.STATE.ON, handup.getState());
        // A raised hand shows in the row's status with the same text as the menu's handup label.
        assertEquals(activity.getString(R.string.gnet_meeting_menu_handup), rowStatus(activity, 0));
    }

    @Test
    public void anAttendeeMutedByTheHostCannotUnmute() {
        MainBusiness.remoteJoin(MeetingSupport.HOST_CODE, "Host Wang");
        MeetingActivity activity = support.join(MeetingSupport.JOIN_CODE, "Student Zhang", PreferredVoiceType.VOIP);
        // Mute-all is applied through MainBusiness, and idling lets the menu catch up to
        // VOIP_MUTE_ON.
        MainBusiness.getInstance().setConferMute(true);
        MeetingSupport.idle();
        MuteItem mute = (MuteItem) activity.findViewById(R.id.meeting_mute_btn);
        assertEquals(BottomMenuItem.STATE.VOIP_MUTE_ON, mute.getState());

        // The click is refused: the user stays muted by the host and a toast explains why.
        click(mute);
        assertTrue(MainBusiness.getInstance().getconfMyUser().isAudioMuteByHost());
        assertEquals(activity.getString(R.string.gnet_not_allowpv_unmute_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myVideoTurnsOnFromTheMenuAndOffFromTheList() {
        MeetingActivity activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        VideoItem video = (VideoItem) activity.findViewById(R.id.meeting_video_btn);
        assertEquals(BottomMenuItem.STATE.OFF, video.getState());

        click(video);
        assertTrue(MainBusiness.getInstance().getconfMyUser().isVideoShare());
        assertEquals(BottomMenuItem.STATE.ON, video.getState());
        // The row's video icon shows while video is shared. Clicking it turns video off, and the
        // menu item follows.
        View listVideo = listRow(activity, 0).findViewById(R.id.user_item_video);
        assertEquals(View.VISIBLE, listVideo.getVisibility());

        click(listVideo);
        assertFalse(MainBusiness.getInstance().getconfMyUser().isVideoShare());
        assertEquals(BottomMenuItem.STATE.OFF, video.getState());
    }

    @Test
    public void sharingMyScreenAndStoppingItFromTheFloatingButton() {
        // The overlay permission is needed for the floating stop button used below.
        ShadowSettings.setCanDrawOverlays(true);
        MeetingActivity activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        ShareItem share = (ShareItem) activity.findViewById(R.id.meeting_share_btn);
        assertEquals(View.VISIBLE, share.getVisibility());

        click(share);
        // Sharing first starts an activity for a result, and the test answers it with RESULT_OK
        // and an empty Intent.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // Allows 500 ms of looper time for sharing to start after the result.
        MeetingSupport.idleFor(500);
        assertTrue(MainBusiness.getInstance().isMyDesktopSharing());
        assertEquals(BottomMenuItem.STATE.ON, share.getState());

        // The floating stop button, found by its text, ends sharing and is then removed.
        click(MeetingSupport.floatingWindow(activity.getString(R.string.gnet_meeting_share_stop)));
        assertFalse(MainBusiness.getInstance().isMyDesktopSharing());
        assertEquals(BottomMenuItem.STATE.OFF, share.getState());
        assertNull(MeetingSupport.floatingWindow(activity.getString(R.string.gnet_meeting_share_stop)));
    }
}
