/*
 * Shows a single-column pick list for a cascading menu, filled with the items labels, and reports
 * each selection through OnSelectListener. Every constructor ends in init, which inflates the
 * layout, optionally sizes the list and attaches a TextAdapter. The adapter's click callback
 * passes the matching itemsVaule and items entries to the listener. The full constructor must set
 * its fields before calling init, because init reads from, nums, gravity, items and init_position.
 */
package com.velvitro.smarteducation.widget.cascadingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvitro.smarteducation.R;

public class ViewLeft extends RelativeLayout implements ViewBaseAction {
    private Context mContext;
    private ListView mListView;
    private TextAdapter adapter;
    private long[] itemsVaule;
    private String[] items;
    /**
     * When true, init narrows the list to a share of the screen width and applies gravity. The two
     * XML constructors leave it false.
     */
    private boolean from;
    private int gravity;
    private int init_position;
    private String mDistance;

    private String showText = "item1";
    private int displayWidth;
    /**
     * Divisor for the list width when from is true, so it must not be zero. It stays 3 unless the
     * full constructor sets it.
     */
    public int nums = 3;

    public String getShowText() {
        return showText;
    }

    public ViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * items and itemsVaule must be parallel arrays, at least as long as any clickable position,
     * because a click reads the same index from both.
     */
    public ViewLeft(Context context, String[] items, long[] itemsVaule, int init_position, int gravity, boolean from, int nums) {
        super(context);
        this.itemsVaule = itemsVaule;
        this.items = items;
        this.init_position = init_position;
        this.gravity = gravity;
        this.from = from;
        this.nums = nums;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_distance, this, true);
        setBackgroundColor(Color.TRANSPARENT);
        mListView = (ListView) findViewById(R.id.listView);
        if (from) {
            // Uses integer division of the screen width: a 1080-pixel display with nums 3 gives
            // 360 pixels. The cast requires the context to be an Activity.
            displayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() / nums;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayWidth, LayoutParams.WRAP_CONTENT);
            params.gravity = gravity;
            mListView.setLayoutParams(params);
        }
        adapter = new TextAdapter(context, items, R.drawable.store_menu_choice, R.drawable.choose_eara_item_selector, false, init_position);
        adapter.setTextSize(15);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // If no listener has been set, clicks are ignored here.
                if (ViewLeft.this.mOnSelectListener != null) {
                    ViewLeft.this.mOnSelectListener.getValue(itemsVaule[position], items[position]);
                }
            }
        });
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {

    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        public void getValue(long itemsVaule, String type);
    }

}
