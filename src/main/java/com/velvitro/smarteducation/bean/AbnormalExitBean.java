/*
 * Plain mutable record of a reply. It carries its own code and msg rather than PublicEntity's,
 * plus an is_encrypt flag and a nested Data account. Both it and Data are Serializable, so the
 * whole reply, account and password included, can go into an intent as one extra.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/** getabnormalexit's answer: the meeting the user left unfinished (an empty user_id when none), kept in the intent that rejoins it. */
public class AbnormalExitBean implements Serializable {
    private int code;
    private String msg;
    /**
     * Kept as an int and never read here; it is 0 when unset.
     */
    private int is_encrypt;
    /**
     * Data must stay Serializable, or serializing this reply throws NotSerializableException.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIs_encrypt() {
        return is_encrypt;
    }

    public void setIs_encrypt(int is_encrypt) {
        this.is_encrypt = is_encrypt;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** The account the meeting runs on; host_status non-zero when the user hosts it. */
    public static class Data implements Serializable {
        private String user_id;
        private String register_account;
        private String password;
        /**
         * host_status is an int, so an unset value reads 0, the same as not hosting.
         */
        private int host_status;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getRegister_account() {
            return register_account;
        }

        public void setRegister_account(String register_account) {
            this.register_account = register_account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getHost_status() {
            return host_status;
        }

        public void setHost_status(int host_status) {
            this.host_status = host_status;
        }
    }
}
