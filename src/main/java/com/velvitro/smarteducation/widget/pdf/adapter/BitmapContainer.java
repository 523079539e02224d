/*
 * Holds bitmaps by page number, and removes one page or all of them.
 */
package com.velvitro.smarteducation.widget.pdf.adapter;

import android.graphics.Bitmap;

public interface BitmapContainer {
    void remove(int page);
    void clear();
    Bitmap get(int page);
}
