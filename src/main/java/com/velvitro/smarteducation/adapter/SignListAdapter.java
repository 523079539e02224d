/*
 * Shows attendance sign records, each with address, user name, time, an optional remark and a head
 * badge that depends on the record's type. Rows are recycled through a ViewHolder kept in the view
 * tag. User avatars for type 3 load through a BitmapUtils built once in the constructor.
 */
package com.velvitro.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Sign;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.AutoTextView;
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class SignListAdapter extends BaseAdapter {
	Context context;
	/**
	 * The constructor overwrites this with its argument, so the adapter reads the caller's list
	 * directly.
	 */
	List<Sign> list = new ArrayList<Sign>();
	BitmapUtils mBitmapUtils;

	public SignListAdapter(List<Sign> list, Context context) {
		this.list = list;
		this.context = context;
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

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; recycled rows fetch them
		// from the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_history, null);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.remark_layout = (LinearLayout) convertView.findViewById(R.id.remark_layout);
			holder.remark = (TextView) convertView.findViewById(R.id.remark);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head_name = (TextView) convertView.findViewById(R.id.head_name);
			holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Types 1 and 2 show a fixed round background with a label ("上班" or "下班"). Type 3 hides
		// the label and loads the user's head image. Any other type changes neither view, so a
		// recycled row keeps its previous badge.
		if (((Sign) list.get(position)).getType() == 1) {
			holder.head_image.setImageResource(R.drawable.round_purecolor_bg3);
			holder.head_name.setVisibility(View.VISIBLE);
			holder.head_name.setText("上班");
		} else if (list.get(position).getType() == 2) {
			holder.head_image.setImageResource(R.drawable.round_purecolor_bg11);
			holder.head_name.setVisibility(View.VISIBLE);
			holder.head_name.setText("下班");
		} else if (list.get(position).getType() == 3) {
			holder.head_name.setVisibility(View.GONE);
			mBitmapUtils.display(holder.head_image, ((Sign) list.get(position)).getUser_head_img());
		}
		holder.address.setText(((Sign) list.get(position)).getSign_address());
		holder.name.setText(((Sign) list.get(position)).getUser_name());
		holder.time.setText(Util.getSubTime(((Sign) list.get(position)).getSign_time()));
		// 备注
		if (!"".equals(list.get(position).getRemark())) {
			holder.remark_layout.setVisibility(View.VISIBLE);
			holder.remark.setText(AutoTextView.ToDBC(((Sign) list.get(position)).getRemark()));
		} else {
			holder.remark_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name, time, head_name, address,remark;
		CircleImage head_image;
		LinearLayout remark_layout;
	}
}
