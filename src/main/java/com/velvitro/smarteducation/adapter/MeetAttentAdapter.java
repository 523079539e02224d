/*
 * Shows meeting attendees with an avatar and a name, styled by the screen type passed in at
 * construction. Only the meet_show type displays the online status icon and white names. The other
 * two types hide the icon and use black names.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Attendee;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetAttentAdapter extends BaseAdapter {
	/**
	 * This empty list is replaced by the constructor's argument.
	 */
	List<Attendee> list = new ArrayList<Attendee>();
	Context mContext;
	BitmapUtils bitmapUtils;
	/**
	 * 会议界面类型 meet_show 会议明细内参会人显示 meet_edit 编辑页面的参会人样式 meet_person 人员选择页面
	 */
	public static enum MEET_TYPE {
		meet_person, meet_edit, meet_show
	}

	/**
	 * Fixed for the adapter's lifetime; it picks the styling branch in getView.
	 */
	private MEET_TYPE type;

	public MeetAttentAdapter(List<Attendee> list, Context mContext, MEET_TYPE type) {
		this.list = list;
		this.mContext = mContext;
		// talk_portrait is passed to the image helper together with the context.
		bitmapUtils = Util.getBitmapUtils(mContext, R.drawable.talk_portrait);
		this.type = type;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_executer_adapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			holder.status = (ImageView) convertView.findViewById(R.id.iv_online_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both branches set the icon's visibility and the name's color, which a recycled row needs
		// because it keeps whatever the previous bind set.
		if (type == MEET_TYPE.meet_show) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageResource(list.get(position).isOnline ? R.drawable.meeting_online
					: R.drawable.meeting_offline);
			holder.name.setTextColor(Color.parseColor(mContext.getResources().getString(R.color.white)));
		} else {
			// INVISIBLE keeps the icon's space, so rows keep the same layout as in meet_show.
			holder.status.setVisibility(View.INVISIBLE);
			holder.name.setTextColor(Color.parseColor(mContext.getResources().getString(R.color.black)));
		}
		holder.name.setTextSize(14);
		bitmapUtils.display(holder.head_image, list.get(position).getAvatar());
		holder.name.setText(list.get(position).getUser_name());
		// The delete icon is hidden for all three types.
		holder.delete.setVisibility(View.GONE);

		return convertView;
	}

	class Holder {
		TextView name;
		CircleImage head_image;
		ImageView delete;
		ImageView status;// 在线离线 显示
	}
}
