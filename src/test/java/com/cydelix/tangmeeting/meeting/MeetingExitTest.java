/*
 * Tests each way out of a meeting and what follows: leaving, pausing with marketing on, ending for
 * everyone, minimising to a floating window, and closing after the connection is lost. Most exits
 * go through onBackPressed, the exit sheet shown as a Dialog, and a click on the choice's label.
 * The checks then read the finishing flag, MainBusiness's in-meeting flag, the last application
 * broadcast, the statuses gathered by the listener, and the next started activity. Where the local
 * user must be an attendee, a remote host joins first with HOST_CODE and the local user joins with
 * JOIN_CODE.
 */
package com.cydelix.tangmeeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.PreferredVoiceType;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.market.MarketActivity;
import com.cydelix.tangmeeting.market.MarketInfo;
import com.cydelix.tangmeeting.market.MarketService;
import com.cydelix.tangmeeting.survey.SurveyService;
import com.cydelix.tangmeeting.survey.UserSurveyActivity;
import com.cydelix.tangmeeting.util.SharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingExitTest {
    /**
     * The action the exit broadcast must carry, compared with the last broadcast the application
     * sent.
     */
    private static final String EXIT_ACTION = "com.sellelor.onemeeting.ExitMeeting";
    private MeetingSupport support;
    /**
     * Gathers every status the listener reports during one test. JUnit makes a new instance for
     * each test method, so the list starts empty each time.
     */
    private final List<TangInterface.MeetingStatus> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        support = new MeetingSupport();
        // Registered before any join, so the END status from an exit is caught. A fresh listener
        // is set in every setUp.
        TangInterface.setMeetingStatusListener(new TangCallback<TangInterface.MeetingStatus>() {
            @Override
            public void onCallback(BaseResp<TangInterface.MeetingStatus> resp) {
                statuses.add(resp.getData());
            }
        });
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * Searches depth-first in child order for a TextView whose text equals the string exactly, and
     * returns the first match or null. Exit choices are found by their shown label because that is
     * how the sheet is searched here.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses back and picks a choice of the exit sheet. */
    private void exitWith(MeetingActivity activity, int choice) {
        // getLatestDialog returns the most recently shown dialog, so nothing may open another
        // dialog between the back press and the lookup. If no view has the choice's text, findText
        // returns null and the click throws a NullPointerException.
        activity.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        findText(sheet.getWindow().getDecorView(), activity.getString(choice)).performClick();
        MeetingSupport.idle();
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Returns only the last broadcast. With none sent, size() - 1 is -1, so get throws
        // IndexOutOfBoundsException.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void leavingClosesTheMeetingAndAsksForTheSurvey() {
        MainBusiness.remoteJoin(MeetingSupport.HOST_CODE, "Host Wang");
        MeetingActivity activity = support.join(MeetingSupport.JOIN_CODE, "Student Zhang", PreferredVoiceType.VOIP);
        exitWith(activity, R.string.gnet_meeting_leave);

        assertTrue(activity.isFinishing());
        assertFalse(MainBusiness.getInstance().isInConf());
        assertEquals(EXIT_ACTION, lastBroadcast().getAction());
        // TYPE is 1 after leaving and 2 after ending. The default 0 would mean the extra is
        // missing.
        assertEquals(1, lastBroadcast().getIntExtra("TYPE", 0));
        assertTrue(statuses.contains(TangInterface.MeetingStatus.END));
        // Leaving opens the survey page while the survey count is under its limit.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSurveyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theSurveyIsNotAskedForAfterThreeTimes() {
        MainBusiness.remoteJoin(MeetingSupport.HOST_CODE, "Host Wang");
        MeetingActivity activity = support.join(MeetingSupport.JOIN_CODE, "Student Zhang", PreferredVoiceType.VOIP);
        // Stores the count under surveyTimes at MAX_SURVEY_TIMES after joining but before the
        // exit, so the limit is already reached when the exit runs.
        SharedUtils.put(TangSdkApp.getAppContext(), "surveyTimes", SurveyService.MAX_SURVEY_TIMES);
        exitWith(activity, R.string.gnet_meeting_leave);

        assertTrue(activity.isFinishing());
        // Null means no activity at all was started after the exit.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withMarketingOnTheMarketPageFollowsInsteadOfTheSurvey() {
        MarketInfo info = new MarketInfo();
        info.setMarketUrl("https://market.example/after");
        // MarketService is a shared singleton, so the info and check condition set here would
        // carry into later tests if the finally block did not reset them.
        MarketService.getInstance().setMarketInfo(info);
        MarketService.getInstance().udpateCheckCondition(true, 3, false);
        try {
            MeetingActivity activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
            // With marketing on, the pause choice leads to the market page instead of the survey.
            exitWith(activity, R.string.gnet_meeting_pause);

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MarketActivity.class.getName(), next.getComponent().getClassName());
            MarketActivity market = support.start(MarketActivity.class, next);
            String url = shadowOf((WebView) market.findViewById(R.id.gnet_market_webview)).getLastLoadedUrl();
            // The loaded URL is the configured market URL plus a query that begins with mobile.
            // conferenceId sits between two other parameters and carries JOIN_CODE, even though
            // the local user joined with HOST_CODE.
            assertTrue(url.startsWith("https://market.example/after?mobile="));
            assertTrue(url.contains("&conferenceId=" + MeetingSupport.JOIN_CODE + "&"));
            // Showing the page once turns needShowMarketInfo off.
            assertFalse(MarketService.getInstance().needShowMarketInfo());
        } finally {
            // Runs even when an assertion fails: it sets the first flag back to false and clears
            // the info.
            MarketService.getInstance().udpateCheckCondition(false, 3, false);
            MarketService.getInstance().setMarketInfo(null);
        }
    }

    @Test
    public void aMeetingThatCannotReconnectClosesAndTellsTheHostApp() {
        MeetingActivity activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        // A phone call takes the line while the mobile network carries no data.
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The TelephonyManager shadow reports mobile data as disconnected.
        shadowOf(phone).setDataState(TelephonyManager.DATA_DISCONNECTED);
        // A plain broadcast whose action and int extra are both named phoneState, carrying
        // CALL_STATE_OFFHOOK.
        activity.sendBroadcast(new Intent("phoneState").putExtra("phoneState", TelephonyManager.CALL_STATE_OFFHOOK));
        // Advances 40000 ms of looper time. The assertions expect the meeting to have closed and
        // sent END within that time.
        MeetingSupport.idleFor(40000);

        assertTrue(activity.isFinishing());
        assertFalse(MainBusiness.getInstance().isInConf());
        assertTrue(statuses.contains(TangInterface.MeetingStatus.END));
    }

    @Test
    public void theHostEndsTheMeetingForEveryone() {
        MeetingActivity activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        // The meeting is locked before it ends. remoteJoin returns null for a locked meeting, as
        // UserListTest's lock check shows, so a non-null join at the end shows the ended meeting
        // is gone.
        MainBusiness.getInstance().lockConference();
        exitWith(activity, R.string.gnet_meeting_end);

        assertTrue(activity.isFinishing());
        assertEquals(2, lastBroadcast().getIntExtra("TYPE", 0));
        assertTrue(statuses.contains(TangInterface.MeetingStatus.END));
        assertNotNull("the ended (locked) meeting is gone: the next to join opens a new one",
                MainBusiness.remoteJoin(MeetingSupport.JOIN_CODE, "Student Zhang"));
    }

    @Test
    public void minimisingFloatsTheMeetingAndItsWindowBringsItBack() {
        // Grants the overlay permission in the Settings shadow, which the floating window is drawn
        // under.
        ShadowSettings.setCanDrawOverlays(true);
        // Shows the minimise button, which the next assertion expects to be visible.
        TangInterface.showMinimzeFucBtn(TangInterface.MeetingMinimze.YES);
        MeetingActivity activity = support.join(MeetingSupport.HOST_CODE, "Teacher Li", PreferredVoiceType.VOIP);
        View minimize = activity.findViewById(R.id.meeting_btn_minimize);
        assertEquals(View.VISIBLE, minimize.getVisibility());

        minimize.performClick();
        MeetingSupport.idle();
        // Minimising finishes the activity while MainBusiness stays in the meeting.
        assertTrue(activity.isFinishing());
        assertTrue(MainBusiness.getInstance().isInConf());
        // The floating window is found by its shown text, and the lookup returns null once the
        // window is removed.
        View floating = MeetingSupport.floatingWindow(activity.getString(R.string.gnet_meeting_float_back));
        assertNotNull(floating);

        floating.performClick();
        // Clicking the floating window starts MeetingActivity again; the intent is read from the
        // finished activity's shadow.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), back.getComponent().getClassName());
        MeetingActivity restored = support.start(MeetingActivity.class, back);
        assertNull(MeetingSupport.floatingWindow(activity.getString(R.string.gnet_meeting_float_back)));
        // The restored screen still lists one member, the local user, so the meeting state
        // survived the round trip.
        assertEquals(1, ((android.support.v7.widget.RecyclerView) restored.findViewById(R.id.user_list_view))
                .getAdapter().getItemCount());
    }
}
