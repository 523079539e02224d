/*
 * Getter-only record with no setters or constructor, so its values come only from reflection-based
 * parsing.
 */
package com.velvitro.smarteducation.bean;

/**
 * A form field that an appointment kind asks for (Reserve.elementList): its key, label, whether it
 * is required (1), its data and form type and its longest length (0: no limit).
 */
public class AppointTemplate {
    private String name;
    private String label;
    /**
     * required is an int flag: an unset value reads 0, which is not the required value 1.
     */
    private int required;
    private String dataType;
    private String formType;
    /**
     * An unset maxLength reads 0, the no-limit value.
     */
    private int maxLength;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public int getRequired() {
        return required;
    }

    public String getDataType() {
        return dataType;
    }

    public String getFormType() {
        return formType;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
