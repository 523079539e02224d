/*
 * Models a sign-in history response as three levels: a status code, message and encryption flag at
 * the top, then one SignedJsonEntity per day, then that day's SignedEntity records. The classes
 * hold data only, and every getter and setter reads or stores its field directly.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

public class SignedJsonBean implements Serializable {

	private int code;
	private String msg;
    /**
     * Starts at 0 and keeps that value unless setIs_encrypt or a deserializer assigns it.
     */
    private int is_encrypt=0;
    /**
     * Has no default list, so it stays null until set and callers must null-check before
     * iterating.
     */
    private List<SignedJsonEntity>data;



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

    public List<SignedJsonEntity> getData() {
        return data;
    }

    public void setData(List<SignedJsonEntity> data) {
        this.data = data;
    }

    /**
     * Static nested, so a day entry can be built without a SignedJsonBean instance; sign_list is
     * likewise null until set.
     */
    public static class SignedJsonEntity implements Serializable {

        private String sign_day;
        private int holi_flag;
        private int signstate;
        private List<SignedEntity>sign_list;

        public String getSign_day() {
            return sign_day;
        }

        public void setSign_day(String sign_day) {
            this.sign_day = sign_day;
        }

        public int getHoli_flag() {
            return holi_flag;
        }

        public void setHoli_flag(int holi_flag) {
            this.holi_flag = holi_flag;
        }

        public int getSignstate() {
            return signstate;
        }

        public void setSignstate(int signstate) {
            this.signstate = signstate;
        }

        public List<SignedEntity> getSign_list() {
            return sign_list;
        }

        public void setSign_list(List<SignedEntity> sign_list) {
            this.sign_list = sign_list;
        }
    }

    /**
     * Non-static inner class: each instance holds a reference to an enclosing SignedJsonBean, so
     * constructing one needs an outer instance, and Java serialization of a record writes that
     * outer bean along with it.
     */
    public class SignedEntity implements Serializable {
        private String sign_time;
        private int type;
        private int is_abnormal;
        private String address;

        public String getSign_time() {
            return sign_time;
        }

        public void setSign_time(String sign_time) {
            this.sign_time = sign_time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIs_abnormal() {
            return is_abnormal;
        }

        public void setIs_abnormal(int is_abnormal) {
            this.is_abnormal = is_abnormal;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
