/*
 * Grows a header row as the list is pulled down at the top and counts upward pull at the bottom,
 * both damped by OFFSET_RADIO. On release, a pull past PULL_DISTANCE starts a refresh or a load
 * and calls the listener. mPullRefreshing and mPullLoading block new pulls until the screen calls
 * stopRefresh or stopLoadMore. The footer text follows mFooterState through setFooterState, and
 * every touch event still reaches ListView, so normal scrolling goes on.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

/**
 * A list that refreshes when pulled down past its header and loads more when pulled up past its
 * footer (or when the footer is tapped). The header row is always there, so data rows start at
 * position 1; the footer is there while loading more is enabled.
 */
public class XListView extends ListView {
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;
    /** pull distance, in pixels, that starts a refresh or a load */
    private static final int PULL_DISTANCE = 60;
    /**
     * Divisor for finger movement: the header grows by the finger's travel divided by 1.8.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    private TextView mHeaderView;
    final TextView mFooterView;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mFooterAdded;
    int mFooterState = STATE_NORMAL;
    /**
     * -1 means no gesture position is known yet; the first event of a gesture sets it.
     */
    private float mLastY = -1;
    private int mHeaderHeight;
    /** upward pull, in pixels, gathered over the current gesture */
    private float mFooterPull;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText(R.string.xlistview_header_hint_normal);
        // The header starts at zero height, so it takes no room until pulled.
        setHeaderHeight(0);
        // Not selectable, so it never reacts as a data row.
        addHeaderView(mHeaderView, null, false);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterView.setPadding(0, pad, 0, pad);
        // Tapping the footer loads more in the same way a pull does, subject to the same checks.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setFooterState(STATE_NORMAL);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // mFooterAdded guards adding and removing, so repeated calls with the same value never add
        // the footer twice.
        if (enable && !mFooterAdded) {
            addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        } else if (!enable && mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
        // Any load in progress is forgotten, and the footer goes back to its normal text.
        mPullLoading = false;
        setFooterState(STATE_NORMAL);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /** Ends a refresh: the header closes. */
    public void stopRefresh() {
        // Calls made while no refresh is running change nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeader();
        }
    }

    /** Ends a load: the footer offers more again. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    private void setFooterState(int state) {
        mFooterState = state;
        mFooterView.setText(state == STATE_LOADING ? R.string.xlistview_loading
                : state == STATE_READY ? R.string.xlistview_footer_hint_ready
                : R.string.xlistview_footer_hint_normal);
    }

    private void setHeaderHeight(int height) {
        mHeaderHeight = height;
        mHeaderView.setHeight(height);
    }

    private void resetHeader() {
        setHeaderHeight(0);
        mHeaderView.setText(R.string.xlistview_header_hint_normal);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        // The header stays open at PULL_DISTANCE, showing the loading text, until stopRefresh.
        setHeaderHeight(PULL_DISTANCE);
        mHeaderView.setText(R.string.xlistview_loading);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Returns early while a load is running or when loading is off, so a tap during a load
        // does not call onLoadMore a second time.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers gestures whose down event this method did not see.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses raw screen coordinates, so the list's own scrolling does not change the
                // measurement; a 90 px finger move down gives 50.
                float deltaY = (ev.getRawY() - mLastY) / OFFSET_RADIO;
                mLastY = ev.getRawY();
                // The header branch wins at the top. It needs the first position, the header, on
                // screen and either a downward move or a header that is already open; an upward
                // move shrinks an open header, clamped at 0.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderHeight > 0 || deltaY > 0)) {
                    int height = Math.max(0, (int) (mHeaderHeight + deltaY));
                    setHeaderHeight(height);
                    // For example, a header of 50 plus a delta of 20 gives 70, which is over 60,
                    // so the text says that release will refresh.
                    mHeaderView.setText(height > PULL_DISTANCE ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterPull > 0 || deltaY < 0)) {
                    // This branch needs the last position on screen, which is the footer while it
                    // is added, since getCount includes header and footer. Multiplying back by
                    // OFFSET_RADIO counts the finger's real upward travel: 70 px up gives a delta
                    // of -38.9 and a pull of 70, which is past 60, so the footer turns READY.
                    mFooterPull = Math.max(0, mFooterPull - deltaY * OFFSET_RADIO);
                    setFooterState(mFooterPull > PULL_DISTANCE ? STATE_READY : STATE_NORMAL);
                }
                break;
            // Up, cancel and any other action end the gesture and clear the pull.
            default:
                mLastY = -1;
                mFooterPull = 0;
                // A refresh already running leaves the header alone; otherwise a header past
                // PULL_DISTANCE starts a refresh and a shorter one closes.
                if (!mPullRefreshing && mHeaderHeight > 0) {
                    if (mEnablePullRefresh && mHeaderHeight > PULL_DISTANCE) {
                        startRefresh();
                    } else {
                        resetHeader();
                    }
                }
                // Only a footer pulled past the distance during this gesture starts a load here.
                if (mFooterState == STATE_READY) {
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Told when the list is pulled to refresh or to load more.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
