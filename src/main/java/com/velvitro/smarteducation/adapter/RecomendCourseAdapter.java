/*
 * Binds Course entries to item_recommendcourse rows that show a cover image, learner count,
 * category, title and lecturer name. Rows are reused through a Holder kept in the view tag. Covers
 * load through one BitmapUtils instance created per adapter.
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
import com.velvitro.smarteducation.bean.Course;
import com.velvitro.smarteducation.util.Util;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 课程推荐
 */
public class RecomendCourseAdapter extends BaseAdapter {

	private Context context;
	private List<Course> list;
	BitmapUtils mBitmapUtils;

	public RecomendCourseAdapter(Context context, List<Course> list) {
		super();
		this.context = context;
		this.list = list;
		mBitmapUtils = Util.getBitmapUtils(context);
		Util.getDiskCacheDir(context, "bitmap");
		Util.getDiskCacheDir(context, "bitmap");

	}

	/**
	 * Holds the five looked-up views so a recycled row skips findViewById.
	 */
	class Holder {
		ImageView cover;
		TextView mApplynum;
		TextView mcateView;
		TextView mTitle;
		TextView mlecturername;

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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommendcourse, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.mApplynum = (TextView) convertView.findViewById(R.id.tv_applynum);
			holder.mcateView = (TextView) convertView.findViewById(R.id.tv_cate);
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mlecturername = (TextView) convertView.findViewById(R.id.tv_lecture_name);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();

		}
		// Each bind asks BitmapUtils for this course's cover, so a recycled row requests the new
		// URL.
		mBitmapUtils.display(holder.cover, list.get(position).getCover());
		// The learner count is followed by "人学习", so a count of 25 shows as "25人学习".
		holder.mApplynum.setText(list.get(position).getApply_num() + "人学习");
		holder.mcateView.setText(list.get(position).getCate_name());
		holder.mTitle.setText(list.get(position).getTitle());
		holder.mlecturername.setText(list.get(position).getLecturer_name());

		return convertView;
	}
}
