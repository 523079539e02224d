/*
 * Lists supplements to a record, each with a trimmed creation time, its text and a grid of
 * attachments. setAttachment reorders each supplement's attachment list in place so kept images
 * come first and other files follow. It then gives the grid an ImageAdapter over that list and
 * routes taps: image cells open ImagePreviewActivity at that image, and other cells open
 * Util.showMenu for the file.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.ImagePreviewActivity;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.Supplement;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.NoScroolGridView;

import java.util.ArrayList;
import java.util.List;

public class SupplementAdapter extends BaseAdapter{
	Context context;
	List<Supplement>list=new ArrayList<>();
	public SupplementAdapter(List<Supplement>list,Context context){
		this.list=list;
		this.context=context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(null == convertView){
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_suppment_add, null);
			holder.create_time=(TextView) convertView.findViewById(R.id.relate_add_time);
			holder.content=(TextView) convertView.findViewById(R.id.relate_add_content);
			holder.gv=(NoScroolGridView) convertView.findViewById(R.id.relate_add_attachments);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String time = list.get(position).getCreated_time();
		// Drops the last three characters of created_time, which therefore needs at least three. A
		// 19-character value shows its first 16.
		holder.create_time.setText("补充于："+time.substring(0, time.length()-3));
		holder.content.setText(list.get(position).getContent());
		setAttachment(holder,position,list.get(position).getAttachment_list());
		return convertView;
	}
	/**
	 * The list parameter is the supplement's own attachment list, not the adapter's field. It is
	 * cleared and refilled, so the bean keeps the new order, and images whose source_type is
	 * neither 0 nor 2 are dropped from it. Running this again on the sorted list gives the same
	 * order.
	 */
	private void setAttachment(ViewHolder holder,int position,List<Attachment> list){
		List<Attachment> attachments =new ArrayList<>();
		final List<Attachment> imageList = new ArrayList<>();
		for(Attachment attachment : list){
			if(Util.isImage(attachment.getAttach_url())){
				if(attachment.getSource_type() == 2||attachment.getSource_type() == 0){
					imageList.add(attachment);
				}
			}else {
				attachments.add(attachment);
			}
		}
		list.clear();
		list.addAll(imageList);
		list.addAll(attachments);
		final List<Attachment> attachmentsList=list;
		ImageAdapter tempAdapter = new ImageAdapter(list,context);
		holder.gv.setAdapter(tempAdapter);
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Grid positions index the combined list. With 2 images and 1 file, taps on 0 and
				// 1 preview images and a tap on 2 opens the menu for attachmentsList.get(2). The
				// menu call casts context, so it must be a BaseActivity.
				if(position<imageList.size()){
					showPrvImage(imageList,position);
				}else{
					Util.showMenu((BaseActivity)context, attachmentsList.get(position).getAttach_name(), attachmentsList.get(position).getAttach_url());
				}
			}
		});
	}

	/**
	 * Passes every image URL and the tapped index, plus that image's name and attach_type as
	 * extra_nickname and extra_uid.
	 */
	private void showPrvImage(List<Attachment> list,int position){
		Intent intent = new Intent();
		intent.setClass(context, ImagePreviewActivity.class);
		String[] url = new String[list.size()];
		for(int i=0;i<list.size();i++){
			url[i]=list.get(i).getAttach_url();
		}
		intent.putExtra("extra_urls",url);
		intent.putExtra("EXTRA_POS",position);
		intent.putExtra("extra_nickname",list.get(position).getAttach_name());
		intent.putExtra("extra_uid",list.get(position).getAttach_type());

		context.startActivity(intent);
	}
	class ViewHolder {
		TextView content,create_time;
		NoScroolGridView gv;

	}

}
