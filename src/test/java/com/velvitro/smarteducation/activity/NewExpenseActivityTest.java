/*
 * Types one expense row plus the title and content, and checks that confirming without the row's
 * amount is refused with a toast and no popup. It then fills the amount, picks an approver,
 * confirms through the popup, and waits until the stub records one approval. Finally it reads the
 * stored row and checks that the form attachment was uploaded.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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

/** An expense (NewExpenseActivity): its rows typed in, its approver; the form goes as a picture. */
@RunWith(RobolectricTestRunner.class)
public class NewExpenseActivityTest extends ReportScreens {

    @Test
    public void anExpenseGoesWithItsRowsAndARowWithoutItsAmountIsRefused() throws Exception {
        signIn("U1002");
        AppLoader.getUrlApi().setUploadUrl(server.url() + "/v1/upload/pic");
        AppLoader.getUrlApi().setUploadFile(server.url() + "/v1/upload/file");
        final NewExpenseActivity screen = Robolectric.buildActivity(NewExpenseActivity.class).setup().get();
        assertEquals("提交", ((TextView) screen.findViewById(R.id.confirm)).getText().toString());
        // Idles the main looper so the ListView has created its first row before getChildAt(0).
        shadowOf(Looper.getMainLooper()).idle();
        // The row view is kept and typed into again below, so the test relies on the row not being
        // rebuilt in between.
        View row = ((ListView) screen.findViewById(R.id.expense_listview)).getChildAt(0);
        ((EditText) row.findViewById(R.id.expense_name)).setText("交通费");
        ((EditText) row.findViewById(R.id.expense_note)).setText("教研会往返");
        ((EditText) screen.findViewById(R.id.et_newapprove_title)).setText("三月报销");
        ((EditText) screen.findViewById(R.id.et_newapprove_content)).setText("教研会");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("请填写报销单金额", ShadowToast.getTextOfLatestToast());
        assertNull(latestPopup());

        ((EditText) row.findViewById(R.id.expense_money)).setText("120");
        // Here the approver is chosen through charge_user_text1, and the picker is answered with
        // the given user id.
        screen.findViewById(R.id.charge_user_text1).performClick();
        answerPicker(screen, "U1001");
        screen.findViewById(R.id.confirm).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return company.optJSONArray("approvals") != null && company.optJSONArray("approvals").length() == 1;
            }
        });
        JSONObject expense = company.getJSONArray("approvals").getJSONObject(0);
        assertEquals("报销单", expense.getString("audit_type_name"));
        JSONObject item = expense.getJSONArray("audit_exp_acc_list").getJSONObject(0);
        assertEquals("交通费", item.getString("item_name"));
        // The amount is expected exactly as typed, "120", with no decimal formatting.
        assertEquals("120", item.getString("amount"));
        String form = expense.getJSONArray("attachment_list").getJSONObject(0).getString("attach_url");
        // The attachment URL with the server base removed must be a key of the stub's uploads.
        assertTrue(server.uploads.containsKey(form.substring(server.url().length())));
    }
}
