/*
 * Tests contact search in SelectContactActivity. The address book is synced into the local store
 * before the screen is built, so there are contacts to search. Each search types text and clicks
 * the search button, then reads rows from the adapter wrapped inside the list's header adapter.
 * The tests cover a name match, an upper-case pinyin match, no match, and a blank query.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.db.bean.ContactsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectContactActivityTest {
    private ContactsSession session;
    private SelectContactActivity screen;

    @Before
    public void signIn() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
        session.syncAddressBook();
        screen = Robolectric.buildActivity(SelectContactActivity.class).setup().get();
    }

    @After
    public void signOut() {
        session.close();
    }

    /** The rows found (the list wraps them in its pull-to-refresh header). */
    private ListAdapter search(String text) {
        ((EditText) screen.findViewById(R.id.et_selctSearch)).setText(text);
        screen.findViewById(R.id.txt_selectSearchBtn).performClick();
        // The cast assumes the list's adapter is a HeaderViewListAdapter; counts and items then
        // come from the wrapped one.
        return ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.select_searchlist)).getAdapter()).getWrappedAdapter();
    }

    @Test
    public void byNameOrPinyinTheMatchingPeopleShow() {
        ListAdapter found = search("李");
        assertEquals(1, found.getCount());
        assertEquals("李娜", ((ContactsBean) found.getItem(0)).getName());
        // Upper-case pinyin still finds the person, so for this input the match does not depend on
        // case.
        found = search("WANG");
        assertEquals(1, found.getCount());
        assertEquals("王芳", ((ContactsBean) found.getItem(0)).getName());
        // With no match the wrapped adapter is empty rather than absent.
        assertEquals(0, search("赵").getCount());
    }

    @Test
    public void anEmptySearchIsRefused() {
        ((EditText) screen.findViewById(R.id.et_selctSearch)).setText("  ");
        screen.findViewById(R.id.txt_selectSearchBtn).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
