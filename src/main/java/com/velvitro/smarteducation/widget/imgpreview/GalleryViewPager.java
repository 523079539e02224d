/*
 * Pages images sideways while letting the current zoomable image keep the drags it can still use.
 * Both touch handlers measure the horizontal drag from the last down point. They pass the event to
 * the pager only when mCurrentView allows pager scrolling, or when the image sits at an edge and
 * the drag heads toward the neighbouring page. mCurrentView must be set before any touch arrives.
 */
package com.velvitro.smarteducation.widget.imgpreview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
    public TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * First-pointer position recorded at ACTION_DOWN; move and up events are measured against it.
     */
    PointF last;

    /**
     * Returns {dx, dy} from the down point for move and up events, and null for any other action.
     * Example: a down at x 300 followed by a move to x 250 gives dx -50, a leftward drag.
     */
    private float[] handleMotionEvent(MotionEvent event) {
        float[] difference = null;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new PointF(event.getX(0), event.getY(0));
                difference = new float[]{curr.x - last.x, curr.y - last.y};
                break;
        }

        return difference;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_UP is always handed to the pager here, before the checks below run.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
        }
        float[] difference = handleMotionEvent(ev);

        // 当前view可以滑动，请求分发到ViewPager
        if (mCurrentView.pagerCanScroll()) {
            return super.onTouchEvent(ev);
        } else if (difference != null && mCurrentView.onRightSide && difference[0] < 0) {
            return super.onTouchEvent(ev);
        } else if (difference != null && mCurrentView.onLeftSide && difference[0] > 0) {
            return super.onTouchEvent(ev);
        } else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            try {
                // An IllegalArgumentException from the pager is printed and ignored here.
                super.onInterceptTouchEvent(ev);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        float[] difference = handleMotionEvent(ev);

        // 当前view可以滑动，请求分发到ViewPager
        if (mCurrentView.pagerCanScroll()) {
            try {
                return super.onInterceptTouchEvent(ev);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
                return false;
            }
        } else if (difference != null && mCurrentView.onRightSide && difference[0] < 0) {
            return super.onInterceptTouchEvent(ev);
        } else if (difference != null && mCurrentView.onLeftSide && difference[0] > 0) {
            return super.onInterceptTouchEvent(ev);
        } else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }
}
