/*
 * Binds NoticeReceiver entries to item_approvalperson rows that show an avatar, a name and, unless
 * type is 0, a receipt state label. Rows are reused through a Holder kept in each view's tag. The
 * type fixed at construction applies to every row.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.NoticeReceiver;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 通知接收人adapter
 */
public class RecevierAdapter extends BaseAdapter {
	private List<NoticeReceiver> list;
	private Context context;
	private BitmapUtils mBitmapUtils;
	private int type;
	public RecevierAdapter(Context context, List<NoticeReceiver> list,int type) {
		super();
		this.list = list;
		this.context = context;
		// Avatars load through a BitmapUtils from Util, which is given the talk_portrait drawable.
		this.mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
		this.type = type;
	}

	class Holder {
		CircularImage mCircularImage;
		TextView mstate;
		TextView mname;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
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
		// When the head image URL is empty, the default portrait is set directly, so the image
		// view is still given a picture on that bind.
		if(!TextUtils.isEmpty(list.get(position).getReceiver_head_img()))
		mBitmapUtils.display(holder.mCircularImage, list.get(position).getReceiver_head_img());
		else {
			holder.mCircularImage.setImageResource(R.drawable.talk_portrait);
		}
		
		// INVISIBLE keeps the label's space, so rows line up whether or not the state is shown.
		if (type == 0) {
			holder.mstate.setVisibility(View.INVISIBLE);
		}else{
			holder.mstate.setVisibility(View.VISIBLE);
			String statuse="未回执";
			// A confirm status of 0 shows "未回执" in grey with a grey border. Every other value
			// shows "已回执" in the title_bg color and border.
			if(list.get(position).getConfirm_status()==0){
				statuse = "未回执";
				holder.mstate.setTextColor(Color.parseColor(context.getResources().getString(R.color.color_E6E6E6)));
				holder.mstate.setBackgroundResource(R.drawable.textview_border_color_e6e6e6);
			}else{
				statuse="已回执";
				holder.mstate.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
				holder.mstate.setBackgroundResource(R.drawable.textview_border_color_title_bg);
			}
			holder.mstate.setText(statuse);
		}
		holder.mname.setText(list.get(position).getReceiver_name());
		return convertView;
	}

}
