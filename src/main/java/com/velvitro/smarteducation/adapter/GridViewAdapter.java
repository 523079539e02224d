/*
 * Binds a list of strings to a grid of image cells, one ImageView per entry. Each cell is inflated
 * once, and its ImageView is stored as the cell's tag so recycled cells skip the view lookup.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.Util;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	/**
	 * Each entry is either the literal "add" or a value handed to BitmapUtils for display. The
	 * list is held by reference, so a caller that changes it must call notifyDataSetChanged.
	 */
	private List<String> list;
	private Context context;
	private BitmapUtils mBitmapUtils;

	public GridViewAdapter(Context context, List<String> list) {
		this.list = list;
		this.context = context;
		mBitmapUtils = Util.getBitmapUtils(context);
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
		ImageView img;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, null);
			img = (ImageView) convertView.findViewById(R.id.iv_itemgridview_img);
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
		}
		// The "add" entry shows a fixed drawable rather than a loaded image.
		if ("add".equals(list.get(position))) {
			img.setImageResource(R.drawable.pic_dir);
		} else {
			mBitmapUtils.display(img, list.get(position));
		}
		return convertView;
	}

}
