/*
 * Turns the children declared inside this layout into content under a row of tabs, with a shaded
 * overlay of menus above that content. After inflation the tree is: this vertical layout holds the
 * tabs, then a body frame that holds the original children and, on top, the overlay.
 * setMenuAdapter builds one tab and one hidden menu per adapter entry, so tab i and overlay child
 * i always belong together. mOpen records which menu is showing, and open() and close() keep the
 * tabs' selected state and the overlay's visibility in step with it.
 */
package com.velvitro.smarteducation.widget.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.widget.filter.adapter.MenuAdapter;

/**
 * A row of filter tabs over the content it holds in the layout. A tap on a tab opens that tab's
 * menu (from the MenuAdapter) over the content; a second tap, a tap on the shade or close()
 * closes it.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout mTabs;
    private final FrameLayout mBody;
    private final FrameLayout mMenus;
    private MenuAdapter mAdapter;
    /**
     * Index of the open menu, or -1 when none is open; isShowing() and the tab toggle both read
     * it.
     */
    private int mOpen = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabs = new LinearLayout(context);
        mTabs.setBackgroundColor(0xffffffff);
        mBody = new FrameLayout(context);
        mMenus = new FrameLayout(context);
        // Half-transparent black, so the content shows dimmed behind an open menu.
        mMenus.setBackgroundColor(0x88000000);
        mMenus.setVisibility(GONE);
        // A tap on the shade outside the menu closes it; taps on the menu itself never get here,
        // because the menu is made clickable further down.
        mMenus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the layout's own children are the content under the menus
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            mBody.addView(child);
        }
        // The overlay is added last, so it is drawn above all of the content.
        mBody.addView(mMenus, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A zero height with weight 1 makes the body fill whatever height the tabs leave free.
        addView(mBody, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        mAdapter = adapter;
        // Both containers are emptied first, so calling this again with a new adapter replaces the
        // old tabs and menus rather than adding to them.
        mTabs.removeAllViews();
        mMenus.removeAllViews();
        // Twelve density-independent pixels in px; for example, at density 3 this is 36 px above
        // and below each tab title.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            tab.setText(adapter.getMenuTitle(i));
            tab.setTextColor(getResources().getColorStateList(R.color.dropdown_tab_text));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab whose menu is already open closes it; tapping any other tab
                    // switches straight to that tab's menu.
                    if (mOpen == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            // Each tab has weight 1 and width 0, so all tabs share the row equally.
            mTabs.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            View menu = adapter.getView(i, mMenus);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The adapter can leave a gap under a menu.
            params.bottomMargin = adapter.getBottomMargin(i);
            menu.setVisibility(GONE);
            // Being clickable, the menu takes the taps made on it, so they do not reach the shade
            // and close the menu.
            menu.setClickable(true);
            mMenus.addView(menu, params);
        }
    }

    private void open(int position) {
        mOpen = position;
        for (int i = 0; i < mMenus.getChildCount(); i++) {
            // Assumes the overlay has exactly one child per tab, as setMenuAdapter builds it; only
            // the chosen menu is shown.
            mMenus.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            // The selected flag lets the tab's color state list mark the open tab.
            mTabs.getChildAt(i).setSelected(i == position);
        }
        mMenus.setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return mOpen >= 0;
    }

    public void close() {
        // Resetting mOpen makes the next tap on any tab open its menu again.
        mOpen = -1;
        mMenus.setVisibility(GONE);
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(false);
        }
    }

    /** Shows the picked title on the tab at the position. */
    public void setPositionIndicatorText(int position, String text) {
        ((TextView) mTabs.getChildAt(position)).setText(text);
    }
}
