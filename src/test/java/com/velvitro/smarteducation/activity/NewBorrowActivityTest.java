/*
 * Fills the loan screen's text fields and checks that confirming without an amount is refused with
 * a toast and no popup. It then adds the amount and an approver, confirms through the popup, and
 * waits until the stub holds one approval. The stored loan must carry the borrower as typed, the
 * amount with two decimals, and an attachment pointing at a file the stub received.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A loan (NewBorrowActivity): who borrows, why and how much, its approver; the form goes as a picture. */
@RunWith(RobolectricTestRunner.class)
public class NewBorrowActivityTest extends ReportScreens {

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void aLoanGoesWithItsFormToItsApproverAndTheAmountIsRequired() throws Exception {
        signIn("U1002");
        AppLoader.getUrlApi().setUploadUrl(server.url() + "/v1/upload/pic");
        AppLoader.getUrlApi().setUploadFile(server.url() + "/v1/upload/file");
        final NewBorrowActivity screen = Robolectric.buildActivity(NewBorrowActivity.class).setup().get();
        // the button that reads 存草稿箱 saves a draft; 提交 sends the loan
        assertEquals("存草稿箱", ((TextView) screen.findViewById(R.id.sure)).getText().toString());
        assertEquals("提交", ((TextView) screen.findViewById(R.id.confirm)).getText().toString());
        type(screen, R.id.borrow_person, "李娜");
        type(screen, R.id.borrow_reason, "春游预付");
        type(screen, R.id.et_newapprove_title, "春游借款");
        type(screen, R.id.et_newapprove_content, "三年级春游");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("请填写借款金额", ShadowToast.getTextOfLatestToast());
        // A null latestPopup shows that the refusal stopped before the confirmation popup opened.
        assertNull(latestPopup());

        type(screen, R.id.borrow_amount, "3000");
        // Tapping the approver name opens the picker, which answerPicker answers with the given
        // user id.
        screen.findViewById(R.id.charge_user_name).performClick();
        answerPicker(screen, "U1001");
        screen.findViewById(R.id.confirm).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return company.optJSONArray("approvals") != null && company.optJSONArray("approvals").length() == 1;
            }
        });
        JSONObject loan = company.getJSONArray("approvals").getJSONObject(0);
        assertEquals("借款单", loan.getString("audit_type_name"));
        // The amount typed as 3000 is expected back as "3000.00", with two decimal places.
        assertEquals("3000.00", loan.getJSONObject("audit_loan").getString("amount"));
        assertEquals("李娜", loan.getJSONObject("audit_loan").getString("user_name"));
        String form = loan.getJSONArray("attachment_list").getJSONObject(0).getString("attach_url");
        // The attachment URL with the server base removed must match an upload the stub received.
        assertTrue(server.uploads.containsKey(form.substring(server.url().length())));
    }
}
