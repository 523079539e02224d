/*
 * Shows a list of meetings. Each row has the creator's avatar, the title, start and end times, the
 * description, the creator's name, an unread marker and an ended marker. Views come from a holder
 * kept as the row's tag, and every field is set on each bind, so a recycled row shows only the
 * current meeting.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Meet;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MeetingAdapter extends BaseAdapter {
	private Context context;
	private List<Meet> list;
	private BitmapUtils mBitmapUtils;

	public MeetingAdapter(Context context, List<Meet> list) {
		this.list = list;
		this.context = context;
		// talk_portrait is passed to the image helper together with the context.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting, null);
			holder.imageView = (CircleImage) convertView.findViewById(R.id.head_image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.launcher = (TextView) convertView.findViewById(R.id.launcher);
			holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.iv_read = (ImageView) convertView.findViewById(R.id.iv_iconnew);
			holder.tv_state = (ImageView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		mBitmapUtils.display(holder.imageView, list.get(position).getAvatar());
		// An is_read of 0 shows the unread marker. Any other value hides it but keeps its space.
		holder.iv_read.setVisibility(list.get(position).getIs_read() == 0 ? View.VISIBLE : View.INVISIBLE);
		holder.title.setText(list.get(position).getName());
		// The labels are prefixed to the raw time strings exactly as the bean returns them.
		holder.start_time.setText("开始时间：" + list.get(position).getBegin_time());
		holder.end_time.setText("结束时间：" + list.get(position).getEnd_time());
		holder.content.setText(list.get(position).getDescription());
		holder.launcher.setText("发起人：" + list.get(position).getCreated_name());
		// The end time is converted by Util.getSeconds and compared in whole seconds, because
		// currentTimeMillis is divided by 1000. For example, 1,500,000,000,999 ms becomes
		// 1,500,000,000 s. An end time earlier than now shows the ended marker; otherwise the
		// marker is removed from the layout.
		if (Util.getSeconds(list.get(position).getEnd_time()) < System.currentTimeMillis() / 1000) {
			holder.tv_state.setVisibility(View.VISIBLE);
		} else {
			holder.tv_state.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		CircleImage imageView;
		TextView title;
		TextView start_time;
		TextView end_time;
		TextView launcher;
		TextView content;
		ImageView tv_state;
		ImageView iv_read;
	}
}
