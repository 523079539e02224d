/*
 * Listener notified when a wheel's scrolling starts and when it finishes.
 */
package com.velvitro.smarteducation.widget.wheelview;

/**
 *	接口，滚轮滚动的监听者
 */
public interface OnWheelScrollListener {
    
    
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
