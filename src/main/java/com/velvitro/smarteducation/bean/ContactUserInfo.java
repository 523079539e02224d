/*
 * Mutable record that joins a person's directory details, such as ids, names, picture, department,
 * phone numbers and sort keys, with six ints of phone-conference state. Every field has a getter
 * and setter except mSelect, a public flag set directly. It is Serializable, so the whole record,
 * call state included, is written out whenever the object is serialized.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A person picked from the contacts, with the states a phone conference keeps of them; mSelect marks a row ticked in a list.
 */
public class ContactUserInfo implements Serializable {
    /**
     * Public with no accessor and not transient: it starts false, and a serialized copy keeps
     * whatever tick it had.
     */
    public boolean mSelect;
    /**
     * id and login_id are two separate strings; code that matches people must compare the same one
     * on both sides.
     */
    private String id;
    private String login_id;
    private String name;
    private String nick_name;
    private String avatar;
    private String department;
    private String email;
    /**
     * initial and pingyin are set independently; nothing here derives one from the other, so they
     * can disagree if only one is updated.
     */
    private String initial;
    /**
     * is_collect is an int flag that reads 0 until set.
     */
    private int is_collect;
    /**
     * mobile_phone and telephone are separate numbers; either can be null while the other is set.
     */
    private String mobile_phone;
    private String pingyin;
    private String telephone;
    /**
     * phonetype through stateCommunication hold call state. Each starts at 0 and changes only
     * through its setter or by parsing, so a freshly built contact reads 0 in all six until
     * something sets them.
     */
    private int phonetype;
    private int activetalker;
    private int callstate;
    private int speakstate;
    private int stateID;
    private int stateCommunication;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(int phonetype) {
        this.phonetype = phonetype;
    }

    public int getActivetalker() {
        return activetalker;
    }

    public void setActivetalker(int activetalker) {
        this.activetalker = activetalker;
    }

    public int getCallstate() {
        return callstate;
    }

    public void setCallstate(int callstate) {
        this.callstate = callstate;
    }

    public int getSpeakstate() {
        return speakstate;
    }

    public void setSpeakstate(int speakstate) {
        this.speakstate = speakstate;
    }

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public int getStateCommunication() {
        return stateCommunication;
    }

    public void setStateCommunication(int stateCommunication) {
        this.stateCommunication = stateCommunication;
    }
}
