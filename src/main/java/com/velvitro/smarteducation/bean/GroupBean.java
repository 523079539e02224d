/*
 * Wraps an int code, a message, an is_encrypt int and one GroupEntity as data. No method checks
 * the code or acts on is_encrypt, so callers must interpret them before trusting data, which is
 * null until set.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

public class GroupBean implements Serializable {

    private int code;
    private String msg;
    private int is_encrypt;
    private GroupEntity data;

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

    public GroupEntity getData() {
        return data;
    }

    public void setData(GroupEntity data) {
        this.data = data;
    }

    /**
     * An inner class, so each GroupEntity holds its enclosing GroupBean, and serializing it also
     * writes that bean.
     */
    public class GroupEntity implements Serializable {
        private String group_name;
        private String groupimg;
        private int is_group;
        private String source_id;

        /**
         * Returns the int flag under the name is_group() rather than getIs_group, so
         * JavaBeans-style tools do not pair it with setIs_group.
         */
        public int is_group() {
            return is_group;
        }

        public void setIs_group(int is_group) {
            this.is_group = is_group;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroupimg() {
            return groupimg;
        }

        public void setGroupimg(String groupimg) {
            this.groupimg = groupimg;
        }
    }
}
