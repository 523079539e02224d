/*
 * Feeds a grid with one cell per conference record, using the record's info for the head picture
 * and name. The adapter holds the caller's list itself, not a copy, so changes show after
 * notifyDataSetChanged. Cells are reused, with their views cached in a holder stored in the tag.
 */
package com.velvitro.smarteducation.tel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.RECConfRecordBean;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 通话详情的成员头像网格：每人一格，头像和姓名（本人显示“我”）
 */
public class TelDetailsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list, held by reference.
	 */
	private List<RECConfRecordBean> list;
	private BitmapUtils mBitmapUtils;

	public TelDetailsAdapter(Context context, List<RECConfRecordBean> list) {
		this.context = context;
		this.list = list;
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

	/**
	 * Caches a cell's views so that a reused cell skips findViewById.
	 */
	class Holder {
		private CircleImage head_image;
		private TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflating with a null parent drops the root layout params set in the layout file.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tel_details_adapter, null);
			holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// The else branch reads this tag back, so every inflated cell must get its holder
			// here.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		RECConfRecordBean rec = list.get(position);
		mBitmapUtils.display(holder.head_image, rec.getInfo().getHead_img());
		// The signed-in id comes first, so a record with a null user id simply doesn't match, but
		// a missing signed-in user or id would throw.
		if (AppLoader.getInstance().mUserInfo.getUser_id().equals(rec.getInfo().getUser_id())) {
			holder.name.setText("我");
		} else {
			holder.name.setText(rec.getInfo().getTrue_name());
		}
		return convertView;
	}
}
