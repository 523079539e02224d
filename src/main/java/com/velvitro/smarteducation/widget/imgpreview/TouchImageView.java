/*
 * Shows an image fitted into the view and tracks zoom as mScale, measured relative to that fitted
 * size, in one Matrix. Pinch and double tap go through zoom(), while a one-finger drag pans while
 * zoomed; both end in keepInside(), which stops the image from drifting away from the view's edges
 * and updates the onLeftSide and onRightSide flags. A new drawable or a new view size resets
 * everything through fitImage(). A pager can read pagerCanScroll() and the edge flags to decide
 * whether a swipe should move the image or turn the page.
 */
package com.velvitro.smarteducation.widget.imgpreview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and can be zoomed (pinch or double tap, up to 3x) and moved while
 * zoomed. While it is not zoomed the pager may turn the page; while zoomed it may only at the
 * edge the image has been moved to (onLeftSide, onRightSide).
 */
public class TouchImageView extends ImageView {
    /**
     * Upper limit on mScale; the lower limit is 1, the fitted size.
     */
    private static final float MAX_SCALE = 3f;

    /**
     * True when the image's left edge is at, or within 1 px of, the view's left edge, so a swipe
     * to the right has no image left to reveal.
     */
    public boolean onLeftSide = true;
    public boolean onRightSide = true;
    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    private float mLastX;
    private float mLastY;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap has been ruled out, so a double tap never also
                // counts as a click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap on a zoomed image goes back to the fit, and on a fitted image zooms
                // to 2x at the tap; for example, at mScale 2.5 the factor is 0.4, which brings the
                // scale back to 1.
                zoom(mScale > 1f ? 1f / mScale : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    /** True while the image is not zoomed, so a swipe turns the page. */
    public boolean pagerCanScroll() {
        return mScale <= 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new image is refitted and unzoomed.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change in view size also refits, since the fit depends on the view's width and height.
        fitImage();
    }

    /** Shows the whole image centred in the view, not zoomed. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        mScale = 1f;
        onLeftSide = onRightSide = true;
        mMatrix.reset();
        // Before layout the width is 0, and a drawable with no intrinsic size reports -1, so in
        // those cases the matrix is left as identity.
        if (drawable != null && getWidth() > 0 && drawable.getIntrinsicWidth() > 0) {
            RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // CENTER keeps the aspect ratio and centres the image; for example, a 2000x1000 image
            // in a 1000x1000 view is drawn at 1000x500, starting 250 px from the top.
            mMatrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // The clamped scale is worked out first, and the factor is then corrected so the matrix
        // gets only the change that was allowed; for example, at mScale 2.5 a factor of 1.5 would
        // give 3.75, which clamps to 3, so the factor applied is 1.2.
        float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = scale / mScale;
        mScale = scale;
        // Scaling around the focus keeps the point under the fingers still on screen.
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepInside();
    }

    /** Keeps the image over the view and notes which edges it touches. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // When the image is narrower than the view it is centred; when wider, any gap at the left
        // or right edge is closed by shifting the image so that edge lines up with the view.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        // The same rule applies vertically.
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        // The 1 px margin absorbs rounding in the float matrix, so an edge that lines up is still
        // counted as reached.
        onLeftSide = rect.left + dx >= -1;
        onRightSide = rect.right + dx <= getWidth() + 1;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinches, taps and double taps are all recognised
        // alongside the drag handling below.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning only happens while zoomed and not mid-pinch, so a pinch does not also
                // drag the image.
                if (mScale > 1f && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepInside();
                }
                // The last position is updated on every move, so each pan step is only the
                // distance since the previous event.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        // Claiming every event keeps the whole gesture coming to this view.
        return true;
    }
}
