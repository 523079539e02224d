/*
 * Holds the signed-in user's profile as one mutable object. Most fields have a getter and a
 * setter, but permissions, is_modify_pwd and push_type can only be read and sign can only be
 * written. user_moudle carries the user's modules as UserInfoType entries. Because one instance is
 * kept in AppLoader.mUserInfo for the session, a setter call changes what every later reader of
 * that instance sees.
 */
package com.velvitro.smarteducation.bean;

import com.velvitro.smarteducation.db.bean.UserInfoType;

import java.util.List;

/**
 * The signed-in user: the data part of the login reply, kept in AppLoader.mUserInfo.
 */
public class UserInfo {
    /**
     * ChatRobotActivity passes this id to the robot manager as the user's unique id.
     */
    private String user_id;
    private String true_name;
    private String head_img;
    private String nick_name;
    private String login_id;
    /**
     * Held as a plain String with a getter and a setter, as it came in the reply.
     */
    private String login_pwd;
    private String mobile_phone;
    private String telephone;
    private String email;
    private String card_no;
    private String sign_img;
    /**
     * Has a setter but no getter, so once written it is read back only through direct field
     * access.
     */
    private String sign;
    /**
     * sex, status, user_type and permissions are int codes with no values defined here; unset they
     * read 0.
     */
    private int sex;
    private int status;
    private int user_type;
    /**
     * Has no setter, so it keeps the value it was filled with.
     */
    private int permissions;
    private int is_modify_pwd;
    private int push_type;
    /**
     * The getter and setter keep the user_moudle spelling, so renaming either one changes the
     * property name derived from it.
     */
    private List<UserInfoType> user_moudle;

    public List<UserInfoType> getUser_moudle() {
        return user_moudle;
    }

    public void setUser_moudle(List<UserInfoType> user_moudle) {
        this.user_moudle = user_moudle;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getLogin_pwd() {
        return login_pwd;
    }

    public void setLogin_pwd(String login_pwd) {
        this.login_pwd = login_pwd;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getSign_img() {
        return sign_img;
    }

    public void setSign_img(String sign_img) {
        this.sign_img = sign_img;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getPermissions() {
        return permissions;
    }

    public int getIs_modify_pwd() {
        return is_modify_pwd;
    }

    public int getPush_type() {
        return push_type;
    }
}
