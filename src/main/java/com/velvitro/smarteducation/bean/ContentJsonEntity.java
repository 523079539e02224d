/*
 * Serializable holder for one contact-directory change: a version number, the directory type and
 * operation code, and lists of organisation and user entries.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

public class ContentJsonEntity implements Serializable {

    /**
     * Version, type and operation are stored as given; the listed codes are not checked here, and
     * dml_type is a String, so comparisons must be on text such as "I".
     */
    private int version;              //版本号
    private int address_type;         //通讯录类型  0为公司  1为个人  2为集团
    private String dml_type;          //操作  I为新增 D 为删除 U修改

    /**
     * Both lists are null until set; as fields of a Serializable class, their contents must be
     * serializable too when the object is written out.
     */
    private List<OrgJsonEntity> org_object;
    private List<UserInfoJsonEntity> user_object;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getAddress_type() {
        return address_type;
    }

    public void setAddress_type(int address_type) {
        this.address_type = address_type;
    }

    public String getDml_type() {
        return dml_type;
    }

    public void setDml_type(String dml_type) {
        this.dml_type = dml_type;
    }

    public List<OrgJsonEntity> getOrg_object() {
        return org_object;
    }

    public void setOrg_object(List<OrgJsonEntity> org_object) {
        this.org_object = org_object;
    }

    public List<UserInfoJsonEntity> getUser_object() {
        return user_object;
    }

    public void setUser_object(List<UserInfoJsonEntity> user_object) {
        this.user_object = user_object;
    }
}
