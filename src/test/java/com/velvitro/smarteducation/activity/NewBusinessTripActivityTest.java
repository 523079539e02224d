/*
 * Builds a business trip through its first journey row: two places typed in a child screen that
 * returns its text as a result, start and end times from date-picker popups, and a transport from
 * a list popup, followed by the approver. The screen field is shared, so each test sets it before
 * journey() or place() is used. Unlike the other forms, sure sends at once with no confirmation
 * popup, so the test waits for the screen to finish and then reads the stored approval.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.widget.wheelview.WheelView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A business trip (NewBusinessTripActivity): its journeys' places (NewBusinessTripReasonActivity), times and transport, its approver. */
@RunWith(RobolectricTestRunner.class)
public class NewBusinessTripActivityTest extends ReportScreens {

    /**
     * Set by each test before the helpers run; journey() and place() read it.
     */
    private NewBusinessTripActivity screen;

    private View journey() {
        // Running pending main-looper work lays out the list, so its first row exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) screen.findViewById(R.id.journey_listview)).getChildAt(0);
    }

    /** Taps a place of the journey and types it in the screen that opens. */
    private void place(int layout, String name) {
        journey().findViewById(layout).performClick();
        // The place row starts its editor for result; the intent is kept to deliver the answer
        // against the same request.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        NewBusinessTripReasonActivity typing = Robolectric.buildActivity(NewBusinessTripReasonActivity.class, asked).setup().get();
        ((EditText) typing.findViewById(R.id.text)).setText(name);
        // Saving sets the result that is then handed back to the trip screen.
        typing.findViewById(R.id.save).performClick();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(typing).getResultIntent());
    }

    @Test
    public void aTripGoesWithItsJourneysToItsApprover() throws Exception {
        signIn("U1002");
        // The permission is granted before the screen is built, so the screen starts with it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screen = Robolectric.buildActivity(NewBusinessTripActivity.class).setup().get();
        place(R.id.layout1, "北京");
        place(R.id.layout2, "上海");
        journey().findViewById(R.id.layout3).performClick();
        // Accepting the default sets the start to the current time.
        latestPopup().getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        journey().findViewById(R.id.layout4).performClick();
        // The end also defaults to now, so it is not after the start and is refused; the picker
        // stays open, which is why the same popup is read again.
        latestPopup().getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        WheelView year = (WheelView) latestPopup().getContentView().findViewById(R.id.year);
        // One year on makes the end later than the start, and the next OK is accepted.
        year.setCurrentItem(year.getCurrentItem() + 1);
        latestPopup().getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        journey().findViewById(R.id.layout5).performClick();
        ListView transports = (ListView) latestPopup().getContentView().findViewById(R.id.listview);
        // The transport list's first item is passed as its own row view.
        transports.performItemClick(transports.getAdapter().getView(0, null, transports), 0, 0); // 火车
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("上海教研会");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("参加全市教研会");

        // With journeys complete but no approver, the approver check refuses the trip.
        screen.findViewById(R.id.sure).performClick();
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.employ_add_layout).performClick();
        answerPicker(screen, "U1001");
        screen.findViewById(R.id.sure).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        JSONObject trip = company.getJSONArray("approvals").getJSONObject(0);
        assertEquals("差旅单", trip.getString("audit_type_name"));
        JSONObject journey = trip.getJSONArray("audit_travel_list").getJSONObject(0);
        // The journey's origin and destination are stored as startdestrict and destination.
        assertEquals("北京", journey.getString("startdestrict"));
        assertEquals("上海", journey.getString("destination"));
        assertEquals("火车", journey.getString("travel_way"));
    }

    @Test
    public void aJourneyWithoutItsPlacesIsRefused() throws Exception {
        signIn("U1002");
        screen = Robolectric.buildActivity(NewBusinessTripActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("上海教研会");
        // A journey with no places is refused before the approver is checked, and nothing is
        // stored.
        screen.findViewById(R.id.sure).performClick();
        assertEquals("请填写行程出发地和目的地", ShadowToast.getTextOfLatestToast());
        assertNull(company.optJSONArray("approvals"));
    }
}
