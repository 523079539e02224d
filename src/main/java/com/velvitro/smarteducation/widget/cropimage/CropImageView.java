/*
 * setDrawable stores the bitmap and places a centred frame. onDraw scales the whole picture to fit
 * the view and draws the frame in the picture's coordinates. onTouchEvent moves the frame by the
 * finger's travel, converted to picture pixels and clamped to the picture. getCropImage cuts the
 * frame's pixels out of the original bitmap, so setDrawable must run first.
 */
package com.velvitro.smarteducation.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted in the view with a crop frame over it. The frame has the shape of the
 * size given with the picture, as large as that size or the picture allows; a finger drags it
 * within the picture. getCropImage gives the part of the picture under the frame.
 */
public class CropImageView extends View {
    private Bitmap bitmap;
    /** The frame, in the picture's pixels. */
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint();
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
    }

    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        // The drawable must be a BitmapDrawable, or the cast throws.
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The ratio shrinks the crop size to fit but never enlarges it. An 800 by 600 picture with
        // a 400 by 400 size gives min(1, 2, 1.5) = 1, a 400 by 400 frame at (200, 100); a 300 by
        // 600 picture gives 0.75, a 300 by 300 frame at (0, 150).
        float ratio = Math.min(1.0f, Math.min((float) bitmap.getWidth() / cropWidth, (float) bitmap.getHeight() / cropHeight));
        float width = cropWidth * ratio;
        float height = cropHeight * ratio;
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        frame.set(left, top, left + width, top + height);
        invalidate();
    }

    /** The view's pixels per picture pixel. */
    private float scale() {
        // Fits the whole picture in the view: a 400 by 400 view with an 800 by 600 picture gives
        // min(0.5, 0.667) = 0.5.
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a picture is set or before the view has been laid out, which
        // would give a zero scale.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = scale();
        canvas.save();
        // Centres the scaled picture; in the example above it becomes 400 by 300 and is moved down
        // by 50.
        canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Drawn in picture coordinates under the scale, so the 4 px stroke shows as 2 px at a
        // scale of 0.5.
        canvas.drawRect(frame, framePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float scale = scale();
            // The finger's travel in view pixels is divided by the scale, then clamped so the
            // frame's edges stay on the picture: with left at 200 and a 500 px drag to the left at
            // scale 0.5, -1000 becomes -200.
            float dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, (event.getX() - lastX) / scale));
            float dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, (event.getY() - lastY) / scale));
            frame.offset(dx, dy);
            invalidate();
        }
        // Updated on every event, down included, so each move is measured from the last position;
        // a touch anywhere in the view moves the frame.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** The part of the picture under the frame. */
    public Bitmap getCropImage() {
        Rect crop = new Rect();
        // Rounded to whole pixels and kept inside the picture's bounds before createBitmap, which
        // needs a region that lies within the bitmap.
        frame.round(crop);
        crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }
}
