/*
 * Callback that delivers the updated time as a string after a change.
 */
package com.velvitro.smarteducation.widget.wheelview;

/**
 * 在时间改变之后的触发的事件，返回最新的时间
 */
public interface OnTimeChange {
    void OnTimeChange(String time);
}
