/*
 * Listener told which item index was clicked on a given wheel.
 */
package com.velvitro.smarteducation.widget.wheelview;

/**
 *	接口，滚轮点击的监听者
 */
public interface OnWheelClickedListener {
    
    void onItemClicked(WheelView wheel, int itemIndex);
    
}
