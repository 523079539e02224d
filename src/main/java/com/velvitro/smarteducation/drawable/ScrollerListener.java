/*
 * Two callbacks, each handed a RectF: one for the viewport and one for the canvas.
 */
package com.velvitro.smarteducation.drawable;

import android.graphics.RectF;

public interface ScrollerListener {
    void onViewPortChange(RectF viewportRect);
    void onCanvasChanged(RectF canvasRect);

}
