package com.velvitro.smarteducation.widget.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies the title and popup view for each filter menu position. There is one entry for each
 * position counted by getMenuCount().
 */
public interface MenuAdapter {

    /**
     * 菜单的总个数
     */
    int getMenuCount();

    /**
     * 每个菜单上面的标题
     * @param position
     */
    String getMenuTitle(int position);

    /**
     * 自定义弹出View
     * @param position
     * 你可以通过position的不同自定义不同的view,达到菜单与自定义View差异化，解耦的目的
     */
    View getView(int position, FrameLayout parentContainer);

    /**
     * 设置view的下边margin
     * @param position
     */
    int getBottomMargin(int position);
}
