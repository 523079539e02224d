package com.velvitro.smarteducation.db.bean;

/** One of the user's workspace modules (user_moudle of the login reply): its code, its name as Const.table_texts gives it, and status "1" when shown. */
public class UserInfoType {
    private String moudle_code;
    private String moudle_name;
    private String status;

    public String getMoudle_code() {
        return moudle_code;
    }

    public void setMoudle_code(String moudle_code) {
        this.moudle_code = moudle_code;
    }

    public String getMoudle_name() {
        return moudle_name;
    }

    public void setMoudle_name(String moudle_name) {
        this.moudle_name = moudle_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
