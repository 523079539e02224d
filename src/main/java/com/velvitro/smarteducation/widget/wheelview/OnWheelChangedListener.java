/*
 * Listener given a wheel's old and new values when it changes.
 */
package com.velvitro.smarteducation.widget.wheelview;

/**
 *	接口，滚轮改变的监听者
 */
public interface OnWheelChangedListener {
    
    void onChanged(WheelView wheel, int oldValue, int newValue);
    
}
