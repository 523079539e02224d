/*
 * Exercises MySQLiteDAO against the Robolectric application's SQLite storage. It covers conference
 * records (TEL rows, each with its REC calls), the organisation table, and behaviour after
 * clearCache. Each test gets a new DAO and a fixed user from setUp. The assertions depend on
 * orderings the DAO produces: conferences newest first, calls by start time, and organisation
 * children by their order field. They also depend on clearCache leaving later writes failing,
 * reads empty and deletes throwing.
 */
package com.velvitro.smarteducation.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.bean.RECConfRecordBean;
import com.velvitro.smarteducation.bean.TELConfRecordBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;
import com.zenririo.tcsdk.voc.openapi.ConfRecordSubDetail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteDAOTest {
    private MySQLiteDAO dao;
    private UserInfo user;

    @Before
    public void setUp() {
        dao = new MySQLiteDAO(RuntimeEnvironment.getApplication());
        user = new UserInfo();
        user.setUser_id("u1");
        user.setTrue_name("张三");
        user.setHead_img("head.png");
    }

    /**
     * Wraps a JSON array in a data field so Gson fills OrganizeSqlBean's list; "[{...}]" becomes
     * {"data":[{...}]}.
     */
    private static OrganizeSqlBean organisation(String json) {
        return new Gson().fromJson("{\"data\":" + json + "}", OrganizeSqlBean.class);
    }

    @Test
    public void conferenceRecordsOfAUserComeBackNewestFirstWithTheirCallsAndCanBeDeleted() {
        // Two conferences of u1: c1 starts at 100 and c2 at 300.
        assertTrue(dao.insertTel(new ConfRecordDetail("u1", "c1", 100L, 200L, 1, "138", "100", "ok", ""), user, "c1"));
        dao.insertTel(new ConfRecordDetail("u1", "c2", 300L, 400L, 1, "138", "100", "ok", ""), user, "c2");
        // The calls of c1 are inserted with start 160 first and 150 second, so the order read back
        // cannot come from insertion order.
        assertTrue(dao.insertRec(new ConfRecordSubDetail("c1", "u1", "2", "139", 160L, "ok"), user, "c1"));
        dao.insertRec(new ConfRecordSubDetail("c1", "u1", "1", "137", 150L, "ok"), user, "c1");

        List<TELConfRecordBean> records = dao.getTel("u1");
        assertEquals(2, records.size());
        // c2 (start 300) comes before c1 (start 100).
        assertEquals("c2", records.get(0).getConfRec().confsid);
        List<RECConfRecordBean> calls = records.get(1).getConfSub();
        // The call starting at 150 (telno 137) is listed before the one starting at 160 (telno
        // 139).
        assertEquals("137", calls.get(0).getConfRec().telno);
        assertEquals("139", calls.get(1).getConfRec().telno);
        // A user with no records gets an empty list, not null.
        assertEquals(0, dao.getTel("u2").size());

        assertEquals(300L, dao.getTelConf("c2").getConfRec().st);
        assertEquals(2, dao.getREC("c1").size());

        // Removing c1 leaves only c2 for u1.
        dao.deletTelItem("c1");
        assertEquals(1, dao.getTel("u1").size());
    }

    @Test
    public void organisationIsKeptUpdatedListedByParentAndDeleted() {
        // A fresh table reports no organisation data.
        assertFalse(dao.isOrganizeOrg());
        assertTrue(dao.insertOrganizeData(organisation("[{\"org_id\":\"a\",\"parent_id\":\"root\",\"org_name\":\"教务处\",\"org_code\":\"001001\",\"order\":\"2\"},"
                + "{\"org_id\":\"b\",\"parent_id\":\"root\",\"org_name\":\"总务处\",\"org_code\":\"001002\",\"order\":\"1\"},"
                + "{\"org_id\":\"c\",\"parent_id\":\"a\",\"org_name\":\"教研组\",\"org_code\":\"001001001\",\"order\":\"1\"}]")));
        assertTrue(dao.isOrganizeOrg());

        List<OrganizeSqlBean.OrganizeSqlEntity> children = dao.getOrganizeStringOrg("root");
        // b (order 1) is listed before a (order 2) even though a was inserted first. c is missing
        // from the list because its parent is a, not root.
        assertEquals("b", children.get(0).getOrg_id());
        assertEquals("a", children.get(1).getOrg_id());
        assertEquals(2, children.size());

        // The update is matched on org_id a and replaces its name only. The order stays 2, so a
        // remains at index 1 below.
        assertTrue(dao.updateOrganizeItem(organisation("[{\"org_id\":\"a\",\"parent_id\":\"root\",\"org_name\":\"教学处\",\"org_code\":\"001001\",\"order\":\"2\"}]")));
        assertEquals("教学处", dao.getOrganizeStringOrg("root").get(1).getOrg_name());

        dao.deleteOrganizeItem("c");
        // With c gone, a has no children, and the table still holds a and b.
        assertEquals(0, dao.getOrganizeStringOrg("a").size());
        assertEquals(2, dao.getOrganizeAllData().size());
        dao.deleteAllOrganizeItem();
        assertFalse(dao.isOrganizeOrg());
    }

    @Test
    public void afterClearCacheWritesFailAndReadsComeBackEmpty() {
        dao.insertTel(new ConfRecordDetail("u1", "c1", 100L, 200L, 1, "138", "100", "ok", ""), user, "c1");
        // From here on the DAO is expected to behave as if it had no database helper.
        dao.clearCache();
        // A write after clearCache returns false instead of throwing, and the earlier c1 row is no
        // longer readable.
        assertFalse(dao.insertTel(new ConfRecordDetail("u1", "c2", 100L, 200L, 1, "138", "100", "ok", ""), user, "c2"));
        assertEquals(0, dao.getTel("u1").size());
        assertFalse(dao.isOrganizeOrg());
        try {
            // Unlike the writes and reads above, a delete is expected to throw a RuntimeException.
            dao.deleteOrganizeItem("a");
            fail("a delete without the helper must throw");
        } catch (RuntimeException expected) {
        }
    }
}
