/*
 * Tests DailingActivity's keypad on its own, with no meeting. setUp and tearDown both empty
 * ContactCollection and zero InvitationFragment.joinUserCount, because both are static state the
 * pad reads or fills and would otherwise carry between tests. Keys are entered by clicking their
 * view ids. The call button either refuses or finishes with a result intent carrying action, phone
 * and a contracts list. The tests check that result, the refusals, deletion, area code picking and
 * pasting.
 */
package com.cydelix.tangmeeting.invitation.Dialing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.MeetingSupport;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.InvitationFragment;
import com.cydelix.tangmeeting.invitation.areacode.AreaCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The dial pad on its own: the rules of the number it hands back. */
@RunWith(RobolectricTestRunner.class)
public class DailingTest {
    /**
     * The controller is kept so that tearDown can walk the activity through pause, stop and
     * destroy.
     */
    private ActivityController<DailingActivity> controller;
    private DailingActivity activity;

    @Before
    public void setUp() {
        TangSdkApp.init(RuntimeEnvironment.getApplication());
        ContactCollection.getInstance().clearContracts();
        InvitationFragment.joinUserCount = 0;
        controller = Robolectric.buildActivity(DailingActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        InvitationFragment.joinUserCount = 0;
        ContactCollection.getInstance().clearContracts();
    }

    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // '#' maps to tv_num_p1, ',' maps to tv_num_dot and anything else is treated as a
            // digit, so "12#," clicks tv_num1, tv_num2, tv_num_p1 and tv_num_dot.
            int id = key == '#' ? R.id.tv_num_p1 : key == ',' ? R.id.tv_num_dot : digit(key);
            activity.findViewById(id).performClick();
        }
    }

    private static int digit(char key) {
        int[] ids = {R.id.tv_num0, R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4, R.id.tv_num5,
                R.id.tv_num6, R.id.tv_num7, R.id.tv_num8, R.id.tv_num9};
        // key - '0' is the index, so '5' gives ids[5] = tv_num5. Any other character would index
        // outside the array and throw.
        return ids[key - '0'];
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.tv_dailing)).getText().toString();
    }

    private void call() {
        activity.findViewById(R.id.image_dailing).performClick();
        // Idling lets work posted by the call button run before the test checks isFinishing or the
        // result.
        MeetingSupport.idle();
    }

    @Test
    public void anEmptyNumberIsRefused() {
        // With nothing typed the pad stays open and adds no contact.
        call();
        assertFalse(activity.isFinishing());
        assertTrue(ContactCollection.getInstance().getContacts().isEmpty());
    }

    @Test
    public void keysAppendAndDeleteTakesTheLastOne() {
        type("12#,");
        assertEquals("12#,", shown());
        // A single click removes only the last character, and a long click below clears the whole
        // number.
        activity.findViewById(R.id.image_del).performClick();
        assertEquals("12#", shown());
        activity.findViewById(R.id.image_del).performLongClick();
        assertEquals("", shown());
    }

    @Test
    public void aPickedAreaCodeLeadsTheNumber() {
        // Clicking the title opens AreaCodeActivity for a result.
        activity.findViewById(R.id.appbar_title).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(AreaCodeActivity.class.getName(), pick.getComponent().getClassName());
        AreaCodeActivity codes = Robolectric.buildActivity(AreaCodeActivity.class, pick).setup().get();
        ListView list = (ListView) codes.findViewById(R.id.gnet_area_code_list);
        // The loop keeps the last row ending in "+1". If none matches, us stays -1 and the click
        // below gets that position.
        int us = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().endsWith("+1")) {
                us = i;
            }
        }
        list.performItemClick(null, us, us);
        // The picker's result is handed back to the pad by hand with receiveResult, and the title
        // then shows the picked code.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(codes).getResultIntent());
        assertEquals("+1", ((TextView) activity.findViewById(R.id.appbar_title)).getText().toString());

        type("5551234");
        call();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("dialing", result.getStringExtra("action"));
        // The phone extra is the picked code followed by the typed digits: "+1" + "5551234" =
        // "+15551234".
        assertEquals("+15551234", result.getStringExtra("phone"));
        // The contracts extra is a serialized ArrayList whose first entry carries the same number.
        List<BeanCollection> dialed = (ArrayList<BeanCollection>) result.getSerializableExtra("contracts");
        assertEquals("+15551234", dialed.get(0).getPhone());
    }

    /** In Chinese the China code shows as its name; a leading IP long-distance prefix is dropped. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaNumbersLoseTheLongDistancePrefix() {
        // In the zh-rCN locale the title shows the gnet_china string rather than a numeric code.
        assertEquals(activity.getString(R.string.gnet_china),
                ((TextView) activity.findViewById(R.id.appbar_title)).getText().toString());
        // The leading 17951 is removed and +86 is put in front: "1795113800000000" becomes
        // "13800000000" and then "+8613800000000".
        type("1795113800000000");
        call();
        assertEquals("+8613800000000", shadowOf(activity).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void noNumberIsAddedOnceThePhoneLinesAreFull() {
        // With joinUserCount at 3 the pad refuses the number, shows an AlertDialog, stays open and
        // adds no contact.
        InvitationFragment.joinUserCount = 3;
        type("13800000000");
        call();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ContactCollection.getInstance().getContacts().isEmpty());
    }

    /** Pasting keeps only the digits and '#' of the text copied. */
    @Test
    public void pasteDropsWhatIsNotANumber() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("tel", "Tel: 010-1234 #9"));
        type("9");
        // Clicking the number text opens a popup, which is fetched as the application's latest
        // popup window.
        activity.findViewById(R.id.tv_dailing_text).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.gnet_paste_tip_txt).performClick();
        // The clip "Tel: 010-1234 #9" keeps only "0101234#9", and this is appended after the "9"
        // already typed, giving "90101234#9".
        assertEquals("90101234#9", shown());
    }
}
