/*
 * Tests SearchActivityReport against reports created through ReportScreens. Each search builds the
 * screen with a source and status in its intent, types the keyword and clicks the search button.
 * One test sends four reports and marks one as read by opening its detail screen. It then checks
 * that exactly one report is listed and that clicking it opens its detail. The other test checks
 * the toast for an empty keyword and the text shown when nothing matches.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ReportBean;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityReportTest extends ReportScreens {

    /**
     * source goes under report_type and status under the extra spelled statue; setup() runs the
     * whole lifecycle first, so the search starts only with the click.
     */
    private SearchActivityReport search(int source, int status, String keyword) {
        SearchActivityReport screen = Robolectric.buildActivity(SearchActivityReport.class,
                new Intent().putExtra("report_type", source).putExtra("statue", status)).setup().get();
        ((EditText) screen.findViewById(R.id.edt_search)).setText(keyword);
        screen.findViewById(R.id.search).performClick();
        return screen;
    }

    @Test
    public void aKeywordFindsTheUnreadReportsSentToMe() throws Exception {
        signIn("U1002");
        String wanted = sendReport("U1001", 2, "本周教研：作文课", new String[]{"U1002"}, new String[0]);
        sendReport("U1003", 1, "今日教研", new String[]{"U1001"}, new String[]{"U1002"});
        sendReport("U1001", 1, "今日巡课", new String[]{"U1002"}, new String[0]);
        sendReport("U1002", 1, "我的教研", new String[]{"U1001"}, new String[0]);
        // the copied one has been read
        Robolectric.buildActivity(ReportDetialActivity.class, new Intent().putExtra("report_id", "r1002")).setup();
        // Waits until the second stored report lists one reader; opening the detail screen is what
        // records it, so the search below has to come after this wait.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return reports().getJSONObject(1).getJSONArray("read").length() == 1;
            }
        });

        final SearchActivityReport screen = search(2, 0, "教研");
        final ListView results = (ListView) screen.findViewById(R.id.searchlistView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter().getCount() > 1;
            }
        });
        // Of the four reports, only the first contains the keyword, is addressed to the signed-in
        // user and is unread, so one match plus one further row gives 2, and the match sits at
        // position 1.
        assertEquals(1 + 1, results.getAdapter().getCount());
        assertEquals("本周教研：作文课", ((ReportBean) results.getAdapter().getItem(1)).getReport_content());
        // Clicking position 1 must start ReportDetialActivity carrying that report's id.
        results.performItemClick(null, 1, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportDetialActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(wanted, opened.getStringExtra("report_id"));
    }

    @Test
    public void anEmptyKeywordIsRefusedAndNoMatchSaysSo() throws Exception {
        signIn("U1002");
        sendReport("U1001", 1, "今日巡课", new String[]{"U1002"}, new String[0]);
        search(0, -1, "");
        // An empty keyword is refused with a toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // No report contains this keyword, so the wait ends only once tv_empty shows the no-result
        // text.
        final SearchActivityReport screen = search(0, -1, "期末");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有搜索到相关内容".equals(((TextView) screen.findViewById(R.id.tv_empty)).getText().toString());
            }
        });
    }
}
