/*
 * Holds only the list of Absent rows, by reference and null until set; serializing the form
 * serializes each row too, so Absent must be Serializable.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The leave rows of a leave request.
 */
public class AbsentForm implements Serializable {
    private List<Absent> absents;

    public List<Absent> getAbsents() {
        return absents;
    }

    public void setAbsents(List<Absent> absents) {
        this.absents = absents;
    }
}
