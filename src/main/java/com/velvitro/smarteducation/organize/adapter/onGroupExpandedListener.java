/*
 * Callback carrying the position of a group that has been expanded.
 */
package com.velvitro.smarteducation.organize.adapter;

public interface onGroupExpandedListener {
    void onGroupExpanded(int groupPosition);
}
