/*
 * CanvasLogger whose log method ignores all four arguments and returns at once.
 */
package com.velvitro.smarteducation.drawable;

import android.graphics.Canvas;
import android.graphics.RectF;

public class NullCanvasLogger implements CanvasLogger {

    @Override
    public void log(Canvas canvas, RectF canvasRect, RectF viewportRect, float scale) {}

}
