/*
 * Drives the general-approval compose screen and the screens it opens, then checks what reached
 * company's approvals and drafts. A typical path is: type title and content, pick the approver
 * (and copied people) through the contact picker answered by answerPicker, tap sure, confirm in
 * the popup, then wait for the back end to store the record. Linking an earlier approval goes
 * through two nested result screens, whose results are handed back in reverse order through a
 * parcel, as on a device. Other tests cover refusals before and after sending and saving a draft,
 * either from the save button or on back.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ApproveItem;
import com.velvitro.smarteducation.bean.AssociatedApprove;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starting a general approval (NewApprovalActivity): its fields, approver and copied people go to the back end and it shows in the lists. */
@RunWith(RobolectricTestRunner.class)
public class NewApprovalActivityTest extends ReportScreens {

    /**
     * Treats a missing approvals key as an empty array, so length checks read 0 before anything
     * has been sent.
     */
    private JSONArray approvals() throws Exception {
        return company.optJSONArray("approvals") == null ? new JSONArray() : company.getJSONArray("approvals");
    }

    @Test
    public void aGeneralApprovalGoesToItsApproverAndShowsInTheLists() throws Exception {
        signIn("U1002");
        final NewApprovalActivity screen = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("采购投影仪");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("三年级教室投影仪损坏");
        // manager_layout opens the contact picker for the approver; answerPicker answers it with
        // U1001 and returns the intent it answered, whose target must be MailListActivity.
        screen.findViewById(R.id.manager_layout).performClick();
        assertEquals(MailListActivity.class.getName(), answerPicker(screen, "U1001").getComponent().getClassName());
        GridView copied = (GridView) screen.findViewById(R.id.sender_gridview);
        // The copied-people grid's first cell opens the same picker, here answered with U1003.
        copied.performItemClick(copied.getChildAt(0), 0, 0);
        assertEquals(MailListActivity.class.getName(), answerPicker(screen, "U1003").getComponent().getClassName());
        // sure only opens a confirmation popup; nothing is sent until its confirm button is
        // tapped.
        screen.findViewById(R.id.sure).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return approvals().length() == 1;
            }
        });
        JSONObject approval = approvals().getJSONObject(0);
        // A general approval is stored with audit_type_id "1".
        assertEquals("1", approval.getString("audit_type_id"));
        assertEquals("采购投影仪", approval.getString("audit_title"));
        // The approver goes in audit_person_list as executer_id, while copied people go in
        // receivers as u_id.
        assertEquals("U1001", approval.getJSONArray("audit_person_list").getJSONObject(0).getString("executer_id"));
        assertEquals("U1003", approval.getJSONArray("receivers").getJSONObject(0).getString("u_id"));
        assertEquals(0, approval.getInt("status"));

        // the approver finds it among those waiting for them
        as("U1001");
        // navigation 1 opens the list of approvals waiting for the signed-in user.
        ApprovalListActivity waiting = Robolectric.buildActivity(ApprovalListActivity.class, new Intent().putExtra("navigation", 1)).setup().get();
        final ListView rows = (ListView) waiting.findViewById(R.id.approvelistView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first record is read at position 1, so the wait needs more than one adapter
                // entry.
                return rows.getAdapter().getCount() > 1;
            }
        });
        ApproveItem row = (ApproveItem) rows.getAdapter().getItem(1);
        assertEquals("采购投影仪", row.getAudit_title());
        // The list shows the current approver's name, looked up from the id U1001.
        assertEquals("张伟", row.getCur_auditer_name());
    }

    /** Hands a result to the screen as it arrives on a device: through a parcel. */
    private static void answer(Activity screen, Intent asked, Activity from) {
        Parcel parcel = Parcel.obtain();
        // Writing the result to a parcel and reading a fresh Intent back makes its extras go
        // through the same serialization as on a device, so a payload that cannot survive that
        // round trip fails here too.
        shadowOf(from).getResultIntent().writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from after the written
        // data.
        parcel.setDataPosition(0);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(parcel));
    }

    @Test
    public void anApprovalFoundInTheSearchIsLinkedToTheNewOne() throws Exception {
        signIn("U1002");
        // Two approvals are seeded, and only the first title contains the searched word, so the
        // search must find exactly one.
        requestApproval("U1002", "U1001", "采购投影仪");
        requestApproval("U1002", "U1001", "调课申请");
        final NewApprovalActivity screen = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
        screen.findViewById(R.id.associate_to).performClick();
        // The started intent is kept because the result must later be delivered against this same
        // request.
        Intent toLink = shadowOf(screen).getNextStartedActivityForResult().intent;
        AssociateApproveActivity linking = Robolectric.buildActivity(AssociateApproveActivity.class, toLink).setup().get();
        linking.findViewById(R.id.tv_search).performClick();
        Intent toSearch = shadowOf(linking).getNextStartedActivityForResult().intent;
        SearchActivityAssociate search = Robolectric.buildActivity(SearchActivityAssociate.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("投影");
        search.findViewById(R.id.search).performClick();
        final ListView found = (ListView) search.findViewById(R.id.search_listView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for an AssociatedApprove at position 1 makes sure search results, not an
                // earlier state of the list, are showing.
                return found.getAdapter().getCount() > 1 && found.getAdapter().getItem(1) instanceof AssociatedApprove;
            }
        });
        // Header and footer rows are left out of the count, leaving the one match.
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        // The checkbox is tapped on a row view built from the adapter, which ticks that result.
        found.getAdapter().getView(1, null, found).findViewById(R.id.checkbox).performClick();
        search.findViewById(R.id.sure).performClick();
        // Results go back innermost first: search to the linking screen, then linking to the new
        // approval.
        answer(linking, toSearch, search);
        answer(screen, toLink, linking);
        // The screen reports how many approvals are linked, here one.
        assertEquals("已关联1个", ((TextView) screen.findViewById(R.id.associate_text)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("安装投影仪");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("采购后安装");
        screen.findViewById(R.id.manager_layout).performClick();
        assertEquals(MailListActivity.class.getName(), answerPicker(screen, "U1001").getComponent().getClassName());
        screen.findViewById(R.id.sure).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return approvals().length() == 3;
            }
        });
        // The new approval is the third record, and its related_list holds the linked approval's
        // id.
        assertEquals("a1001", approvals().getJSONObject(2).getJSONArray("related_list").getJSONObject(0).getString("audit_rela_id"));
    }

    @Test
    public void withoutAnApproverNothingIsSent() throws Exception {
        signIn("U1002");
        NewApprovalActivity screen = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("采购投影仪");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("三年级教室投影仪损坏");
        // Without an approver the form is refused on the screen: a toast, no confirmation popup,
        // sure still enabled and nothing stored.
        screen.findViewById(R.id.sure).performClick();
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        assertNull(latestPopup());
        assertTrue(screen.findViewById(R.id.sure).isEnabled());
        assertEquals(0, approvals().length());
    }

    @Test
    public void theBackEndRefusesTheRequesterAsTheirOwnApprover() throws Exception {
        signIn("U1002");
        final NewApprovalActivity screen = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("调课");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("周三第二节");
        screen.findViewById(R.id.manager_layout).performClick();
        // Picking U1002, the requester, passes the screen's checks; the back end refuses it.
        assertEquals(MailListActivity.class.getName(), answerPicker(screen, "U1002").getComponent().getClassName());
        screen.findViewById(R.id.sure).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        // sure becomes enabled again when the request fails, so waiting on it is the signal that
        // the refusal arrived.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.sure).isEnabled();
            }
        });
        assertFalse(screen.isFinishing());
        assertEquals(0, approvals().length());
    }

    @Test
    public void saveKeepsADraftOfTheApproval() throws Exception {
        signIn("U1002");
        NewApprovalActivity screen = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("借用礼堂");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("周五家长会");
        // rl_title_other saves a draft after its own confirmation popup.
        screen.findViewById(R.id.rl_title_other).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return company.optJSONArray("drafts") != null && company.optJSONArray("drafts").length() == 1;
            }
        });
        JSONObject draft = company.getJSONArray("drafts").getJSONObject(0);
        // Approval drafts are stored with draftype "2"; report drafts use "5".
        assertEquals("2", draft.getString("draftype"));
        assertEquals("1", draft.getString("audit_type_id"));
        assertEquals("借用礼堂", draft.getString("title"));
        // Saving keeps the screen open with sure still visible, so the approval can still be sent.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sure).getVisibility());
    }

    @Test
    public void backAsksFirstAndSavingKeepsWhatWasTyped() throws Exception {
        signIn("U1002");
        final NewApprovalActivity screen = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("借用礼堂");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("周五家长会");
        // A full back press, key down then key up, goes through dispatchKeyEvent.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The first back press does not close the screen; it asks whether to save.
        assertFalse(screen.isFinishing());
        // Confirming saves what was typed as a draft and then closes the screen.
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("周五家长会", company.getJSONArray("drafts").getJSONObject(0).getString("content"));
    }
}
