/*
 * Tests the address book tab for one user, with a ContactsSession opened before each test and
 * closed after it. syncAddressBook hands back the tab once the contacts are synced. The list tests
 * then refresh it before reading rows, and the search test works on the popup the search bar
 * opens. Checks cover list order, the index bar's jump, the entries in the first row, and matching
 * by name, pinyin and phone.
 */
package com.velvitro.smarteducation.frament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactDetailActivity2;
import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.activity.CustomGroupActivity;
import com.velvitro.smarteducation.activity.GroupListActivity;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.widget.QuickindexBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MailListFragmentTest {
    private ContactsSession session;

    @Before
    public void signIn() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
    }

    @After
    public void signOut() {
        session.close();
    }

    @Test
    public void syncedAddressBookShowsThePeopleAndTheIndexJumps() throws Exception {
        MailListFragment tab = session.syncAddressBook();
        tab.onNoticeRefresh(); // the next refresh shows what was stored
        ListView list = (ListView) tab.getView().findViewById(R.id.xlist_mailListView);
        // Three contacts sorted by the initials of their names, so the index letter Z belongs to
        // the last one.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("李娜", ((ContactsBean) list.getAdapter().getItem(0)).getName());
        assertEquals("王芳", ((ContactsBean) list.getAdapter().getItem(1)).getName());
        assertEquals("张伟", ((ContactsBean) list.getAdapter().getItem(2)).getName());

        QuickindexBar bar = (QuickindexBar) tab.getView().findViewById(R.id.qb_mailslideBar);
        // The bar is measured and laid out by hand at 24 by 260 pixels, so a touch position can be
        // mapped to a letter.
        bar.measure(View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 24, 260);
        long now = SystemClock.uptimeMillis();
        // At y=255, near the bottom of the 260-pixel bar, the touch falls on the last letter, so
        // the list should jump to the contact at position 2.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 255, 0)); // Z
        // The list is laid out after the touch so that the requested position is applied and the
        // first visible position reads 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 60);
        assertEquals(2, list.getFirstVisiblePosition());
    }

    @Test
    public void theFirstRowOpensTheGroupsAndAPersonOpensTheirDetail() throws Exception {
        MailListFragment tab = session.syncAddressBook();
        tab.onNoticeRefresh();
        ListView list = (ListView) tab.getView().findViewById(R.id.xlist_mailListView);
        // Row 0 holds the group and custom-group entries as well as the first contact, whose
        // content area opens that contact's detail with account U1002.
        View first = list.getAdapter().getView(0, null, list);
        ShadowActivity host = shadowOf(tab.getActivity());
        first.findViewById(R.id.ll_mailListGroup).performClick();
        assertEquals(GroupListActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
        first.findViewById(R.id.ll_mailListCustomGroup).performClick();
        assertEquals(CustomGroupActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
        first.findViewById(R.id.layout_content).performClick();
        Intent detail = host.getNextStartedActivity();
        assertEquals(ContactDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("U1002", detail.getStringExtra("account"));
    }

    @Test
    public void theSearchBarFindsPeopleByNamePinyinAndPhoneAndOpensTheOneTapped() throws Exception {
        MailListFragment tab = session.syncAddressBook();
        tab.getView().findViewById(R.id.rl_mailSearchLayout).performClick();
        // The search bar opens a popup window, so the field and results are found in the latest
        // popup's content rather than in the fragment.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText field = (EditText) popup.findViewById(R.id.et_selctSearch);
        ListView results = (ListView) popup.findViewById(R.id.select_searchlist);

        // Each setText filters at once with no wait. A name, a pinyin spelling and a phone number
        // each give exactly one match.
        field.setText("张伟");
        // The results list wraps its adapter in a HeaderViewListAdapter, so counts and items are
        // read from the inner adapter.
        ListAdapter found = ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
        assertEquals(1, found.getCount());
        // the department's name gets the school's name by the first six digits of its code
        assertEquals("星河-校长办公室", ((ContactsBean) found.getItem(0)).getOrg_name());
        field.setText("wangfang");
        found = ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
        assertEquals(1, found.getCount());
        assertEquals("王芳", ((ContactsBean) found.getItem(0)).getName());
        field.setText("13800001002");
        found = ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
        assertEquals(1, found.getCount());

        // The position counts rows of the wrapped list, which holds header rows besides the single
        // result. Tapping it opens that contact's detail.
        results.performItemClick(null, 1, results.getAdapter().getItemId(1));
        Intent detail = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ContactDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("U1002", detail.getStringExtra("account"));
    }
}
