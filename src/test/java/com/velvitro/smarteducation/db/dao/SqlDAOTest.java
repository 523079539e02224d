/*
 * Exercises SqlDAO, which keeps contacts, organisations and conference records in the Realm held
 * by AppLoader's instance. That Realm outlives each test, so setUp and the @After method both
 * empty all four tables. The tests cover lookups by id, organisation, name, pinyin and phone, and
 * all-or-nothing batches. They also cover replace-on-same-id, search results merged per matching
 * field, the organisation tree with its people, result lists that track later changes, and
 * conference calls sorted by start.
 */
package com.velvitro.smarteducation.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.ContactsTable;
import com.velvitro.smarteducation.db.bean.OrganizeTable;
import com.velvitro.smarteducation.db.bean.RecTable;
import com.velvitro.smarteducation.db.bean.TelTable;
import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;
import com.zenririo.tcsdk.voc.openapi.ConfRecordSubDetail;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlDAOTest {
    private SqlDAO dao;

    @Before
    public void setUp() {
        dao = new SqlDAO(RuntimeEnvironment.getApplication());
        // Emptying before the test as well as after means leftovers from another test class cannot
        // affect this one.
        emptyTables();
    }

    /** The in-memory Realm lives as long as the process: each test starts and ends with it empty. */
    @After
    public void emptyTables() {
        Realm realm = AppLoader.getInstance().realm;
        // All four tables are cleared in one transaction, so the Realm is never left half emptied.
        realm.beginTransaction();
        realm.delete(ContactsTable.class);
        realm.delete(OrganizeTable.class);
        realm.delete(TelTable.class);
        realm.delete(RecTable.class);
        realm.commitTransaction();
    }

    /**
     * The avatar is empty and every contact gets the same organisation name; the search test
     * relies on that shared name.
     */
    private static ContactsBean person(String id, String name, String pinyin, String phone, String orgId, String orgCode) {
        ContactsBean bean = new ContactsBean();
        bean.setCid(id);
        bean.setName(name);
        bean.setAvatar("");
        bean.setPinyin(pinyin);
        bean.setMoblie_phone(phone);
        bean.setOrg_id(orgId);
        bean.setOrg_code(orgCode);
        bean.setOrg_name("教务处");
        return bean;
    }

    /**
     * Every organisation gets order "1" and a name derived from its id, so org("a", ...) is named
     * 部门a.
     */
    private static OrganizeSqlBean.OrganizeSqlEntity org(String id, String parent, String code) {
        OrganizeSqlBean.OrganizeSqlEntity org = new OrganizeSqlBean.OrganizeSqlEntity();
        org.setOrg_id(id);
        org.setParent_id(parent);
        org.setOrg_name("部门" + id);
        org.setOrg_code(code);
        org.setOrder("1");
        return org;
    }

    @Test
    public void addressBookIsCachedFoundEachWayAndDeleted() {
        assertTrue(dao.insertContactsDatas(Arrays.asList(
                person("u1", "张三", "ZHANGSAN", "13800000001", "o1", "001002001"),
                person("u2", "李四", "LISI", "13900000002", "o2", "001002002"))));

        // Each lookup below covers one access path: by id, by org id, by a substring of the name,
        // by pinyin, and by phone.
        assertEquals("张三", dao.getContactsByUserId("u1").getName());
        assertEquals("u2", dao.getContactsStringOrgID("o2").get(0).getCid());
        assertEquals("u1", dao.getContactsStringName("三").get(0).getCid());
        // Lower-case "lisi" finds the contact stored with pinyin LISI.
        assertEquals("u2", dao.getContactsStringNameByPinYin("lisi").get(0).getCid());
        // "1380000" is only the start of 13800000001, so the phone lookup matches on a prefix.
        assertEquals("u1", dao.getContactsByPhone("1380000").getCid());

        assertTrue(dao.deleteContactsItem("u1"));
        // A lookup that finds nothing returns a bean whose cid is null, not a null bean.
        assertNull(dao.getContactsByUserId("u1").getCid());
        assertEquals(1, dao.getContacts(ContactsTable.class).size());
        assertTrue(dao.deleteAllContactsItem());
        assertEquals(0, dao.getContacts(ContactsTable.class).size());
    }

    @Test
    public void aBatchWithAContactLackingARequiredNameStoresNothing() {
        // The null name makes the second contact invalid; the whole batch is refused, so the valid
        // first contact is not kept either.
        ContactsBean nameless = person("u3", null, "WU", "137", "o1", "001002");
        assertFalse(dao.insertContactsDatas(Arrays.asList(person("u1", "张三", "ZHANGSAN", "138", "o1", "001002"), nameless)));
        assertEquals(0, dao.getContacts(ContactsTable.class).size());
        // the failed batch left no transaction open
        assertTrue(dao.insertContactsData(person("u1", "张三", "ZHANGSAN", "138", "o1", "001002")));
    }

    @Test
    public void aContactStoredAgainReplacesTheOldOneAndAMissingOneIsNotDeleted() {
        // Both calls use cid u1, so the second insert replaces the first rather than adding a row.
        dao.insertContactsData(person("u1", "张三", "ZHANGSAN", "138", "o1", "001002"));
        dao.insertContactsData(person("u1", "张三丰", "ZHANGSANFENG", "138", "o1", "001002"));
        assertEquals(1, dao.getContacts(ContactsTable.class).size());
        assertEquals("张三丰", dao.getContactsByUserId("u1").getName());
        // Deleting an id that is not stored returns false.
        assertFalse(dao.deleteContactsItem("nobody"));
        assertNull(dao.getContactsByUserId("nobody").getCid());
    }

    @Test
    public void searchListsAMatchPerFieldAndPrefixesTheOrganisationNameByItsCode() {
        // Both contacts share the organisation name set in person(), and the search term appears
        // in u2's name as well as in that organisation name.
        dao.insertContactsData(person("u1", "星河", "XINGHE", "138", "o1", "001001005"));
        dao.insertContactsData(person("u2", "教务", "JIAOWU", "136", "o1", "001009001"));
        // u2 matches twice, once by name and once by organisation, and appears twice: results are
        // not deduplicated.
        List<ContactsBean> found = dao.getContactsStringNameByPinYin("教务");
        // the name matches first (u2), then the organisation names (u1, u2)
        assertEquals(Arrays.asList("u2", "u1", "u2"), Arrays.asList(found.get(0).getCid(), found.get(1).getCid(), found.get(2).getCid()));
        assertEquals("教务处", found.get(0).getOrg_name());
        assertEquals("星河-教务处", found.get(1).getOrg_name());
    }

    @Test
    public void organisationTreeComesBackByParentWithItsPeople() {
        // A three-level tree: root has an empty parent, a sits under root, and b under a. Each
        // code extends its parent's code by three digits.
        assertTrue(dao.insertOrganizes(Arrays.asList(org("root", "", "001"), org("a", "root", "001001"), org("b", "a", "001001001"))));
        dao.insertContactsDatas(Arrays.asList(person("u1", "张三", "ZHANGSAN", "138", "a", "001001"),
                person("u2", "李四", "LISI", "139", "b", "001001001"), person("u3", "王五", "WANGWU", "137", "root", "001")));

        assertEquals(3, dao.getOrganizeAllData().size());
        // An empty parent id returns the top-level organisation.
        assertEquals("root", dao.getOrganizeStringOrg("").get(0).getOid());
        List<OrganizeTable> below = dao.getOrg("root");
        // b's parent is a, not root, yet it is returned for root: getOrg lists every organisation
        // below root, not only its direct children.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(below.get(0).getOid(), below.get(1).getOid()));
        List<ContactsBean> people = dao.getOrganizeStrAllCon("root");
        // u3 belongs directly to root and is not returned, while u1 (in a) and u2 (in b) are. Only
        // people in organisations below root are listed.
        assertEquals(Arrays.asList("u1", "u2"), Arrays.asList(people.get(0).getCid(), people.get(1).getCid()));
    }

    @Test
    public void storedResultsFollowLaterChangesAndAnOrganisationWithoutCodeIsRefused() {
        // The list is fetched while the table is empty and then checked after each change, without
        // fetching it again.
        List<OrganizeTable> all = dao.getOrganizeAllData();
        dao.insertOrganizes(Arrays.asList(org("root", "", "001")));
        assertEquals(1, all.size());
        // b has no code, so the batch is refused and a is not stored either; the size stays 1.
        assertFalse(dao.insertOrganizes(Arrays.asList(org("a", "root", "001001"), org("b", "root", null))));
        assertEquals(1, all.size());
        assertTrue(dao.deleteAllOrganizeItem());
        // Deleting all organisations empties the same list object fetched at the start.
        assertEquals(0, all.size());
    }

    @Test
    public void conferenceRecordsOfAUserComeBackSortedAndCanBeDeleted() {
        UserInfo user = new UserInfo();
        user.setUser_id("u1");
        user.setTrue_name("张三");
        UserInfo other = new UserInfo();
        other.setUser_id("u2");
        assertTrue(dao.insertTel(new ConfRecordDetail("u1", "c1", 100L, 200L, 1, "138", "100", "ok", ""), user, "c1"));
        // A call of another user is stored under the same conference, c1.
        dao.insertRec(new ConfRecordSubDetail("c1", "u2", "2", "139", 150L, "ok"), other, "c1");
        dao.insertRec(new ConfRecordSubDetail("c1", "u1", "1", "138", 120L, "ok"), user, "c1");

        assertEquals("c1", dao.getTel("u1").get(0).getT_confsid());
        List<RecTable> recs = dao.getRec_Sql("c1");
        // The call inserted second (start 120) comes back first: calls are ordered by start, and
        // r_st is returned as a String.
        assertEquals(Arrays.asList("120", "150"), Arrays.asList(recs.get(0).getR_st(), recs.get(1).getR_st()));
        assertTrue(dao.deletTelItem("c1"));
        assertEquals(0, dao.getTel("u1").size());
        // A second delete of the same conference finds nothing and returns false.
        assertFalse(dao.deletTelItem("c1"));
    }
}
