/*
 * Binds a string array to text rows, giving the row at mSelectedPos the selected drawable and
 * every other row the normal one. A row click moves the mark unless fixedSelection is set, redraws
 * the list, and then tells the listener the position.
 */
package com.velvitro.smarteducation.widget.cascadingmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a cascading-menu list: one text each, the chosen one on its own background.
 */
public class TextAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mItems;
    private int mSelectedDrawable;
    private int mNormalDrawable;
    private int mSelectedPos;
    private boolean fixedSelection;
    /**
     * Measured in sp, since TextView.setTextSize with a single float uses sp; a change through
     * setTextSize shows on rows bound afterwards.
     */
    private float mTextSize = 14;
    private OnItemClickListener mOnItemClickListener;

    /**
     * @param fixedSelection when true a click does not move the chosen row
     */
    public TextAdapter(Context context, String[] items, int selectedDrawable, int normalDrawable,
                       boolean fixedSelection, int initPosition) {
        mContext = context;
        mItems = items;
        mSelectedDrawable = selectedDrawable;
        mNormalDrawable = normalDrawable;
        // An initPosition of -1, or one past the end, marks no row.
        mSelectedPos = initPosition;
        this.fixedSelection = fixedSelection;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list.
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled text view is reused, so its padding, size, text, background and click handler
        // are all set again on every bind.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(mTextSize);
        view.setText(mItems[position]);
        view.setBackgroundResource(position == mSelectedPos ? mSelectedDrawable : mNormalDrawable);
        // A new handler on each bind captures this call's position, so a recycled row reports the
        // row it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fixedSelection) {
                    mSelectedPos = position;
                    // Rebinds the visible rows, so the old mark loses its selected background and
                    // the new one gains it.
                    notifyDataSetChanged();
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
