package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.DraftsAbsentBean;
import com.velvitro.smarteducation.bean.DraftsDataEny;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drafts box (DraftsListActivity): approval, task and report drafts by kind; one reopens in its compose screen, one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class DraftsListActivityTest extends ReportScreens {

    private void waitForDrafts(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return company.optJSONArray("drafts") != null && company.optJSONArray("drafts").length() == count;
            }
        });
    }

    /** Waits until the list shows drafts of these kinds' names, in this order. */
    private void shows(final ListView list, final String... kinds) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                StringBuilder shown = new StringBuilder();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i) instanceof DraftsDataEny) {
                        shown.append(((DraftsDataEny) list.getAdapter().getItem(i)).getTypename()).append(',');
                    }
                }
                return shown.toString().equals(kinds.length == 0 ? "" : String.join(",", kinds) + ",");
            }
        });
    }

    @Test
    public void draftsOfEachKindReopenInTheirScreenAndGoWhenDeleted() throws Exception {
        signIn("U1002");
        NewApprovalActivity approval = Robolectric.buildActivity(NewApprovalActivity.class).setup().get();
        ((EditText) approval.findViewById(R.id.et_newapprove_title)).setText("借用礼堂");
        ((EditText) approval.findViewById(R.id.et_newapprove_content)).setText("周五家长会");
        approval.findViewById(R.id.rl_title_other).performClick();
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitForDrafts(1);
        NewReportActivity report = Robolectric.buildActivity(NewReportActivity.class, new Intent().putExtra("report_type", 1)).setup().get();
        ((EditText) report.findViewById(R.id.content)).setText("今日巡课");
        report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitForDrafts(2);

        final DraftsListActivity drafts = Robolectric.buildActivity(DraftsListActivity.class).setup().get();
        final ListView list = (ListView) drafts.findViewById(R.id.approvelistView);
        shows(list, "汇报", "普通审批");

        // by kind: approvals only
        ViewGroup bar = (ViewGroup) drafts.findViewById(R.id.drop_drafts);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        ListView kinds = (ListView) ((FrameLayout) ((ViewGroup) bar.getChildAt(1)).getChildAt(1)).getChildAt(0).findViewById(R.id.listView);
        kinds.getAdapter().getView(1, null, kinds).performClick();
        shows(list, "普通审批");

        // a tap reopens it in the general approval's compose screen
        list.performItemClick(null, 1, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(drafts).peekNextStartedActivity() != null;
            }
        });
        Intent reopened = shadowOf(drafts).getNextStartedActivity();
        assertEquals(NewApprovalActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("借用礼堂", ((DraftsAbsentBean) reopened.getSerializableExtra("mailData")).getTitle());
        NewApprovalActivity again = Robolectric.buildActivity(NewApprovalActivity.class, reopened).setup().get();
        assertEquals("周五家长会", ((EditText) again.findViewById(R.id.et_newapprove_content)).getText().toString());

        // a long press deletes it
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        waitForDrafts(1);
        shows(list);
        assertEquals("5", company.getJSONArray("drafts").getJSONObject(0).getString("draftype"));
    }
}
