/*
 * Signs in and syncs the address book, then opens OrgGroupActivity with an empty extras bundle. It
 * checks that the tree's single top group is the school. It also checks that clicking that group
 * starts an activity for result, carrying its two departments in order under conIntent.
 */
package com.velvitro.smarteducation.organize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The organisation as a tree: the school, then its departments one level down. */
@RunWith(RobolectricTestRunner.class)
public class OrgGroupActivityTest {
    private ContactsSession session;

    @Before
    public void signIn() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
        // The sync runs in signIn, so the address book is stored before any test builds the tree.
        session.syncAddressBook();
    }

    @After
    public void signOut() {
        session.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDepartmentOpensItsOwnDepartments() {
        // Passes an empty Bundle as extras rather than none.
        OrgGroupActivity tree = Robolectric.buildActivity(OrgGroupActivity.class, new Intent().putExtras(new Bundle())).setup().get();
        ExpandableListView groups = (ExpandableListView) tree.findViewById(R.id.lv_tree);
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("实验学校", ((OrganizeSqlBean.OrganizeSqlEntity) groups.getExpandableListAdapter().getGroup(0)).getOrg_name());

        groups.performItemClick(null, 0, 0);
        // The click must start an activity for result; if it did not, this returns null and the
        // test fails.
        Intent next = shadowOf(tree).getNextStartedActivityForResult().intent;
        // An unchecked cast of the serialized department list.
        List<OrganizeSqlBean.OrganizeSqlEntity> departments = (List<OrganizeSqlBean.OrganizeSqlEntity>) next.getSerializableExtra("conIntent");
        assertEquals(2, departments.size());
        assertEquals("校长办公室", departments.get(0).getOrg_name());
        assertEquals("教务处", departments.get(1).getOrg_name());
    }
}
