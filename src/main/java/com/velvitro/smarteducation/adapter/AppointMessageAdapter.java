/*
 * Binds a list of Auditer_list records, each carrying an approval status, to rows of a
 * timeline-style list. getView reuses a row through a Holder cached in the view tag and loads the
 * avatar and signature images through mbitmaputils. It then derives the state label, its text
 * color and the dot icon from getStatu(), and hides the top or bottom connector line on the first
 * and last rows. The list is held by reference, so changes the caller makes to it appear when the
 * adapter is redrawn.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Auditer_list;
import com.velvitro.smarteducation.util.Constants;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class AppointMessageAdapter extends BaseAdapter{

    /**
     * This empty list is replaced in the constructor. A null list passed in would make getCount
     * throw a NullPointerException.
     */
    List<Auditer_list> list = new ArrayList<Auditer_list>();
    Context context;
    BitmapUtils bitmaputils,mbitmaputils;
    public AppointMessageAdapter(List<Auditer_list> list, Context context) {
        this.list=list;
        this.context=context;
        this.bitmaputils = new BitmapUtils(context, Constants.IMG_CACHE_PATH);
        this.bitmaputils.configDiskCacheEnabled(true);
        // mbitmaputils is the loader that getView uses for both the avatar and the signature
        // image; the talk_portrait drawable is passed to its factory.
        mbitmaputils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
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
        // Ids are just row positions, so they do not stay stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // Views are inflated and looked up only when no recycled row is supplied, which keeps
        // findViewById out of the scrolling path. Reused rows get their Holder back from the view
        // tag.
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appoint_message,null);
            holder.line_up = convertView.findViewById(R.id.line_up);
            holder.line_down = convertView.findViewById(R.id.line_down);
            holder.status_dot = (ImageView)convertView.findViewById(R.id.status_dot);
            holder.approve_time = (TextView) convertView.findViewById(R.id.approve_time);
            holder.mHeaderImg = (CircularImage) convertView.findViewById(R.id.iv_travel_img);
            holder.mUserName = (TextView) convertView.findViewById(R.id.tv_travel_name);
            holder.mState = (TextView) convertView.findViewById(R.id.tv_state);
            holder.mSignView = (ImageView) convertView.findViewById(R.id.iv_signname);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_travel_content);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        
        mbitmaputils.display(holder.mHeaderImg, list.get(position).getAvatar());
        //设置签名
        if(!TextUtils.isEmpty(list.get(position).getSign_img())&&list.get(position).getStatu()!=0){
            holder.mSignView.setVisibility(View.VISIBLE);
            mbitmaputils.display(holder.mSignView, list.get(position).getSign_img());
        }else{
            holder.mSignView.setVisibility(View.INVISIBLE);
        }
        
        String statuse="";
        // Statuses 0, 10, 20 and 30 each set a label, a text color and a dot icon. Any other value
        // leaves the label empty and keeps whatever color and icon the reused view already had.
        switch (list.get(position).getStatu()) {
            case 0://待审批
                statuse="审批中";
                // The color resource is read as a string and parsed, so it must be in a form
                // Color.parseColor accepts, such as "#RRGGBB". Otherwise parseColor throws
                // IllegalArgumentException.
                holder.mState.setTextColor( Color.parseColor(context.getString(R.color.orange_hurry)));
                holder.status_dot.setImageResource(R.drawable.approve_status_ing);
                break;
            case 10://同意
                statuse="同意";
                
                holder.mState.setTextColor( Color.parseColor(context.getString(R.color.text_green)));
                holder.status_dot.setImageResource(R.drawable.approve_status_agree);
                break;
            case 20://不同意
                statuse="不同意";
                holder.mState.setTextColor( Color.parseColor("#F34E4E"));
                holder.status_dot.setImageResource(R.drawable.approve_status_disagree);
                break;
            case 30://取消
                statuse="取消";
                holder.mState.setTextColor( Color.parseColor("#999999"));
                holder.status_dot.setImageResource(R.drawable.approve_status_cancel);
                break;

        }
        holder.mState.setText(statuse);
        holder.mContent.setText(list.get(position).getContent());
        holder.mUserName.setText(list.get(position).getUser_name());
        // Connector lines join the rows into a timeline. With three items, row 0 hides its upper
        // line and row 2 hides its lower line, while row 1 is not changed here. A single item
        // hides both lines.
        if(list.size()>1){
            if(position==0){
                holder.line_up.setVisibility(View.INVISIBLE);
                holder.line_down.setVisibility(View.VISIBLE);
            }
            if(position==list.size()-1){
                holder.line_up.setVisibility(View.VISIBLE);
                holder.line_down.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.line_up.setVisibility(View.INVISIBLE);
            holder.line_down.setVisibility(View.INVISIBLE);
        }
        String auditTime = list.get(position).getAudit_time();
        // The audit time appears only when the status is non-zero and the value is non-empty. GONE
        // removes its space from the row entirely.
        if(list.get(position).getStatu()!=0&&!TextUtils.isEmpty(auditTime)){
            holder.approve_time.setVisibility(View.VISIBLE);
            holder.approve_time.setText(auditTime);
        }else{
            holder.approve_time.setVisibility(View.GONE);
        }
        return convertView;
    }

    class Holder{
        CircularImage mHeaderImg;
        TextView mUserName;
        TextView mContent;
        TextView mClientInfo;
        ImageView mArrow;
        TextView mState;//状态
        LinearLayout mContentLayout;
        ImageView mStateImag;
        ImageView mSignView;
        TextView approve_time;
        ImageView status_dot;
        View line_up,line_down;
    }
}
