/*
 * Lists notices as title, author name and creation time for the notice list and its search
 * results. A Holder kept in the row's tag caches the three views, so they are looked up only when
 * a row is first inflated. The list is the caller's own reference, not a copy.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Notice;

import java.util.List;

/**
 * The notices of the notice list and its search: title, author and time.
 */
public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private List<Notice> list;

	public NoticeAdapter(Context context, List<Notice> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Created with each new row and reused through the tag on recycled rows.
	 */
	class Holder {
		TextView title;
		TextView name;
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
			// Uses the same item_notice layout as MsgAdapter, with a null parent, so the row's
			// root layout parameters are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Notice notice = list.get(position);
		holder.title.setText(notice.getTitle());
		holder.name.setText(notice.getU_name());
		// The time text is shown as the Notice holds it.
		holder.time.setText(notice.getCreated_time());
		return convertView;
	}
}
