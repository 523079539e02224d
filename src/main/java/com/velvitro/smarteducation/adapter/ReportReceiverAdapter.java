/*
 * Lists the receivers or copied people of a report with head picture, name and read state. A
 * Holder in the row's tag caches the views; every bound field is set on each call, so recycled
 * rows carry nothing over from the person they showed before.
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
import com.velvitro.smarteducation.bean.ReportSender;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * The receivers or copied people of a report, each with whether they have read it.
 */
public class ReportReceiverAdapter extends BaseAdapter {
	/**
	 * The caller's list reference, not copied.
	 */
	private List<ReportSender> list;
	private Context context;
	/**
	 * Built with talk_portrait as its drawable argument; rows with a head-picture URL load through
	 * it.
	 */
	private BitmapUtils mBitmapUtils;

	public ReportReceiverAdapter(List<ReportSender> list, Context context) {
		this.list = list;
		this.context = context;
		// Shared by all rows so they go through one loader.
		this.mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_report_receiver, null);
			holder.mCircularImage = (CircularImage) convertView.findViewById(R.id.img_header);
			holder.mstate = (TextView) convertView.findViewById(R.id.tv_read_state);
			holder.mname = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ReportSender person = list.get(position);
		// An empty or null URL skips the loader and shows the local talk_portrait directly;
		// setting it is needed because a recycled row would otherwise keep another person's
		// picture.
		if (!TextUtils.isEmpty(person.getU_head_img())) {
			mBitmapUtils.display(holder.mCircularImage, person.getU_head_img());
		} else {
			holder.mCircularImage.setImageResource(R.drawable.talk_portrait);
		}
		holder.mname.setText(person.getU_name());
		// Only a read_status of exactly 1 counts as read; 0, any other value or a missing status
		// shows the unread label.
		if (person.getRead_status() == 1) {
			holder.mstate.setText("已查阅");
			// Reads the colour resource as text and parses it with Color.parseColor, so the
			// resource has to be a literal colour value such as #rrggbb.
			holder.mstate.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
		} else {
			holder.mstate.setText("未查阅");
			holder.mstate.setTextColor(Color.parseColor(context.getResources().getString(R.color.color_999999)));
		}
		return convertView;
	}
}
