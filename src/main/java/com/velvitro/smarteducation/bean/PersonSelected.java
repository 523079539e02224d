/*
 * One selectable entry that is either an organization or a person, as given by CHOOSETYPE, with a
 * name, id and avatar. It also holds audit and read statuses and three display flags: show_delete
 * and show_add_image start true and isShowall starts false.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

public class PersonSelected implements Serializable {
    public static final String ORGNIZITON_AVATAR = "##";
    public enum CHOOSETYPE {
        ORGINZATION,
        PERSON
    }

    /**
     * Fixed at 1L, so serialized objects stay readable after compatible class changes. The enum
     * field is serialized by constant name, so renaming ORGINZATION or PERSON breaks reading older
     * data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A String, while read_status next to it is an int.
     */
    private String audit_status;
    private int read_status;
    /**
     * Null until set, so callers must handle an entry with no type.
     */
    private CHOOSETYPE type;
    private String name;
    private String id;
    private String avatar;
    /**
     * An int kept apart from type; nothing here derives one from the other.
     */
    private int intType;
    private boolean isShowall = false;

    /**
     * Both default to true, so a new entry shows these options unless a caller turns them off.
     */
    private boolean show_delete = true;
    private boolean show_add_image = true;

    public int getIntType() {
        return intType;
    }

    public void setIntType(int intType) {
        this.intType = intType;
    }

    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }
    public CHOOSETYPE getType() {
        return type;
    }

    public void setType(CHOOSETYPE type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isShowall() {
        return isShowall;
    }

    public void setShowall(boolean showall) {
        isShowall = showall;
    }

    public boolean isShow_delete() {
        return show_delete;
    }

    public void setShow_delete(boolean isShow) {
        this.show_delete = isShow;
    }

    public boolean isShow_add_image() {
        return show_add_image;
    }

    public void setShow_add_image(boolean show_add_image) {
        this.show_add_image = show_add_image;
    }
}
