/*
 * Tests MailListActivity as the compose screens open it: executer_type 1 and a tel_limit of one
 * person, after the session has synced the address book for U1001. signIn keeps the controller, so
 * tests can pause and resume the chooser around a result from OrganizeActivity. The checks cover
 * the commit button's count and over-limit states, and refusing the user's own row. They also
 * cover picking a whole department in the organisation tree, and picking one person there whose
 * result becomes the chooser's own result.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.organize.OrganizeActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Picking people as the compose screens ask: in the address book and through the organisation. */
@RunWith(RobolectricTestRunner.class)
public class MailListActivityTest {
    private ContactsSession session;
    /**
     * Kept so the chooser can be paused and resumed around a returned result, as happens when a
     * child screen finishes.
     */
    private ActivityController<MailListActivity> controller;
    private MailListActivity chooser;
    private ListView list;

    @Before
    public void signIn() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
        session.syncAddressBook();
        Intent ask = new Intent().putExtra("executer_type", 1).putExtra("tel_limit", 1);
        controller = Robolectric.buildActivity(MailListActivity.class, ask).setup();
        chooser = controller.get();
        list = (ListView) chooser.findViewById(R.id.xlist_mailListView);
    }

    @After
    public void signOut() {
        session.close();
    }

    /** The row of a position as the list shows it. */
    private View row(int position) {
        // Builds a fresh row view from the adapter for that position, so clicks land on a newly
        // bound row and not on one laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    @SuppressWarnings("unchecked")
    private List<ContactUserInfo> picked(Activity screen) {
        // Fails unless the screen set RESULT_OK before its selection is read from the
        // select_contact extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return (List<ContactUserInfo>) shadowOf(screen).getResultIntent().getSerializableExtra("select_contact");
    }

    @Test
    public void pickedPeopleReturnWithinTheLimit() {
        TextView commit = (TextView) chooser.findViewById(R.id.txt_commit);
        row(0).findViewById(R.id.chk_contactSelector).performClick(); // 李娜
        // One pick shows 确定(1). A second pick goes over the one-person limit, so the button reads
        // 超过1人 and is disabled.
        assertEquals("确定(1)", commit.getText().toString());
        row(1).findViewById(R.id.chk_contactSelector).performClick(); // 王芳
        assertEquals("超过1人", commit.getText().toString());
        assertFalse(commit.isEnabled());
        row(1).findViewById(R.id.chk_contactSelector).performClick(); // 王芳 again: off
        // Unchecking brings the count back within the limit and enables commit again.
        assertTrue(commit.isEnabled());

        commit.performClick();
        List<ContactUserInfo> people = picked(chooser);
        assertEquals(1, people.size());
        assertEquals("李娜", people.get(0).getName());
        assertEquals("U1002", people.get(0).getId());
    }

    @Test
    public void oneselfCannotBePicked() {
        row(2).findViewById(R.id.chk_contactSelector).performClick(); // 张伟, the user
        assertEquals("不能选择自己", ShadowToast.getTextOfLatestToast());
        // After the refusal the selection bar stays hidden, because nothing was picked.
        assertEquals(View.GONE, chooser.findViewById(R.id.ll_maillistSelect).getVisibility());
    }

    @Test
    public void aDepartmentPickedInTheOrganisationReturnsItsPeople() {
        // The organisation entry in the first row opens OrganizeActivity for a result.
        row(0).findViewById(R.id.ll_organizationFramework).performClick();
        Intent opened = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(OrganizeActivity.class.getName(), opened.getComponent().getClassName());
        OrganizeActivity organisation = Robolectric.buildActivity(OrganizeActivity.class, opened).setup().get();
        ListView departments = (ListView) organisation.findViewById(R.id.xlist_organizeView);
        assertEquals(2, departments.getAdapter().getCount()); // 校长办公室, 教务处
        View teaching = departments.getAdapter().getView(1, null, departments);
        assertEquals("教务处", ((TextView) teaching.findViewById(R.id.group_title)).getText().toString());
        teaching.findViewById(R.id.img_groupSelector).performClick(); // 教务处 and 语文教研组: 李娜, 王芳
        TextView commit = (TextView) organisation.findViewById(R.id.txt_commit);
        // Two people exceed the limit of one, the same limit the chooser enforces, so commit shows
        // 超过1人.
        assertEquals("超过1人", commit.getText().toString());

        organisation.findViewById(R.id.iv_public_back).performClick();
        // The organisation screen's result intent, read after back, is delivered with RESULT_OK
        // while the chooser is paused. After resuming, the chooser shows the same over-limit
        // state.
        controller.pause();
        shadowOf(chooser).receiveResult(opened, Activity.RESULT_OK, shadowOf(organisation).getResultIntent());
        controller.resume();
        assertEquals("超过1人", ((TextView) chooser.findViewById(R.id.txt_commit)).getText().toString());
    }

    @Test
    public void aPersonPickedInADepartmentReturnsToTheCaller() {
        row(0).findViewById(R.id.ll_organizationFramework).performClick();
        Intent opened = shadowOf(chooser).getNextStartedActivityForResult().intent;
        OrganizeActivity organisation = Robolectric.buildActivity(OrganizeActivity.class, opened).setup().get();
        ListView departments = (ListView) organisation.findViewById(R.id.xlist_organizeView);
        View office = departments.getAdapter().getView(0, null, departments);
        office.findViewById(R.id.rl_Organize_btn).performClick(); // 校长办公室 opens: 张伟
        // Binding the department row again with the same view picks up its opened state and yields
        // the nested people list.
        ListView people = (ListView) departments.getAdapter().getView(0, office, departments).findViewById(R.id.ll_contactsGroup);
        View person = people.getAdapter().getView(0, null, people);
        person = people.getAdapter().getView(0, person, people); // the row bound again, as scrolling does
        // Clicking the row content picks the person.
        person.findViewById(R.id.layout_content).performClick();
        assertEquals("确定(1)", ((TextView) organisation.findViewById(R.id.txt_commit)).getText().toString());

        // Committing in the organisation screen, then handing its result to the chooser, makes the
        // chooser set that selection, here U1001, as its own result.
        organisation.findViewById(R.id.txt_commit).performClick();
        controller.pause();
        shadowOf(chooser).receiveResult(opened, Activity.RESULT_OK, shadowOf(organisation).getResultIntent());
        List<ContactUserInfo> picked = picked(chooser);
        assertEquals(1, picked.size());
        assertEquals("U1001", picked.get(0).getId());
    }
}
