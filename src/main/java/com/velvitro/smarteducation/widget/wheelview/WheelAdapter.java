/*
 * Text-based wheel data source giving the item count, item strings and maximum length.
 */
package com.velvitro.smarteducation.widget.wheelview;

/**
 * wheel adapter 接口类，封装了getItem(),getItemsCount()
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
