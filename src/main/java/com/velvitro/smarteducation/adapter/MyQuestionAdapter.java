/*
 * Binds each MyQuestion in a list to an item_myquestion row, and reuses inflated rows through a
 * Holder kept in the view tag. Each time a row is bound, BitmapUtils loads the board icon, the
 * topic, board name and date are set as text, and the reply status picks a colored label with an
 * icon. The adapter reads the caller's list directly, so changes to that list appear once the list
 * view redraws.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.MyQuestion;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 我的问题适配器
 */
public class MyQuestionAdapter extends BaseAdapter {
	private Context context;

	private List<MyQuestion> list;
	private  BitmapUtils mBitmapUtils;

	public MyQuestionAdapter(Context context, List<MyQuestion> list) {
		super();
		this.context = context;
		this.list = list;
		// BitmapUtils comes from the Util helper and is kept for the adapter's life, so every row
		// shares one loader.
		mBitmapUtils = Util.getBitmapUtils(context);
	}
	class Holder{
		TextView bbs;
		TextView time;
		CircularImage image;
		TextView title;
		TextView statue;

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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myquestion, null);
			holder = new Holder();
			holder.bbs = (TextView) convertView.findViewById(R.id.tv_bbs);
			holder.time = (TextView) convertView.findViewById(R.id.tv_reply_time);
			holder.image = (CircularImage) convertView.findViewById(R.id.img_person);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.statue = (TextView) convertView.findViewById(R.id.tv_replystatus);
			// Storing the holder in the tag lets a recycled row skip the five findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			
			holder = (Holder) convertView.getTag();
			
		}
		
		mBitmapUtils.display(holder.image, list.get(position).getBoard_icon());
		holder.title.setText(list.get(position).getTopic_name());	
		String content = list.get(position).getCreated_time();
		if(TextUtils.isEmpty(content)){
			holder.time.setText("");
		}else {
			// Only the first ten characters of the created time are shown, so a non-empty value
			// must be at least ten characters long. An empty or null value clears the field
			// instead.
			holder.time.setText(content.subSequence(0, 10));
		}
		
		holder.bbs.setText(list.get(position).getBoard_name());
		
		// Status 1 puts the solved icon to the left of blue text, and status 0 puts the unsolved
		// icon to the right of red text. setBounds is needed because setCompoundDrawables draws a
		// drawable only within its bounds, and a drawable without bounds takes no space.
		if(list.get(position).getReply_status() == 1){//已回复
			Drawable  bullet = context.getResources().getDrawable(
					R.drawable.icon_service_solved);
	         bullet.setBounds( 0, 0, bullet.getMinimumWidth(), bullet.getMinimumHeight() );
	         holder.statue.setCompoundDrawables( bullet, null, null, null );
	         holder.statue.setTextColor(Color.parseColor("#28b5ef"));
	         holder.statue.setText("已回复");
		}else if ( list.get(position).getReply_status() == 0) {//未回复
			holder.statue.setTextColor(Color.parseColor("#ec3939"));
			holder.statue.setText("未解决");
			Drawable  bullet = context.getResources().getDrawable(R.drawable.icon_service_unsolved);
	        bullet.setBounds( 0, 0, bullet.getMinimumWidth(), bullet.getMinimumHeight() );
	        holder.statue.setCompoundDrawables(null, null, bullet, null );
		}
	      
		return convertView;
	}

}
