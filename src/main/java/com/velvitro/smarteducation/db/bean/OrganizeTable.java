/*
 * Realm model for one node of the organization tree, keyed by oid and linked to its parent through
 * pid. The second constructor copies one parsed OrganizeSqlEntity field by field, mapping its
 * org_id, org_name, org_code, user_ordertype, order and parent_id onto the fields here.
 */
package com.velvitro.smarteducation.db.bean;

import com.velvitro.smarteducation.bean.OrganizeSqlBean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;

public class OrganizeTable extends RealmObject implements Serializable{
    /**
     * Realm rejects a second object with an existing oid when it is inserted as new;
     * copyToRealmOrUpdate replaces the stored one instead.
     */
    @PrimaryKey
    public String oid;
    @Required
    public String code;
    public String name;
    public String pid;
    /**
     * Required and stored as text, so sorting by org_order compares characters, and 10 comes
     * before 9.
     */
    @Required
    public String org_order;
    public String ordertype;

    public OrganizeTable(){}
    public OrganizeTable(OrganizeSqlBean.OrganizeSqlEntity orgBean){
        setOid(orgBean.getOrg_id());
        setName(orgBean.getOrg_name());
        setCode(orgBean.getOrg_code());
        setOrdertype(orgBean.getUser_ordertype());
        setOrg_order(orgBean.getOrder());
        setPid(orgBean.getParent_id());
    }




    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getOrg_order() {
        return org_order;
    }

    public void setOrg_order(String org_order) {
        this.org_order = org_order;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }
}
