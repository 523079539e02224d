package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. A view with a header that, pulled down, asks its listener to refresh; the header shows
 * the labels while refreshing and the outcome's text when done. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView header;
    private final T refreshableView;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener listener;
    private CharSequence refreshingLabel = "", releaseLabel = "";
    private boolean disableRefresh;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setShowIndicator(boolean show) {
    }

    public void setDisableScrollingWhileRefreshing(boolean disable) {
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
        header.setText(label);
    }

    public void setDisableRefresh(boolean disable) {
        disableRefresh = disable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The pull let go: shows the refreshing label and asks the listener. */
    public void setRefreshing() {
        if (disableRefresh || listener == null) {
            return;
        }
        header.setText(refreshingLabel);
        header.setVisibility(VISIBLE);
        listener.onRefresh();
    }

    public void onRefreshComplete(boolean showTip, boolean success) {
        header.setVisibility(GONE);
        header.setText(releaseLabel);
    }

    public void onRefreshComplete(boolean showTip, boolean success, int tipRes) {
        onRefreshComplete(showTip, success);
        if (showTip) {
            header.setText(tipRes);
            header.setVisibility(VISIBLE);
        }
    }
}
