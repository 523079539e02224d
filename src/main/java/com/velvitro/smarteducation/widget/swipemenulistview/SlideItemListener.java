package com.velvitro.smarteducation.widget.swipemenulistview;

/**
 * Callbacks for a list item's slide menu opening or closing.
 */
public interface SlideItemListener {

    /**
     * 菜单打开
     *
     * @param position
     * @param direct
     */
    public void onOpend(int position, boolean direct);
    /**
     * 菜单关闭
     *
     * @param position
     * @param direct
     */
    public void onClosed(int position, boolean direct);

}
