/*
 * Contract for logging a draw pass: the canvas, the canvas and viewport rectangles, and the scale.
 */
package com.velvitro.smarteducation.drawable;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface CanvasLogger {

    void log(final Canvas canvas, final RectF canvasRect,
             final RectF viewportRect, final float scale);

}
