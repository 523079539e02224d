/*
 * Feeds an endlessly scrolling banner from a list of Subject. With two or more subjects the count
 * is size times 10000 and every position is wrapped back onto the list by modulo, so 3 subjects
 * give 30000 positions and position 4 shows subject 1. Each image is loaded from the subject's
 * cover_img through xUtils BitmapUtils, and a tap starts WebViewActivity.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.WebViewActivity;
import com.velvitro.smarteducation.bean.Subject;
import com.velvitro.smarteducation.util.Util;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 首页banner适配器
 */
public class BannerAdapter extends BaseAdapter{

    private Context mContext;
    private List<Subject> mDataSource;
    private BitmapUtils mBitmapUtils;
    private LayoutInflater mInflater;
    public BannerAdapter(Context context, List<Subject> source) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataSource = source;
        mContext = context;
        mBitmapUtils = Util.getBitmapUtils(context);
    }

    /**
     * Sets only the inflater; with no data source getCount returns 0, and the context and bitmap
     * loader stay unset.
     */
    public BannerAdapter(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int rtn;
        // A single subject gives a count of 1, so it does not repeat; only two or more are
        // multiplied.
        if (mDataSource == null || mDataSource.size() == 0 ) {
            rtn = 0;
        } else if (mDataSource.size() == 1) {
           rtn = 1;
        } else {
            rtn = mDataSource.size() * 10000;
        }
        return rtn;
    }

    @Override
    public Object getItem(int position) {
        // Java's % keeps the dividend's sign, so -1 with 3 subjects gives -1 and is corrected to
        // 2.
        int pos = position % (mDataSource.size());
        if (pos < 0) {
            pos = pos + mDataSource.size();
        }
        return mDataSource.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        if (convertView == null) {
            iv = (ImageView) mInflater.inflate(R.layout.home_galley_item, parent, false);
        } else {
            iv = (ImageView) convertView;
        }
        // Applies the same wrap-around as getItem, guarded against a null or empty list so the
        // modulo never divides by zero.
        if (mDataSource != null) {
            int size = mDataSource.size();
            if (size > 0) {
                position %= size;
                if (position < 0) {
                    position += size;
                }
            }
            if (position >= 0) {
                Subject subject = mDataSource.get(position);
                if (subject != null) {
                    mBitmapUtils.display(iv,subject.getCover_img());
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebViewActivity.class);

                            mContext.startActivity(intent);

                        }
                    });
                }
            }
        }
        return iv;

    }
}
