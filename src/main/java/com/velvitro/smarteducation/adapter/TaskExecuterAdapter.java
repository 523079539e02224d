/*
 * Shows task members as tiles with a leading add tile, and either a trailing collapse tile or an
 * "all" tile. The mode comes from list.get(0).isShowall(): when true, the first and last positions
 * are control tiles and every position in between is a member with a delete icon. When false,
 * position 0 is the add tile, and position 9 becomes the "all" tile only when the list holds
 * exactly 10 entries. The caller's list therefore includes entries at those positions whose member
 * data is not drawn.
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
import com.velvitro.smarteducation.bean.Taskmember;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskExecuterAdapter extends BaseAdapter {
	List<Taskmember> list=new ArrayList<Taskmember>();
	Context context;
	String charge_id;
	BitmapUtils  mBitmapUtils;
	public TaskExecuterAdapter(List<Taskmember> list, Context context,String charge_id) {
		this.list = list;
		this.context = context;
		this.charge_id=charge_id;
		mBitmapUtils=Util.getBitmapUtils(context, R.drawable.talk_portrait);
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
		if (convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_task_executer_adapter, null);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.head_image=(CircleImage) convertView.findViewById(R.id.head_image);
			holder.delete=(ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		// The first entry's flag selects the mode for every row, so the list must not be empty.
		if (list.get(0).isShowall()) {
			if (position==0) {
				holder.head_image.setImageResource(R.drawable.task_member_add);
				holder.name.setText("添加");
				// The colour resource is read as its string form and parsed back into a colour
				// int.
				holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.text_execuer_add)));
				holder.delete.setVisibility(View.GONE);
			}else if (position==list.size()-1) {
				holder.head_image.setImageResource(R.drawable.task_member_all);
				holder.name.setText("收起");
				holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.text_execuer_add)));
				holder.delete.setVisibility(View.GONE);
			}else {
				mBitmapUtils.display(holder.head_image,list.get(position).getHead_img());
				holder.name.setText(list.get(position).getExecuter_name());
				holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.black)));
				holder.delete.setVisibility(View.VISIBLE);
				// A new listener is attached on every bind, replacing the one from the view's
				// previous row.
				holder.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			}
			
		}else {
			if (position==0) {
				holder.head_image.setImageResource(R.drawable.task_member_add);
				holder.name.setText("添加");
				holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.text_execuer_add)));
				holder.delete.setVisibility(View.GONE);
			}else if (position==9&&list.size()==10) {
				holder.head_image.setImageResource(R.drawable.task_member_all);
				holder.name.setText("全部");
				holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.text_execuer_add)));
				holder.delete.setVisibility(View.GONE);
			}else {
				mBitmapUtils.display(holder.head_image,list.get(position).getHead_img());
				holder.name.setText(list.get(position).getExecuter_name());
				holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.black)));
				holder.delete.setVisibility(View.VISIBLE);
				holder.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			}
		}
		
		
		return convertView;
	}
	/**
	 * Caches the three child views on the row's tag so recycled rows skip findViewById.
	 */
	class Holder{
		private ImageView delete;
		private CircleImage head_image;
		private TextView name;
	}
}
