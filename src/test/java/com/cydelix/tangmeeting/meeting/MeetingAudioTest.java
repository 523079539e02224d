/*
 * Tests the meeting screen's audio choice under Robolectric. Each test joins through
 * MeetingSupport, clicks a view, calls MeetingSupport.idle(), and then checks the local user's
 * audio flags in MainBusiness and the menu views that follow them. The phone path crosses two
 * activities. The meeting starts PhoneCallActivity for a result, the test starts that page itself
 * from the captured intent, and then it hands the page's result back to the meeting.
 */
package com.cydelix.tangmeeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.PreferredVoiceType;
import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.call.PhoneCallActivity;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;
import com.cydelix.tangmeeting.meeting.menu.MuteItem;
import com.cydelix.tangmeeting.state.ConferenceContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeetingAudioTest {
    private MeetingSupport support;

    @Before
    public void setUp() {
        support = new MeetingSupport();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * Looks the view up by id in whichever activity is passed, so it works for the meeting and for
     * the phone page. A missing id fails with a NullPointerException. Idling after the click lets
     * the assertions see what the click set off.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        MeetingSupport.idle();
    }

    @Test
    public void choosingVoipConnectsItAndTheMenuFollows() {
        // PreferredVoiceType.NONE joins with no audio chosen, which is why audio is still closed
        // and the choice buttons still show.
        MeetingActivity activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.NONE);
        // The test relies on this user object being updated in place, so it is read again after
        // the click without a new lookup.
        CbTangUser me = MainBusiness.getInstance().getconfMyUser();
        assertFalse(me.isAudioOpen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_choose_voip_btn).getVisibility());

        click(activity, R.id.audio_choose_voip_btn);

        assertTrue(me.isAudioVoip());
        MuteItem mute = (MuteItem) activity.findViewById(R.id.meeting_mute_btn);
        // Once VoIP connects, the mute item starts in VOIP_MUTE_OFF, not muted.
        assertEquals(BottomMenuItem.STATE.VOIP_MUTE_OFF, mute.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.meeting_switch_btn).getVisibility());
    }

    @Test
    public void choosingThePhoneCallsTheNumberTyped() {
        MeetingActivity activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.NONE);
        click(activity, R.id.audio_choose_pstn_btn);

        // Robolectric records the startActivityForResult call instead of launching anything, and
        // the request is kept so the result can be matched back to it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhoneCallActivity.class.getName(), request.intent.getComponent().getClassName());
        // Robolectric never launches the page by itself, so it is built here from the captured
        // intent.
        PhoneCallActivity phone = support.start(PhoneCallActivity.class, request.intent);
        ((EditText) phone.findViewById(R.id.phone_number_edit)).setText("010-62345678");
        click(phone, R.id.phone_number_call_btn);
        // A valid number makes the page finish with a result, while the refused numbers below keep
        // it open.
        assertTrue(phone.isFinishing());
        Intent data = shadowOf(phone).getResultIntent();
        // Delivers the phone page's result code and data to the meeting as if the page had
        // returned. Without this step the meeting never gets the number.
        shadowOf(activity).receiveResult(request.intent, shadowOf(phone).getResultCode(), data);
        MeetingSupport.idle();

        CbTangUser me = MainBusiness.getInstance().getconfMyUser();
        assertTrue(me.isAudioPstn());
        // The typed number is kept exactly as entered, dash included.
        assertEquals("010-62345678", ConferenceContext.getInstance().getTempPhone());
        TextView switchText = (TextView) activity.findViewById(R.id.meeting_switch_btn)
                .findViewById(R.id.bottom_menu_item_icon_txt);
        // After switching to the phone, the switch item's label offers changing back to network
        // voice.
        assertEquals(activity.getString(R.string.gnet_meeting_mobile_change_net_voice), switchText.getText().toString());
    }

    @Test
    public void joiningToDialInPutsMeOnThePhone() {
        // CALL_IN chosen at join puts the user on PSTN without any button being pressed.
        support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.CALL_IN);
        assertTrue(MainBusiness.getInstance().getconfMyUser().isAudioPstn());
    }

    @Test
    public void anEmptyOrMalformedNumberIsRefused() {
        // Started alone, with no meeting behind it, because only the page's own number checks are
        // tested.
        PhoneCallActivity phone = support.start(PhoneCallActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PhoneCallActivity.class));
        EditText number = (EditText) phone.findViewById(R.id.phone_number_edit);

        // Pressed while the field is still empty, so the empty-number toast shows.
        click(phone, R.id.phone_number_call_btn);
        assertEquals(phone.getString(R.string.gnet_phone_number_empty), ShadowToast.getTextOfLatestToast());
        // A number that mixes letters and digits gets the invalid toast instead of the empty one,
        // and in both cases the page stays open.
        number.setText("12ab34");
        click(phone, R.id.phone_number_call_btn);
        assertEquals(phone.getString(R.string.gnet_phone_number_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isFinishing());
        assertNotNull(number);
    }
}
