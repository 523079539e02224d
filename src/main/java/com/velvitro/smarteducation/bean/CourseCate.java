/*
 * Category node extending BaseChildren with a list of BaseChildren children; since a CourseCate is
 * itself a BaseChildren, that list can hold further CourseCate objects and nest categories to any
 * depth.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * 教学计划分类列表
 */
public class CourseCate extends BaseChildren{
    private List<BaseChildren> children;

    public List<BaseChildren> getChildren() {
        return children;
    }

    public void setChildren(List<BaseChildren> children) {
        this.children = children;
    }
}
