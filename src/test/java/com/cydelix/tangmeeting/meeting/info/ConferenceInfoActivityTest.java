/*
 * Opens the meeting information page from the member list's function grid and checks what it shows
 * and copies. Grid item 0 has type 0 and starts ConferenceInfoActivity. The test starts that page
 * from the captured intent, reads each info row's second child, and then presses copy and reads
 * the clipboard.
 */
package com.cydelix.tangmeeting.meeting.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class ConferenceInfoActivityTest {
    private MeetingSupport support;

    @Before
    public void setUp() {
        support = new MeetingSupport();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    private static String second(ConferenceInfoActivity page, int rowId) {
        // Each info row is a LinearLayout whose child at index 1 is the TextView holding the
        // value. A row with a different layout fails the cast.
        return ((TextView) ((LinearLayout) page.findViewById(rowId)).getChildAt(1)).getText().toString();
    }

    @Test
    public void theMeetingInformationShowsAndCopies() {
        MeetingActivity meeting = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        GridView grid = (GridView) meeting.findViewById(R.id.id_user_list_gv);
        assertEquals(0, ((UserListFuncBean) grid.getAdapter().getItem(0)).getType());
        // performItemClick with a null view still calls the grid's listener, here with position 0
        // and id 0.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(meeting).getNextStartedActivity();
        assertEquals(ConferenceInfoActivity.class.getName(), next.getComponent().getClassName());

        ConferenceInfoActivity page = support.start(ConferenceInfoActivity.class, next);
        // Each row shows a formatted string: the host password row carries HOST_CODE and the
        // attendee row carries JOIN_CODE.
        assertEquals(page.getString(R.string.gnet_meeting_conf_info_host_pwd, MeetingSupport.HOST_CODE),
                second(page, R.id.conference_info_host_pwd));
        assertEquals(page.getString(R.string.gnet_meeting_conf_info_attendee, MeetingSupport.JOIN_CODE),
                second(page, R.id.conference_info_attendee_pwd));
        assertEquals(page.getString(R.string.gnet_meeting_conf_info_host, "Teacher Li"),
                second(page, R.id.conference_info_host_name));
        // The time row is only required to be visible; its text is not checked.
        assertEquals(View.VISIBLE, page.findViewById(R.id.conference_info_time).getVisibility());

        page.findViewById(R.id.gnet_btn_copy_meeting_info).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts a clip on the clipboard, and the text of its first item holds the details.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains(page.getString(R.string.gnet_meeting_conf_info_copy_pwd, MeetingSupport.JOIN_CODE)));
        assertTrue(copied.contains("meeting://join/" + MeetingSupport.JOIN_CODE));
    }
}
