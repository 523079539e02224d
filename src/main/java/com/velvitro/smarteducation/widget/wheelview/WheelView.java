/*
 * Draws five rows of adapter items centred on the current one, with two lines framing the middle
 * row. A vertical drag moves the current item one step for each item height dragged, and a tap
 * with no drag picks the row tapped. Every change goes through setCurrentItem, which clamps the
 * index and notifies the changing listeners only when the item really changes; scrolling and
 * clicking listeners are told about drags and taps.
 */
package com.velvitro.smarteducation.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the current one in the middle, its neighbours above and below. Dragging turns
 * it one item per item height; a tap on a row chooses that row.
 */
public class WheelView extends View {
    /**
     * An odd count keeps the current item in the exact middle row, index 2.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private float mLastY;
    private float mDownY;
    private boolean mScrolling;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // A row is 36 dp tall; for example, at density 2 that is 72 px.
        mItemHeight = (int) (36 * density);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // When a new adapter has fewer items, the current item is pulled back to the last one,
        // which also notifies the changing listeners.
        if (mCurrentItem >= adapter.getItemsCount()) {
            setCurrentItem(adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Chooses an item (clamped to the adapter's range) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // An index outside the range is clamped, and nothing is notified if the clamped index is
        // already current.
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The wanted height is five rows, adjusted to what the parent allows.
        setMeasuredDimension(width, resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        int middle = VISIBLE_ITEMS / 2;
        // The five rows are centred vertically when the view is taller or shorter than they need.
        int top = (getHeight() - mItemHeight * VISIBLE_ITEMS) / 2;
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            int index = mCurrentItem - middle + row;
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            mPaint.setColor(row == middle ? Color.BLACK : Color.GRAY);
            // The ascent is negative, so this baseline centres the text's height within its row.
            float y = top + row * mItemHeight + (mItemHeight - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, y, mPaint);
        }
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, top + middle * mItemHeight, getWidth(), top + middle * mItemHeight, mPaint);
        canvas.drawLine(0, top + (middle + 1) * mItemHeight, getWidth(), top + (middle + 1) * mItemHeight, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                // Stops the parent from taking over a vertical drag partway through.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag counts as scrolling only after it passes a quarter of an item height,
                // which is 18 px at density 2; a smaller movement is still treated as a tap on
                // release.
                if (!mScrolling && Math.abs(event.getY() - mDownY) > mItemHeight / 4f) {
                    mScrolling = true;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Dragging up gives positive steps, which move to later items; the cast truncates
                // toward zero, so only whole item heights count.
                int steps = (int) ((mLastY - event.getY()) / mItemHeight);
                if (steps != 0) {
                    // Only the whole steps are taken off mLastY, so the remainder carries over;
                    // for example, a 150 px drag with 72 px rows moves 2 items and keeps 6 px for
                    // the next move.
                    mLastY -= steps * mItemHeight;
                    setCurrentItem(mCurrentItem + steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else {
                    // On a tap with no drag, the row is worked out from the touch position; with
                    // the rows filling the view, a tap in the top row picks the item two before
                    // the current one.
                    int top = (getHeight() - mItemHeight * VISIBLE_ITEMS) / 2;
                    int index = mCurrentItem - VISIBLE_ITEMS / 2 + (int) ((event.getY() - top) / mItemHeight);
                    if (index >= 0 && index < mAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : mClickingListeners) {
                            // Clicking listeners are told before the item changes, so they see the
                            // old current item.
                            listener.onItemClicked(this, index);
                        }
                        setCurrentItem(index);
                    }
                }
                break;
        }
        return true;
    }
}
