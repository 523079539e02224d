/*
 * Item-list dialog callback: item clicks must be handled, and bottom-button clicks are optional.
 */
package com.velvitro.smarteducation.util.dialogutils;

public abstract class MyItemDialogListener {
    public abstract void onItemClick(String item, int position);

    public void onBottomBtnClick() {
    }
}
