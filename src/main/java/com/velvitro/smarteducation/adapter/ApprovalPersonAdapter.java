/*
 * Binds Person entries to rows that show an avatar, a name and a coloured status badge, reusing
 * rows through a Holder stored in the view's tag. Each bind resets the avatar to the placeholder
 * and starts an image load only when the entry has an image URL.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Person;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 审批人adapter
 * 
 */
public class ApprovalPersonAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list reference, and every count and bind reads it directly.
     */
    private List<Person> list;
    private Context context;
    private BitmapUtils mBitmapUtils;

    public ApprovalPersonAdapter(Context mContext, List<Person> approves) {
        this.context = mContext;
        this.list = approves;
        mBitmapUtils = Util.getBitmapUtils(mContext, R.drawable.talk_portrait);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The child views are looked up once per inflated row and then taken from the tag when the
        // row is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_approvalperson, null);
            holder.mCircularImage = (CircularImage) convertView.findViewById(R.id.img_header);
            holder.mstate = (TextView) convertView.findViewById(R.id.tv_approve_state);
            holder.mname = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // This runs before display() so the placeholder shows until the avatar is loaded.
        holder.mCircularImage.setImageResource(R.drawable.talk_portrait);
        // The load is skipped for a null or empty URL, so the placeholder stays.
        if (!TextUtils.isEmpty(list.get(position).getImage())) {
            mBitmapUtils.display(holder.mCircularImage, list.get(position).getImage());
        }

        // State -1 hides the badge with INVISIBLE, which still keeps its space in the layout.
        if (list.get(position).getState() == -1) {
            holder.mstate.setVisibility(View.INVISIBLE);
        } else {
            holder.mstate.setVisibility(View.VISIBLE);
            // The state codes map to badges as follows: 0 is yellow "审批中", 10 is green "同意", and
            // 20 and 30 are red, "不同意" and "取消". Any other code sets empty text and keeps the
            // row's previous background.
            int state = list.get(position).getState();
            String statuse = "";
            if (state == 0) {
                statuse = "审批中";
                holder.mstate.setBackgroundResource(R.drawable.dialog_rectangle_yellow);

            } else if (state == 10) {
                statuse = "同意";
                holder.mstate.setBackgroundResource(R.drawable.dialog_rectangle_green);

            } else if (state == 20) {
                statuse = "不同意";
                holder.mstate.setBackgroundResource(R.drawable.dialog_rectangle_red);

            } else if (state == 30) {
                statuse = "取消";
                holder.mstate.setBackgroundResource(R.drawable.dialog_rectangle_red);
            }
            holder.mstate.setText(statuse);
        }
        holder.mname.setText(list.get(position).getName());
        return convertView;
    }

    /**
     * Holds the three child views of one row, cached in its tag.
     */
    class Holder {

        CircularImage mCircularImage;
        TextView mstate;
        TextView mname;
    }
}
