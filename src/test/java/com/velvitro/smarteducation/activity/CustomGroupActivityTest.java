package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.CustomGroupEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Custom groups: create one with people, rename it, take a person off, delete it. */
@RunWith(RobolectricTestRunner.class)
public class CustomGroupActivityTest {
    private ContactsSession session;

    @Before
    public void signIn() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
    }

    @After
    public void signOut() {
        session.close();
    }

    private JSONArray groups() throws Exception {
        JSONObject company = session.server.data.getJSONArray("companies").getJSONObject(0);
        return company.has("groups") ? company.getJSONArray("groups") : new JSONArray();
    }

    private static ContactUserInfo person(String id, String name) {
        ContactUserInfo person = new ContactUserInfo();
        person.setId(id);
        person.setName(name);
        return person;
    }

    private static View popupView(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void aGroupMadeWithPeopleShowsInTheList() throws Exception {
        ActivityController<CustomGroupActivity> listController = Robolectric.buildActivity(CustomGroupActivity.class).setup();
        final CustomGroupActivity list = listController.get();
        list.findViewById(R.id.iv_operate).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            // the same start, as the record of starts for a result keeps it too
        }
        final CustomAddGroupActivity create = Robolectric.buildActivity(CustomAddGroupActivity.class, add).setup().get();
        ((EditText) create.findViewById(R.id.edit_groupCustomName)).setText("教研小组");
        create.findViewById(R.id.txt_public_view).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(create).peekNextStartedActivityForResult() != null;
            }
        });
        Intent choose = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(MailListActivity.class.getName(), choose.getComponent().getClassName());
        List<ContactUserInfo> chosen = new ArrayList<ContactUserInfo>();
        chosen.add(person("U1002", "李娜"));
        chosen.add(person("U1003", "王芳"));
        shadowOf(create).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("select_contact", (Serializable) chosen));
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return create.isFinishing();
            }
        });
        assertEquals("教研小组", groups().getJSONObject(0).getString("group_name"));
        assertEquals(2, groups().getJSONObject(0).getJSONArray("members").length());

        listController.pause().resume();
        final ListView rows = ((com.alibaba.mobileim.fundamental.widget.refreshlist.YWPullToRefreshListView)
                list.findViewById(R.id.list_custom_group_main)).getRefreshableView();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() == 1;
            }
        });
        assertEquals("教研小组", ((CustomGroupEntity.CustomSonBean) rows.getAdapter().getItem(0)).getGroup_name());
    }

    @Test
    public void aGroupIsRenamedLosesAPersonAndIsDeleted() throws Exception {
        JSONObject company = session.server.data.getJSONArray("companies").getJSONObject(0);
        company.put("groups", new JSONArray().put(new JSONObject().put("group_id", "G7").put("group_name", "值班")
                .put("group_type", "2").put("group_owner_id", "U1001").put("created_time", "").put("description", "")
                .put("members", new JSONArray().put(new JSONObject().put("u_id", "U1002").put("u_name", "李娜").put("u_img", ""))
                        .put(new JSONObject().put("u_id", "U1003").put("u_name", "王芳").put("u_img", "")))));
        CustomGroupEntity.CustomSonBean group = new com.google.gson.Gson().fromJson("{\"group_id\":\"G7\",\"group_name\":\"值班\"}",
                CustomGroupEntity.CustomSonBean.class);
        Bundle extras = new Bundle();
        extras.putSerializable("conIntentString", group);
        extras.putInt("conIntentInteger", -1);
        final CustomDetailsActivity details = Robolectric.buildActivity(CustomDetailsActivity.class, new Intent().putExtras(extras)).setup().get();
        final ListView people = (ListView) details.findViewById(R.id.list_custom_det);
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return people.getAdapter() != null && people.getAdapter().getCount() > 2;
            }
        });

        details.findViewById(R.id.iv_operate).performClick();
        popupView(R.id.rl_popupThree).performClick(); // 重命名
        Intent rename = shadowOf(details).getNextStartedActivityForResult().intent;
        final CustomAddGroupActivity renamer = Robolectric.buildActivity(CustomAddGroupActivity.class, rename).setup().get();
        ((EditText) renamer.findViewById(R.id.edit_groupCustomName)).setText("周末值班");
        renamer.findViewById(R.id.txt_public_view).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return renamer.isFinishing();
            }
        });
        shadowOf(details).receiveResult(rename, Activity.RESULT_OK, shadowOf(renamer).getResultIntent());
        assertEquals("周末值班", ((TextView) details.findViewById(R.id.tv_public_title)).getText().toString());
        assertEquals("周末值班", groups().getJSONObject(0).getString("group_name"));

        details.findViewById(R.id.iv_operate).performClick();
        popupView(R.id.rl_popupTwo).performClick(); // 删除成员
        ListAdapter rows = ((HeaderViewListAdapter) people.getAdapter()).getWrappedAdapter();
        rows.getView(0, null, people).findViewById(R.id.chk_groupSelector).performClick();
        details.findViewById(R.id.txt_commit).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return groups().getJSONObject(0).getJSONArray("members").length() == 1;
            }
        });
        assertEquals("U1003", groups().getJSONObject(0).getJSONArray("members").getJSONObject(0).getString("u_id"));
        assertEquals(1, rows.getCount());

        details.findViewById(R.id.iv_operate).performClick();
        popupView(R.id.rl_popupFour).performClick(); // 解散组
        popupView(R.id.confirm).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return details.isFinishing();
            }
        });
        assertEquals(0, groups().length());
    }

    @Test
    public void aGroupWithoutANameIsRefused() {
        CustomAddGroupActivity create = Robolectric.buildActivity(CustomAddGroupActivity.class).setup().get();
        View done = create.findViewById(R.id.txt_public_view);
        assertTrue(!done.isEnabled());
        done.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
