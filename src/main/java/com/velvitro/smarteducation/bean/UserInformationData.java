/*
 * Read-only profile of another person, carried as the data of UserInfoData. Unlike UserInfo, it
 * has no login fields, password or module list, and it adds the organisation's id, code and name.
 */
package com.velvitro.smarteducation.bean;

/** One person's information as getuserinformation gives it. */
public class UserInformationData {
    /**
     * With no setters, every value here comes only from filled fields.
     */
    private String user_id;
    private String true_name;
    private String nick_name;
    private String head_img;
    private String mobile_phone;
    private String telephone;
    private String email;
    private String org_id;
    private String org_code;
    private String org_name;
    private String sign_text;
    /**
     * An int code with no values defined here; unset it reads 0.
     */
    private int sex;

    public String getUser_id() {
        return user_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getOrg_code() {
        return org_code;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getSign_text() {
        return sign_text;
    }

    public int getSex() {
        return sex;
    }
}
