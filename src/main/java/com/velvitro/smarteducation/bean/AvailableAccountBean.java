/*
 * Typed reply that fixes PublicEntity's data to Data, named by its full class name instead of an
 * import. Every field of Data is a string with a getter and setter.
 */
package com.velvitro.smarteducation.bean;

/** getavailableaccount's answer: a video-meeting account lent to the user, with the meeting ID (join_password) and the host's password. */
public class AvailableAccountBean extends com.velvitro.smarteducation.base.PublicEntity<AvailableAccountBean.Data> {
    /** The account. */
    public static class Data {
        /**
         * Unlike AbnormalExitBean.Data, this Data is not Serializable, so it cannot go whole into
         * an intent as a Serializable extra.
         */
        private String user_id;
        private String register_account;
        private String join_password;
        /**
         * host_password and join_password are separate strings; nothing here ties one to the
         * other.
         */
        private String host_password;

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

        public String getJoin_password() {
            return join_password;
        }

        public void setJoin_password(String join_password) {
            this.join_password = join_password;
        }

        public String getHost_password() {
            return host_password;
        }

        public void setHost_password(String host_password) {
            this.host_password = host_password;
        }
    }
}
