/*
 * An immutable holder of three ints. PopupMenu.show passes titleRes to setText and uses iconRes as
 * the row's left drawable, and the listener gets the whole item back.
 */
package com.velvitro.smarteducation.widget;

/**
 * One entry of a PopupMenu: the id the screen tells it by, its title and icon.
 */
public class MenuItem {
    private final int itemId;
    private final int titleRes;
    private final int iconRes;

    public MenuItem(int itemId, int titleRes, int iconRes) {
        this.itemId = itemId;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int getItemId() {
        return itemId;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
