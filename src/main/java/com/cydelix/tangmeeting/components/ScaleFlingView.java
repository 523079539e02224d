/*
 * Wraps one image view in a frame and feeds every touch to a gesture detector. Single and double
 * taps go to the click listener, and drags move the image through its translation while gestures
 * are on. The picture's size, given by setDrawableSize, lets updateImageViewLayoutParams fit the
 * image centred in an area without stretching it. reFixTrans undoes any drag.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tang.gnettangsdk.WhiteboardBaseView;

/**
 * Holds the annotation layer over the shared screen: an image view sized to the screen's picture, which can be
 * dragged when gestures are on; taps go to the listener.
 */
public class ScaleFlingView extends FrameLayout {
    public interface OnClickListener {
        void onSingleClick();

        void onDoubleClick();
    }

    private final ImageView imageView;
    private final GestureDetector detector;
    private WhiteboardBaseView slide;
    private OnClickListener clickListener;
    private boolean gestureEnabled;
    private int drawableWidth;
    private int drawableHeight;

    public ScaleFlingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView);
        // onSingleTapConfirmed fires only once the double-tap wait has passed, so a double tap
        // reaches the listener as onDoubleClick alone, never as two single clicks.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onSingleClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onDoubleClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (gestureEnabled) {
                    imageView.setTranslationX(imageView.getTranslationX() - dx);
                    imageView.setTranslationY(imageView.getTranslationY() - dy);
                }
                // Returning false while gestures are off leaves the drag unhandled.
                return gestureEnabled;
            }
        });
    }

    public void setSlide(WhiteboardBaseView slide) {
        this.slide = slide;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public void setDrawableSize(int width, int height) {
        drawableWidth = width;
        drawableHeight = height;
    }

    /** Puts the picture back in place after it was dragged. */
    public void reFixTrans() {
        imageView.setTranslationX(0);
        imageView.setTranslationY(0);
    }

    /** Fits the picture (kept in proportion) into the given area. */
    public void updateImageViewLayoutParams(float width, float height) {
        int w = (int) width;
        int h = (int) height;
        // Without a known picture size, the image simply takes the whole area.
        if (drawableWidth > 0 && drawableHeight > 0) {
            // Example: a 1600x900 picture in a 1080x1920 area gives min(0.675, 2.13) = 0.675, so
            // the image is 1080x607, centred, with bands above and below.
            float scale = Math.min(width / drawableWidth, height / drawableHeight);
            w = (int) (drawableWidth * scale);
            h = (int) (drawableHeight * scale);
        }
        LayoutParams lp = new LayoutParams(w, h);
        lp.gravity = android.view.Gravity.CENTER;
        imageView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Claiming every event, the down included, keeps the whole gesture coming to this view,
        // which the detector needs to see taps and drags.
        return true;
    }
}
