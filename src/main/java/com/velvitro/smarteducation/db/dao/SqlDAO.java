/*
 * Maps contacts, organization units and conference call records between plain beans and Realm
 * tables, using the one Realm instance held on the AppLoader singleton. The constructor must run
 * first so that shared instance exists, and every method after that reads or writes it directly.
 * Write methods wrap their work in beginTransaction and commitTransaction, cancel on any exception
 * and report success as a boolean. Contact lookups also run inside a transaction and copy rows
 * into new ContactsBean objects, while organization, tel and rec lookups mostly hand back Realm
 * results or managed rows. Organization queries walk the pid/oid parent links, and conference rows
 * link to their sub-records through a shared session id string.
 */
package com.velvitro.smarteducation.db.dao;

import android.content.Context;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.bean.RECConfRecordBean;
import com.velvitro.smarteducation.bean.TELConfRecordBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.ContactsTable;
import com.velvitro.smarteducation.db.bean.OrganizeTable;
import com.velvitro.smarteducation.db.bean.RecTable;
import com.velvitro.smarteducation.db.bean.TelTable;
import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;
import com.zenririo.tcsdk.voc.openapi.ConfRecordSubDetail;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class SqlDAO {
    public Context context;

    /**
     * Opens the shared Realm lazily: only a SqlDAO created while AppLoader's realm is still null
     * calls Realm.getDefaultInstance, and later instances reuse that Realm. Realm instances are
     * confined to the thread that created them, so every method of every SqlDAO must run on that
     * same thread, and Realm must already be initialised when the first one is built.
     */
    public SqlDAO(Context context) {
        if (AppLoader.getInstance().realm == null) {
            AppLoader.getInstance().realm = Realm.getDefaultInstance();
        }
        this.context = context;
    }

    /**
     * Removes at most one row: findAll can return several contacts with this id, and
     * deleteFirstFromRealm removes only the first. Its boolean result is dropped, so the return
     * value says only whether an exception was thrown, not whether a row was deleted.
     */
    public boolean deleteContactsItem(String conTab) {
        boolean issuc = true;
        try {
            AppLoader.getInstance().realm.beginTransaction();
            AppLoader.getInstance().realm.where(ContactsTable.class).equalTo("id", conTab).findAll().deleteFirstFromRealm();
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            issuc = false;
            // cancelTransaction rolls back whatever was written since beginTransaction, so the
            // shared Realm is not left inside an open write transaction, which would make the next
            // beginTransaction on this thread throw.
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return issuc;
    }

    /**
     * Deletes every ContactsTable row in one transaction, leaving OrganizeTable, TelTable and
     * RecTable untouched.
     */
    public boolean deleteAllContactsItem() {
        boolean issuc = true;
        try {
            AppLoader.getInstance().realm.beginTransaction();
            AppLoader.getInstance().realm.delete(ContactsTable.class);
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            issuc = false;
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return issuc;
    }

    /**
     * Copies the bean field by field into a new ContactsTable and writes it with insertOrUpdate
     * inside its own transaction. Each method in this class repeats this copy by hand, so a field
     * added to ContactsBean or ContactsTable must be added to every copy block here.
     */
    public boolean insertContactsData(ContactsBean contactBean) {
        boolean issuc = true;
        try {
            AppLoader.getInstance().realm.beginTransaction();
            ContactsTable conTab = new ContactsTable();
            conTab.setCid(contactBean.getCid());
            conTab.setSign_text(contactBean.getSign_text());
            conTab.setIs_collect(contactBean.getIs_collect());
            conTab.setSelect_content(contactBean.getSelect_content());
            conTab.setSelecter(contactBean.isSelecter());
            conTab.setAvatar(contactBean.getAvatar());
            conTab.setDepartment(contactBean.getDepartment());
            conTab.setEmail(contactBean.getEmail());
            conTab.setInitial(contactBean.getInitial());
            conTab.setMoblie_phone(contactBean.getMoblie_phone());
            conTab.setName(contactBean.getName());
            conTab.setNick_name(contactBean.getNick_name());
            conTab.setOrg_code(contactBean.getOrg_code());
            conTab.setOrg_id(contactBean.getOrg_id());
            conTab.setOrder(contactBean.getOrder());
            conTab.setOrg_name(contactBean.getOrg_name());
            conTab.setPinyin(contactBean.getPinyin());
            conTab.setSort(contactBean.getSort());
            conTab.setTelephone(contactBean.getTelephone());
            AppLoader.getInstance().realm.insertOrUpdate(conTab);
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            issuc = false;
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return issuc;
    }

    public <T extends RealmObject> RealmResults<T> getContacts(Class<T> clazz) {
        return AppLoader.getInstance().realm.where(clazz).findAll();
    }

    /**
     * Writes the whole list in a single transaction: if any element throws, cancelTransaction
     * discards the rows already written in this call and the method returns false, so a partial
     * import is never stored. An empty list commits an empty transaction and returns true; a null
     * list throws inside the try and returns false.
     */
    public boolean insertContactsDatas(List<ContactsBean> contacts) {
        boolean issuc = true;
        try {
            AppLoader.getInstance().realm.beginTransaction();
            for (int i = 0; i < contacts.size(); i++) {
                ContactsTable conTab = new ContactsTable();
                conTab.setCid(contacts.get(i).getCid());
                conTab.setSign_text(contacts.get(i).getSign_text());
                conTab.setIs_collect(contacts.get(i).getIs_collect());
                conTab.setSelect_content(contacts.get(i).getSelect_content());
                conTab.setSelecter(contacts.get(i).isSelecter());
                conTab.setAvatar(contacts.get(i).getAvatar());
                conTab.setDepartment(contacts.get(i).getDepartment());
                conTab.setEmail(contacts.get(i).getEmail());
                conTab.setInitial(contacts.get(i).getInitial());
                conTab.setMoblie_phone(contacts.get(i).getMoblie_phone());
                conTab.setName(contacts.get(i).getName());
                conTab.setNick_name(contacts.get(i).getNick_name());
                conTab.setOrg_code(contacts.get(i).getOrg_code());
                conTab.setOrg_id(contacts.get(i).getOrg_id());
                conTab.setOrg_name(contacts.get(i).getOrg_name());
                conTab.setOrder(contacts.get(i).getOrder());
                conTab.setPinyin(contacts.get(i).getPinyin());
                conTab.setSort(contacts.get(i).getSort());
                conTab.setTelephone(contacts.get(i).getTelephone());
                // Each row is upserted separately, but none of them becomes visible to other Realm
                // instances until the commit after the loop.
                AppLoader.getInstance().realm.insertOrUpdate(conTab);
            }
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            issuc = false;
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return issuc;
    }

    /**
     * 根据用户ID查找ContactsBean
     *
     * @param id 用户ID
     * @return ContactsBean
     */
    public ContactsBean getContactsByUserId(String id) {
        // Always returns a non-null ContactsBean: when no row has this id, findFirst yields null,
        // the first getter throws, the catch cancels, and the caller receives a bean holding only
        // default field values. This read opens a write transaction, so it must not be called
        // while another transaction is open on the same thread.
        ContactsBean contacts = new ContactsBean();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            ContactsTable contactBean = AppLoader.getInstance().realm.where(ContactsTable.class).equalTo("id", id)
                    .findFirst();
            contacts.setCid(contactBean.getCid());
            contacts.setSign_text(contactBean.getSign_text());
            contacts.setIs_collect(contactBean.getIs_collect());
            contacts.setSelect_content(contactBean.getSelect_content());
            contacts.setSelecter(contactBean.isSelecter());
            contacts.setAvatar(contactBean.getAvatar());
            contacts.setDepartment(contactBean.getDepartment());
            contacts.setEmail(contactBean.getEmail());
            contacts.setInitial(contactBean.getInitial());
            contacts.setMoblie_phone(contactBean.getMoblie_phone());
            contacts.setName(contactBean.getName());
            contacts.setNick_name(contactBean.getNick_name());
            contacts.setOrg_code(contactBean.getOrg_code());
            contacts.setOrg_id(contactBean.getOrg_id());
            contacts.setOrg_name(contactBean.getOrg_name());
            contacts.setOrder(contactBean.getOrder());
            contacts.setPinyin(contactBean.getPinyin());
            contacts.setSort(contactBean.getSort());
            contacts.setTelephone(contactBean.getTelephone());
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return contacts;
    }

    /**
     * 根据组织机构ID查找ContactsBean
     *
     * @param gid 组织机构ID
     * @return ContactsBeanList
     */
    public List<ContactsBean> getContactsStringOrgID(String gid) {
        // Returns new ContactsBean copies of every contact whose org_id equals gid exactly, so the
        // list does not follow later writes to the table. If copying throws partway, the beans
        // already added are still returned after the cancel.
        List<ContactsBean> contactsTable = new ArrayList<>();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            List<ContactsTable> contactBean = AppLoader.getInstance().realm.where(ContactsTable.class).equalTo(
                    "org_id", gid).findAll();
            for (int i = 0; i < contactBean.size(); i++) {
                ContactsBean cBean = new ContactsBean();
                cBean.setCid(contactBean.get(i).getCid());
                cBean.setSign_text(contactBean.get(i).getSign_text());
                cBean.setIs_collect(contactBean.get(i).getIs_collect());
                cBean.setSelect_content(contactBean.get(i).getSelect_content());
                cBean.setSelecter(contactBean.get(i).isSelecter());
                cBean.setAvatar(contactBean.get(i).getAvatar());
                cBean.setDepartment(contactBean.get(i).getDepartment());
                cBean.setEmail(contactBean.get(i).getEmail());
                cBean.setInitial(contactBean.get(i).getInitial());
                cBean.setMoblie_phone(contactBean.get(i).getMoblie_phone());
                cBean.setName(contactBean.get(i).getName());
                cBean.setNick_name(contactBean.get(i).getNick_name());
                cBean.setOrg_code(contactBean.get(i).getOrg_code());
                cBean.setOrg_id(contactBean.get(i).getOrg_id());
                cBean.setOrg_name(contactBean.get(i).getOrg_name());
                cBean.setPinyin(contactBean.get(i).getPinyin());
                cBean.setSort(contactBean.get(i).getSort());
                cBean.setTelephone(contactBean.get(i).getTelephone());
                cBean.setOrder(contactBean.get(i).getOrder());
                contactsTable.add(cBean);
            }
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return contactsTable;
    }

    /**
     * 根据用户名称查找ContactsBean
     *
     * @param name 用户名称
     * @return ContactsBeanList
     */
    public List<ContactsBean> getContactsStringName(String name) {
        // Substring match: contains finds every contact whose name includes the text anywhere,
        // e.g. "Li" matches "Li Wei" and "Ma Li". Realm's contains is case-sensitive unless a Case
        // argument is passed, so "li" would not match "Li Wei".
        List<ContactsBean> contactsTable = new ArrayList<>();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            List<ContactsTable> contactBean = AppLoader.getInstance().realm.where(ContactsTable.class).contains(
                    "name", name).findAll();
            for (int i = 0; i < contactBean.size(); i++) {
                ContactsBean cBean = new ContactsBean();
                cBean.setCid(contactBean.get(i).getCid());
                cBean.setSign_text(contactBean.get(i).getSign_text());
                cBean.setIs_collect(contactBean.get(i).getIs_collect());
                cBean.setSelect_content(contactBean.get(i).getSelect_content());
                cBean.setSelecter(contactBean.get(i).isSelecter());
                cBean.setAvatar(contactBean.get(i).getAvatar());
                cBean.setDepartment(contactBean.get(i).getDepartment());
                cBean.setEmail(contactBean.get(i).getEmail());
                cBean.setInitial(contactBean.get(i).getInitial());
                cBean.setMoblie_phone(contactBean.get(i).getMoblie_phone());
                cBean.setName(contactBean.get(i).getName());
                cBean.setNick_name(contactBean.get(i).getNick_name());
                cBean.setOrg_code(contactBean.get(i).getOrg_code());
                cBean.setOrg_id(contactBean.get(i).getOrg_id());
                cBean.setOrg_name(contactBean.get(i).getOrg_name());
                cBean.setPinyin(contactBean.get(i).getPinyin());
                cBean.setSort(contactBean.get(i).getSort());
                cBean.setTelephone(contactBean.get(i).getTelephone());
                cBean.setOrder(contactBean.get(i).getOrder());
                contactsTable.add(cBean);
            }
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return contactsTable;
    }

    /**
     * 根据用户手机号查找ContactsBean
     *
     * @param phone 用户手机号
     * @return ContactsBean
     */
    public ContactsBean getContactsStringPhone(String phone) {
        // Returns only the first of possibly several matches: because contains is a substring
        // test, "1380" matches every stored mobile_phone containing those digits, and findAll
        // applies no sort, so which row is copied follows Realm's result order. With no match the
        // returned bean keeps its default field values.
        ContactsBean cBean = new ContactsBean();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            List<ContactsTable> contactBean = AppLoader.getInstance().realm.where(ContactsTable.class).contains(
                    "mobile_phone", phone).findAll();
            if (contactBean != null && contactBean.size() > 0) {
                cBean.setCid(contactBean.get(0).getCid());
                cBean.setSign_text(contactBean.get(0).getSign_text());
                cBean.setIs_collect(contactBean.get(0).getIs_collect());
                cBean.setSelect_content(contactBean.get(0).getSelect_content());
                cBean.setSelecter(contactBean.get(0).isSelecter());
                cBean.setAvatar(contactBean.get(0).getAvatar());
                cBean.setDepartment(contactBean.get(0).getDepartment());
                cBean.setEmail(contactBean.get(0).getEmail());
                cBean.setInitial(contactBean.get(0).getInitial());
                cBean.setMoblie_phone(contactBean.get(0).getMoblie_phone());
                cBean.setName(contactBean.get(0).getName());
                cBean.setNick_name(contactBean.get(0).getNick_name());
                cBean.setOrg_code(contactBean.get(0).getOrg_code());
                cBean.setOrg_id(contactBean.get(0).getOrg_id());
                cBean.setOrg_name(contactBean.get(0).getOrg_name());
                cBean.setPinyin(contactBean.get(0).getPinyin());
                cBean.setSort(contactBean.get(0).getSort());
                cBean.setTelephone(contactBean.get(0).getTelephone());
                cBean.setOrder(contactBean.get(0).getOrder());
            }
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return cBean;
    }

    /**
     * 根据用户名称查找ContactsBean 以及中华全拼查找
     *
     * @param name 用户名称
     * @return ContactsBeanList
     */
    public List<ContactsBean> getContactsStringNameByPinYin(String name) {
        // Runs four separate substring queries, on name, on pinyin with the upper-cased input, on
        // org_name, then on mobile_phone, and concatenates their results in that order. Duplicates
        // are kept: a contact whose org_name and mobile_phone both contain "101" comes back twice
        // for the input "101".
        String orgCode = "";
        String orgName = "";
        List<ContactsBean> conBean = new ArrayList<>();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            List<ContactsTable> contactBean = new ArrayList<>();
            contactBean.addAll(AppLoader.getInstance().realm.where(ContactsTable.class).contains("name", name)
                    .findAll());
            contactBean.addAll(AppLoader.getInstance().realm.where(ContactsTable.class).contains("pinyin",
                    name.toUpperCase()).findAll());
            contactBean.addAll(AppLoader.getInstance().realm.where(ContactsTable.class).contains("org_name",
                    name).findAll());
            contactBean.addAll(AppLoader.getInstance().realm.where(ContactsTable.class).contains("mobile_phone",
                    name).findAll());
            for (int i = 0; i < contactBean.size(); i++) {
                ContactsBean cBean = new ContactsBean();
                cBean.setCid(contactBean.get(i).getCid());
                cBean.setSign_text(contactBean.get(i).getSign_text());
                cBean.setIs_collect(contactBean.get(i).getIs_collect());
                cBean.setSelect_content(contactBean.get(i).getSelect_content());
                cBean.setSelecter(contactBean.get(i).isSelecter());
                cBean.setAvatar(contactBean.get(i).getAvatar());
                cBean.setDepartment(contactBean.get(i).getDepartment());
                cBean.setEmail(contactBean.get(i).getEmail());
                cBean.setInitial(contactBean.get(i).getInitial());
                cBean.setMoblie_phone(contactBean.get(i).getMoblie_phone());
                cBean.setName(contactBean.get(i).getName());
                cBean.setNick_name(contactBean.get(i).getNick_name());
                cBean.setOrg_code(contactBean.get(i).getOrg_code());
                cBean.setOrg_id(contactBean.get(i).getOrg_id());
                // Only contacts with a non-null org_code get an org_name on the returned bean; for
                // the rest setOrg_name is never called here, so the bean keeps its default. The
                // prefix is the first six characters, or the whole code if shorter: "001003002"
                // gives "001003", and the name becomes "松岭-" plus the stored org_name, while an
                // unknown prefix such as "002001" keeps the stored name unchanged.
                if (cBean.getOrg_code() != null) {
                    // 按组织编码前缀为机构名称加上所属单位前缀
                    orgCode = cBean.getOrg_code().length() >= 6 ? cBean.getOrg_code().substring(0, 6) : cBean.getOrg_code();
                    orgName = contactBean.get(i).getOrg_name();
                    if (orgCode.equals("001001")) {
                        orgName = "星河" + "-" + orgName;
                    } else if (orgCode.equals("001003")) {
                        orgName = "松岭" + "-" + orgName;
                    } else if (orgCode.equals("001004")) {
                        orgName = "蓝湾" + "-" + orgName;
                    } else if (orgCode.equals("001005")) {
                        orgName = "青石" + "-" + orgName;
                    } else if (orgCode.equals("001006")) {
                        orgName = "远航" + "-" + orgName;
                    } else if (orgCode.equals("001007")) {
                        orgName = "明川" + "-" + orgName;
                    }
                    // orgCode and orgName are declared outside the loop, but both are reassigned
                    // before use on every pass that reaches this branch, so no value carries over
                    // from one contact to the next.
                    cBean.setOrg_name(orgName);
                }
                cBean.setPinyin(contactBean.get(i).getPinyin());
                cBean.setSort(contactBean.get(i).getSort());
                cBean.setTelephone(contactBean.get(i).getTelephone());
                cBean.setOrder(contactBean.get(i).getOrder());
                conBean.add(cBean);
            }
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return conBean;
    }

    /**
     * 通过电话号码查找ContactsBean
     *
     * @param phone 用户电话
     * @return ContactsBean
     */
    public ContactsBean getContactsByPhone(String phone) {
        // Same first-match substring lookup as getContactsStringPhone, but it copies the results
        // into an ArrayList first and never sets org_name on the returned bean. With no match it
        // returns a bean with default values.
        ContactsBean cBean = new ContactsBean();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            List<ContactsTable> contactBean = new ArrayList<>();
            contactBean.addAll(AppLoader.getInstance().realm.where(ContactsTable.class).contains(
                    "mobile_phone", phone).findAll());
            if (contactBean.size() > 0) {
                cBean.setCid(contactBean.get(0).getCid());
                cBean.setSign_text(contactBean.get(0).getSign_text());
                cBean.setIs_collect(contactBean.get(0).getIs_collect());
                cBean.setSelect_content(contactBean.get(0).getSelect_content());
                cBean.setSelecter(contactBean.get(0).isSelecter());
                cBean.setAvatar(contactBean.get(0).getAvatar());
                cBean.setDepartment(contactBean.get(0).getDepartment());
                cBean.setEmail(contactBean.get(0).getEmail());
                cBean.setInitial(contactBean.get(0).getInitial());
                cBean.setMoblie_phone(contactBean.get(0).getMoblie_phone());
                cBean.setName(contactBean.get(0).getName());
                cBean.setNick_name(contactBean.get(0).getNick_name());
                cBean.setOrg_code(contactBean.get(0).getOrg_code());
                cBean.setOrg_id(contactBean.get(0).getOrg_id());
                cBean.setPinyin(contactBean.get(0).getPinyin());
                cBean.setSort(contactBean.get(0).getSort());
                cBean.setTelephone(contactBean.get(0).getTelephone());
                cBean.setOrder(contactBean.get(0).getOrder());
            }
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return cBean;
    }

    /**
     * 在指定组织机构中根据用户名称查找ContactsBean
     *
     * @param name 用户名称
     * @param id   组织机构ID
     * @return ContactsBeanList
     */
    public List<ContactsBean> getContactsStringName(String name, String id) {
        // Both conditions must hold: the name contains the text and org_id equals id exactly, so
        // this narrows the one-argument getContactsStringName to a single organization, without
        // its sub-organizations.
        List<ContactsBean> conBean = new ArrayList<>();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            List<ContactsTable> conTab = AppLoader.getInstance().realm.where(ContactsTable.class)
                    .contains("name", name).equalTo("org_id", id).findAll();
            for (int i = 0; i < conTab.size(); i++) {
                ContactsBean cBean = new ContactsBean();
                cBean.setCid(conTab.get(i).getCid());
                cBean.setSign_text(conTab.get(i).getSign_text());
                cBean.setIs_collect(conTab.get(i).getIs_collect());
                cBean.setSelect_content(conTab.get(i).getSelect_content());
                cBean.setSelecter(conTab.get(i).isSelecter());
                cBean.setAvatar(conTab.get(i).getAvatar());
                cBean.setDepartment(conTab.get(i).getDepartment());
                cBean.setEmail(conTab.get(i).getEmail());
                cBean.setInitial(conTab.get(i).getInitial());
                cBean.setMoblie_phone(conTab.get(i).getMoblie_phone());
                cBean.setName(conTab.get(i).getName());
                cBean.setNick_name(conTab.get(i).getNick_name());
                cBean.setOrg_code(conTab.get(i).getOrg_code());
                cBean.setOrg_id(conTab.get(i).getOrg_id());
                cBean.setOrg_name(conTab.get(i).getOrg_name());
                cBean.setPinyin(conTab.get(i).getPinyin());
                cBean.setSort(conTab.get(i).getSort());
                cBean.setTelephone(conTab.get(i).getTelephone());
                cBean.setOrder(conTab.get(i).getOrder());
                conBean.add(cBean);
            }
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return conBean;
    }

    /**
     * 获取组织机构下所有下级机构中的用户
     *
     * @param pid 组织结构ID
     */
    public List<ContactsBean> getOrganizeStrAllCon(String pid) {
        // Collects the contacts of every organization below pid, not of pid itself: getOrg returns
        // only descendants, so members whose org_id equals pid are left out. Contacts are appended
        // grouped by organization, in getOrg's order, and getOrg runs inside this method's
        // transaction.
        List<ContactsBean> conList = new ArrayList<>();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            List<OrganizeTable> orgTab = new ArrayList<>();
            orgTab.addAll(getOrg(pid));
            for (int i = 0; i < orgTab.size(); i++) {
                List<ContactsTable> contactBean = AppLoader.getInstance().realm.where(ContactsTable.class).equalTo(
                        "org_id", orgTab.get(i).getOid()).findAll();
                if (contactBean != null && contactBean.size() > 0) {
                    for (int j = 0; j < contactBean.size(); j++) {
                        ContactsBean cBean = new ContactsBean();
                        cBean.setCid(contactBean.get(j).getCid());
                        cBean.setSign_text(contactBean.get(j).getSign_text());
                        cBean.setIs_collect(contactBean.get(j).getIs_collect());
                        cBean.setSelect_content(contactBean.get(j).getSelect_content());
                        cBean.setSelecter(contactBean.get(j).isSelecter());
                        cBean.setAvatar(contactBean.get(j).getAvatar());
                        cBean.setDepartment(contactBean.get(j).getDepartment());
                        cBean.setEmail(contactBean.get(j).getEmail());
                        cBean.setInitial(contactBean.get(j).getInitial());
                        cBean.setMoblie_phone(contactBean.get(j).getMoblie_phone());
                        cBean.setName(contactBean.get(j).getName());
                        cBean.setNick_name(contactBean.get(j).getNick_name());
                        cBean.setOrg_code(contactBean.get(j).getOrg_code());
                        cBean.setOrg_id(contactBean.get(j).getOrg_id());
                        cBean.setOrg_name(contactBean.get(j).getOrg_name());
                        cBean.setPinyin(contactBean.get(j).getPinyin());
                        cBean.setSort(contactBean.get(j).getSort());
                        cBean.setTelephone(contactBean.get(j).getTelephone());
                        cBean.setOrder(contactBean.get(j).getOrder());
                        conList.add(cBean);
                    }
                }
            }
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return conList;
    }

    /**
     * Recursively gathers descendants: it lists the direct children, whose pid equals the
     * argument, first, then appends each child's own descendants in turn. For A with children B
     * and C, where B has child D, the result is [B, C, D]. The elements are managed Realm rows
     * held in a plain ArrayList. The pid/oid links must not form a cycle, or the recursion never
     * ends, and the resulting StackOverflowError is an Error that the callers' catch blocks do not
     * handle. No transaction is opened, so it can run inside a caller's.
     */
    public List<OrganizeTable> getOrg(String pid) {
        List<OrganizeTable> orgTab = new ArrayList<>();
        List<OrganizeTable> organizeList = AppLoader.getInstance().realm.where(OrganizeTable.class)
                .equalTo("pid", pid).findAll();
        orgTab.addAll(organizeList);
        for (int i = 0; i < organizeList.size(); i++) {
            orgTab.addAll(getOrg(organizeList.get(i).getOid()));
        }
        return orgTab;
    }

    /**
     * Deletes every OrganizeTable row; contacts that point to those organizations through org_id
     * are not touched.
     */
    public boolean deleteAllOrganizeItem() {
        boolean issuc = true;
        try {
            AppLoader.getInstance().realm.beginTransaction();
            AppLoader.getInstance().realm.delete(OrganizeTable.class);
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            issuc = false;
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return issuc;
    }

    /**
     * Deletes only the first OrganizeTable row with this oid; its child organizations and their
     * contacts remain. The boolean from deleteFirstFromRealm is ignored, so true means no
     * exception was thrown, not that a row was removed.
     */
    public boolean deleteOrganizeData(String oid) {
        boolean issuc = true;
        try {
            AppLoader.getInstance().realm.beginTransaction();
            AppLoader.getInstance().realm.where(OrganizeTable.class).equalTo("oid", oid).findAll()
                    .deleteFirstFromRealm();
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            issuc = false;
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return issuc;
    }

    /**
     * Writes the given object with insertOrUpdate in its own transaction, returning false if that
     * throws.
     */
    public boolean insertOrganizeData(OrganizeTable orgBean) {
        boolean issuc = true;
        try {
            AppLoader.getInstance().realm.beginTransaction();
            AppLoader.getInstance().realm.insertOrUpdate(orgBean);
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            issuc = false;
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return issuc;
    }

    /**
     * Converts every entity through the OrganizeTable constructor, then hands the whole list to
     * one insertOrUpdate call inside one transaction, so the batch is all-or-nothing: a failure in
     * either the conversion or the write cancels the transaction and nothing is stored.
     */
    public boolean insertOrganizes(List<OrganizeSqlBean.OrganizeSqlEntity> orgBean) {
        boolean issuc = true;
        try {
            AppLoader.getInstance().realm.beginTransaction();
            List<OrganizeTable> orgs = new ArrayList<>();
            for (int i = 0; i < orgBean.size(); i++) {
                OrganizeTable orgTab = new OrganizeTable(orgBean.get(i));
                orgs.add(orgTab);
            }
            AppLoader.getInstance().realm.insertOrUpdate(orgs);
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            issuc = false;
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return issuc;
    }

    /**
     * Returns live RealmResults of every organization without a transaction; the list is backed by
     * the shared Realm and reflects later writes.
     */
    public List<OrganizeTable> getOrganizeAllData() {
        return AppLoader.getInstance().realm.where(OrganizeTable.class).findAll();
    }

    /**
     * Direct children only: rows whose pid equals the argument, without the deeper levels that
     * getOrg adds. On success the list is live RealmResults; if the query throws, the empty
     * ArrayList is returned.
     */
    public List<OrganizeTable> getOrganizeStringOrg(String pid) {
        List<OrganizeTable> orgTab = new ArrayList<>();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            orgTab = AppLoader.getInstance().realm.where(OrganizeTable.class).equalTo("pid", pid).findAll();
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return orgTab;
    }

    /**
     * Builds the TelTable row before the transaction, so a null confSub or info throws
     * NullPointerException straight to the caller instead of returning false. The s argument
     * becomes t_confsid, the value deletTelItem deletes by and that getTel_Sql matches against
     * RecTable.r_recid to find the rows insertRec stored. Start and end times are stored as
     * decimal text, e.g. st 12345L becomes "12345".
     */
    public boolean insertTel(ConfRecordDetail confSub, UserInfo info, String s) {
        TelTable orgTab = new TelTable();
        orgTab.setT_confsid(s);
        orgTab.setT_cleardesc(confSub.cleardesc);
        orgTab.setT_conflogdesc(confSub.conflogdesc);
        orgTab.setT_et(confSub.et + "");
        orgTab.setT_st(confSub.st + "");
        // user_id and t_user_id both receive the same user id; getTel filters on t_user_id.
        orgTab.setUser_id(info.getUser_id());
        orgTab.setT_user_id(info.getUser_id());
        orgTab.setT_avatar(info.getHead_img());
        orgTab.setT_name(info.getTrue_name());
        orgTab.setT_confmastertel(confSub.confmastertel);
        orgTab.setT_call_len(confSub.calllen);
        boolean issuc;
        try {
            AppLoader.getInstance().realm.beginTransaction();
            AppLoader.getInstance().realm.insertOrUpdate(orgTab);
            AppLoader.getInstance().realm.commitTransaction();
            issuc = true;
        } catch (Exception e) {
            e.printStackTrace();
            issuc = false;
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return issuc;
    }

    /**
     * As in insertTel, the row is built outside the try, so null arguments throw to the caller.
     * confsid goes into r_recid, the field getTel_Sql and getRec_Sql match to group sub-records
     * under one conference; st is stored as decimal text.
     */
    public boolean insertRec(ConfRecordSubDetail conf, UserInfo info, String confsid) {
        RecTable telTab = new RecTable();
        telTab.setR_userId(info.getUser_id());
        telTab.setR_user_avatar(info.getHead_img());
        telTab.setR_user_name(info.getTrue_name());
        telTab.setR_conflogdesc(conf.conflogdesc);
        telTab.setR_telno(conf.telno);
        telTab.setR_st(conf.st + "");
        telTab.setR_seqid(conf.seqid);
        telTab.setR_recid(confsid);
        boolean issuc;
        try {
            AppLoader.getInstance().realm.beginTransaction();
            AppLoader.getInstance().realm.insertOrUpdate(telTab);
            AppLoader.getInstance().realm.commitTransaction();
            issuc = true;
        } catch (Exception e) {
            e.printStackTrace();
            issuc = false;
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return issuc;
    }

    /**
     * Returns every TelTable row stored for this user id as live, unsorted RealmResults; if the
     * query throws, the empty ArrayList is returned instead.
     */
    public List<TelTable> getTel(String userID) {
        List<TelTable> telTab = new ArrayList<>();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            telTab = AppLoader.getInstance().realm.where(TelTable.class).equalTo("t_user_id", userID).findAll();
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return telTab;
    }

    /**
     * Rebuilds each stored conference as a TELConfRecordBean: its time strings are parsed back
     * into longs for a new ConfRecordDetail, and the RecTable rows whose r_recid equals that row's
     * t_confsid become its list of RECConfRecordBean sub-records. A string that Long.parseLong
     * cannot read throws NumberFormatException, the catch cancels, and the beans completed before
     * it are still returned.
     */
    public List<TELConfRecordBean> getTel_Sql(String telId) {
        List<TelTable> telTab = new ArrayList<>();
        List<TELConfRecordBean> recBean = new ArrayList<>();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            telTab = AppLoader.getInstance().realm.where(TelTable.class).equalTo("r_recid", telId)
                    .findAll().sort("r_st", Sort.ASCENDING);
            for (int i = 0; i < telTab.size(); i++) {
                TELConfRecordBean telConf = new TELConfRecordBean();
                UserInfo uInfo = new UserInfo();
                String t_confsid = telTab.get(i).getT_confsid();
                String t_cleardesc = telTab.get(i).getT_cleardesc();
                String t_conflogdesc = telTab.get(i).getT_conflogdesc();
                String t_et = telTab.get(i).getT_et();
                String t_st = telTab.get(i).getT_st();
                uInfo.setUser_id(telTab.get(i).getUser_id());
                uInfo.setHead_img(telTab.get(i).getT_avatar());
                uInfo.setTrue_name(telTab.get(i).getT_name());
                String t_confmastertel = telTab.get(i).getT_confmastertel();
                String t_calllen = telTab.get(i).getT_call_len();
                // t_st and t_et hold the text insertTel wrote from confSub.st and confSub.et, so
                // parsing them restores the original long values.
                ConfRecordDetail conf = new ConfRecordDetail(uInfo.getUser_id(), t_confsid, Long
                        .parseLong(t_st), Long.parseLong(t_et), 1, t_confmastertel, t_calllen, t_conflogdesc,
                        t_cleardesc);
                telConf.setConfRec(conf);
                telConf.setInfo(uInfo);
                // r_st holds decimal text, so this ascending sort compares strings: values with
                // the same number of digits come out in numeric order, but "100" sorts before
                // "99".
                List<RecTable> recLists = AppLoader.getInstance().realm.where(RecTable.class).equalTo(
                        "r_recid", t_confsid).findAll().sort("r_st", Sort.ASCENDING);
                List<RECConfRecordBean> recBeans = new ArrayList<>();
                for (int j = 0; j < recLists.size(); j++) {
                    RECConfRecordBean recInfo = new RECConfRecordBean();
                    UserInfo uInfos = new UserInfo();
                    uInfos.setTrue_name(recLists.get(j).getR_user_name());
                    uInfos.setHead_img(recLists.get(j).getR_user_avatar());
                    uInfos.setUser_id(recLists.get(j).getR_userId());
                    String r_conflogdesc = recLists.get(j).getR_conflogdesc();
                    String r_telno = recLists.get(j).getR_telno();
                    String r_seqid = recLists.get(j).getR_seqid();
                    recInfo.setRec_id(recLists.get(j).getR_recid());
                    String r_st = recLists.get(j).getR_st();
                    // Each sub-detail is built from the telId argument and the conference row's
                    // user id held in uInfo, while the sub-record's own user is carried separately
                    // in uInfos.
                    ConfRecordSubDetail confs = new ConfRecordSubDetail(telId, uInfo.getUser_id(), r_seqid,
                            r_telno, Long.parseLong(r_st), r_conflogdesc);
                    recInfo.setConfRec(confs);
                    recInfo.setInfo(uInfos);
                    recBeans.add(recInfo);
                }
                telConf.setConfSub(recBeans);
                recBean.add(telConf);
            }

            // Every read in the loops happens inside one transaction, which is committed only
            // after all beans are built.
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return recBean;
    }

    /**
     * Returns the RecTable rows grouped under telId, those whose r_recid equals it, as live
     * results in ascending string order of r_st; if the query throws, the empty ArrayList is
     * returned.
     */
    public List<RecTable> getRec_Sql(String telId) {
        List<RecTable> telTab = new ArrayList<>();
        try {
            AppLoader.getInstance().realm.beginTransaction();
            telTab = AppLoader.getInstance().realm.where(RecTable.class).equalTo("r_recid", telId)
                    .findAll().sort("r_st", Sort.ASCENDING);
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return telTab;
    }

    /**
     * Removes only the first TelTable row whose t_confsid equals telId; RecTable rows whose
     * r_recid holds the same id are not deleted here. As elsewhere, true means no exception was
     * thrown, not that a row existed.
     */
    public boolean deletTelItem(String telId) {
        boolean issuc = true;
        try {
            AppLoader.getInstance().realm.beginTransaction();
            AppLoader.getInstance().realm.where(TelTable.class).equalTo("t_confsid", telId).findAll().deleteFirstFromRealm();
            AppLoader.getInstance().realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            issuc = false;
            AppLoader.getInstance().realm.cancelTransaction();
        }
        return issuc;
    }
}
