/*
 * Shows Appointment records as list rows with an avatar, the user and auditor names, optional
 * content, begin and end times, a place, a relative creation time, an unread dot and a status
 * image. getView reuses rows through a Holder kept in the view tag and refills the fields from the
 * item at that position on each call. The list passed to the constructor is kept by reference.
 */
package com.velvitro.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Appointment;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class AppointmentAdapter extends BaseAdapter {
	
	List<Appointment> list = new ArrayList<Appointment>();
	Context context;
	BitmapUtils bitmaputils;
	
	public AppointmentAdapter(List<Appointment> list, Context context) {
		this.list = list;
		this.context = context;
		// All avatar images are loaded through this loader obtained from Util.
		bitmaputils = Util.getBitmapUtils(context);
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
		// The position doubles as the id, so ids change whenever the list contents shift.
		return position;
	}

	/**
	 * The InflateParams lint warning is suppressed because inflate is called with a null parent.
	 * With no parent, the layout_* attributes on the item's root view are not applied.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		
		if(convertView == null){
		
			holder = new Holder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_appointment, null);
			
			holder.head_image = (CircleImage)convertView.findViewById(R.id.head_image);
			
			holder.status = (ImageView)convertView.findViewById(R.id.status);
			holder.dot = (ImageView)convertView.findViewById(R.id.dot);
			
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.audit = (TextView)convertView.findViewById(R.id.audit);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.begin_time = (TextView)convertView.findViewById(R.id.begin_time);
			holder.end_time = (TextView)convertView.findViewById(R.id.end_time);
			holder.place = (TextView)convertView.findViewById(R.id.place);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
			
			convertView.setTag(holder);
		}
		else{
			
			holder = (Holder)convertView.getTag();
		}
		
		bitmaputils.display(holder.head_image, list.get(position).getAvatar());
		holder.name.setText(list.get(position).getUser_name());
		holder.audit.setText(list.get(position).getAudit_user_name());
		// Only an exact empty string hides the content block, and GONE collapses its space. Null
		// content fails this equals check, so the block stays visible and the TextView shows no
		// text.
		if("".equals(list.get(position).getContent())){
			
			holder.layout.setVisibility(View.GONE);
		}
		else{
			holder.layout.setVisibility(View.VISIBLE);
			holder.content.setText(list.get(position).getContent());
		}
		
		holder.begin_time.setText(list.get(position).getBegin_time());
		holder.end_time.setText(list.get(position).getEnd_time());
		holder.place.setText(list.get(position).getPlace());
		// ":00" is appended before formatting, so a created time ending in "12:30" reaches
		// getTimeLine as "12:30:00".
		holder.time.setText(Util.getTimeLine(list.get(position).getCreated_time()+":00"));
		
		// An is_read value of 0 shows the unread dot; any other value hides it.
		if(list.get(position).getIs_read() == 0){
			holder.dot.setVisibility(View.VISIBLE);
		}
		else{
			holder.dot.setVisibility(View.GONE);
		}
		
		// Codes 0, 10, 20 and 30 each pick a status image. Other values leave the reused row's
		// previous image unchanged.
		switch (list.get(position).getStatus()) {
		
		case 0:
			holder.status.setImageResource(R.drawable.appoint_tobeapproved);
			break;
		case 10:
			holder.status.setImageResource(R.drawable.appoint_success);
			break;
		case 20:
			holder.status.setImageResource(R.drawable.appoint_failed);
			break;
		case 30:
			holder.status.setImageResource(R.drawable.appoint_cancel);
			break;

		}
		
		return convertView;
	}

	class Holder{
		
		CircleImage head_image;
		ImageView status,dot;
		TextView name,time,content,begin_time,end_time,place,receiver,audit;
		LinearLayout layout;
	}
}
