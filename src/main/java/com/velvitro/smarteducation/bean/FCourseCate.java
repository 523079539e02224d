/*
 * Adds a list of CourseCate children to BaseChildren, storing and returning the list exactly as
 * given.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

public class FCourseCate extends BaseChildren{

    private List<CourseCate> children;
    public List<CourseCate> getChildren() {
        return children;
    }

    public void setChildren(List<CourseCate> children) {
        this.children = children;
    }
}
