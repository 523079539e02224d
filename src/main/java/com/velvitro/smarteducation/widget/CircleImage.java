/*
 * Replaces ImageView's drawing: each draw turns the drawable into a bitmap, builds a shader whose
 * matrix scales the bitmap so its shorter side fills the view's shorter side, centres it, and
 * paints a circle with that shader. Drawables that are not bitmaps are drawn into a new bitmap at
 * their intrinsic size on every draw, and without a usable bitmap or view size plain ImageView
 * drawing is used.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image shown as a circle (a head picture), centre-cropped to the view.
 */
public class CircleImage extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImage(Context context) {
        super(context);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        // Before layout the size is 0, and the super call keeps the view drawing as a plain
        // ImageView.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        // Centre-crop scale: a 200x100 view and a 400x300 bitmap give size 100 and scale 100 /
        // 300, about 0.333, so the bitmap is drawn about 133x100.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        mMatrix.setScale(scale, scale);
        // Centres the scaled bitmap: for the same example x moves (200 - 133.3) / 2, about 33.3,
        // and y moves (100 - 100) / 2 = 0, so the circle at (100, 50) with radius 50 shows the
        // image's middle.
        mMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        // CLAMP repeats edge pixels wherever the circle would reach past the bitmap.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, mPaint);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A bitmap drawable hands back its own bitmap, with nothing drawn.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as plain colours, report -1 and can't be drawn
        // into a bitmap, so null makes onDraw fall back.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
