/*
 * Holds the last drop-down pick in one shared object that any code in the process can read or
 * write.
 */
package com.velvitro.smarteducation.widget.filter.entity;

/**
 * The filter last picked in a drop-down menu: which tab and the title picked.
 */
public class FilterUrl {
    /**
     * Created eagerly, so instance() never returns null.
     */
    private static final FilterUrl INSTANCE = new FilterUrl();

    public int position;
    public String positionTitle;

    public static FilterUrl instance() {
        return INSTANCE;
    }
}
