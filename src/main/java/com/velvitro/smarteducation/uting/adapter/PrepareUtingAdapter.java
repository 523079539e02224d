/*
 * Binds ContactUserInfo entries to the rows of a conference-call preparation view, with an avatar,
 * a name and overlays for call and mute state. Entries with a null mobile phone are drawn as add
 * slots instead of participants. getView recycles rows through a Holder kept in the view tag. On
 * every call it resets the connection image to the animation resource before choosing which
 * overlays to show. The constructor keeps the caller's list reference, so changes to it appear
 * after notifyDataSetChanged.
 */
package com.velvitro.smarteducation.uting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.uting.UtingPrepareActivity;
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话会议准备界面适配器
 */
public class PrepareUtingAdapter extends BaseAdapter {
    private Context context;
    private BitmapUtils mBitmapUtils;
    private List<ContactUserInfo> list = new ArrayList<ContactUserInfo>();
    /**
     * Fetched again on each getView call, so it only ever refers to the row bound most recently.
     */
    private AnimationDrawable animationDrawable;


    public PrepareUtingAdapter(List<ContactUserInfo> list, Context context) {
        this.list = list;
        this.context = context;
        // Built once per adapter with the talk_portrait drawable and reused to load every row's
        // avatar.
        mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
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
        // The row id is just the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row inflates item_tel_adapter and caches its six child views in a Holder on the
        // tag. A recycled row reuses that Holder, so every visibility below must be set again for
        // each position.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tel_adapter, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
            holder.imgTelConnection = (ImageView) convertView.findViewById(R.id.img_tel_connection);
            holder.imgTelBg = (ImageView) convertView.findViewById(R.id.img_tel_conn_bg);
            holder.imgGag = (ImageView) convertView.findViewById(R.id.img_tel_gag);
            holder.tvConnection = (TextView) convertView.findViewById(R.id.tv_tel_connection);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //通讯动画(先设置动画给控件，然后再将其隐藏掉，在拿出来使用)
        holder.imgTelConnection.setImageResource(R.drawable.connection_anim);
        // The image is reset to the animation resource first so its drawable can be cast to
        // AnimationDrawable and started only for the dialling state.
        animationDrawable = (AnimationDrawable) holder.imgTelConnection.getDrawable();

        // A null mobile phone marks a placeholder slot: it shows the add icon and a
        // remaining-capacity label, and hides every overlay.
        if (list.get(position).getMobile_phone() == null) {
            holder.head_image.setImageResource(R.drawable.tianjia);
            UtingPrepareActivity prepareActivity = (UtingPrepareActivity) context;
            // The count runs down from 20 by position; for example, a placeholder at position 3
            // reads 可加17人.
            holder.name.setText("可加" + (20 - position) + "人");
            holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.white)));
            holder.tvConnection.setVisibility(View.GONE);
            holder.imgTelBg.setVisibility(View.GONE);
            holder.imgTelConnection.setVisibility(View.GONE);
            holder.imgGag.setVisibility(View.GONE);
        } else {
            mBitmapUtils.display(holder.head_image, list.get(position).getAvatar());
            // Shows 我 when the logged-in user's id equals this entry's id; a null logged-in id
            // throws NullPointerException here.
            if (AppLoader.getInstance().mUserInfo.getUser_id().equals(list.get(position).getId())) {
                holder.name.setText("我");
            } else {
                holder.name.setText(list.get(position).getName());
            }
            holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.white)));

            //判断接通状态
            switch (list.get(position).getCallstate()) {
                //拨打中
                case 0:
                    holder.tvConnection.setVisibility(View.GONE);
                    holder.imgTelBg.setVisibility(View.VISIBLE);
                    holder.imgTelConnection.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    break;
                //已接通
                case 1:
                    holder.tvConnection.setVisibility(View.GONE);
                    holder.imgTelBg.setVisibility(View.GONE);
                    holder.imgTelConnection.setVisibility(View.GONE);
                    break;
                //未接通
                case 2:
                    holder.tvConnection.setVisibility(View.VISIBLE);
                    holder.tvConnection.setText("未接通");
                    holder.imgTelBg.setVisibility(View.VISIBLE);
                    holder.imgTelConnection.setVisibility(View.GONE);
                    break;
                //已挂断
                case 3:
                    holder.tvConnection.setVisibility(View.VISIBLE);
                    holder.tvConnection.setText("已挂断");
                    holder.imgTelBg.setVisibility(View.VISIBLE);
                    holder.imgTelConnection.setVisibility(View.GONE);
                    break;
            }
            //判断禁言状态
            switch (list.get(position).getSpeakstate()) {
                //非禁言
                case 1:
                    holder.imgGag.setVisibility(View.GONE);
                    break;

                //禁言
                case 2:
                    holder.imgGag.setVisibility(View.VISIBLE);
                    break;
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class Holder {
        private TextView name, tvConnection;
        private CircleImage head_image;
        private ImageView imgTelConnection, imgTelBg, imgGag;
    }

}
