/*
 * Lists message-box entries as title, content and creation time, using the item_notice row shared
 * with the notice list. A Holder stored in the row's tag keeps the three views, so findViewById
 * runs only when a row is first inflated.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Notification;

import java.util.List;

/**
 * The messages of the message box: title, text and time.
 */
public class MsgAdapter extends BaseAdapter {
	private Context context;
	private List<Notification> list;

	public MsgAdapter(Context context, List<Notification> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Filled once per inflated row and read back from the tag whenever the row is recycled.
	 */
	class Holder {
		TextView title;
		TextView content;
		TextView time;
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
			// Inflates with a null parent, so the row's root layout parameters from XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			// The message content goes into the layout's tv_name view, the one NoticeAdapter fills
			// with the author.
			holder.content = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Notification notification = list.get(position);
		holder.title.setText(notification.getMsg_title());
		holder.content.setText(notification.getMsg_content());
		// The creation time is shown exactly as the Notification object holds it, without any
		// formatting.
		holder.time.setText(notification.getCreated_time());
		return convertView;
	}
}
