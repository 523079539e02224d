/*
 * Binds a list of RelatedApprove beans to rows inflated from item_related_approve, reusing each
 * row's ViewHolder through the view tag. Each row shows the bean's number and time after fixed
 * label text, plus its type name. The list passed to the constructor is used by reference, so
 * changes to it appear once the owner calls notifyDataSetChanged.
 */
package com.velvitro.smarteducation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.bean.RelatedApprove;

import java.util.ArrayList;
import java.util.List;

public class RelatedApproveAdapter extends BaseAdapter{
	BaseActivity context;
	/**
	 * The constructor replaces this with its argument, so the empty list here is never the one
	 * shown.
	 */
	List<RelatedApprove>list=new ArrayList<>();
	public RelatedApproveAdapter(List<RelatedApprove>list,BaseActivity context){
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
		// A null convertView means a new row: it is inflated, all child views are looked up once
		// and the holder is stored in the tag. A recycled row reads that holder back instead.
		if(null == convertView){
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_related_approve, null);
			holder.item_layout=(LinearLayout) convertView.findViewById(R.id.associate_item_layout);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			holder.created_time=(TextView) convertView.findViewById(R.id.created_time);
			holder.approve_number=(TextView) convertView.findViewById(R.id.approve_number);
			holder.checkbox=(ImageView) convertView.findViewById(R.id.checkbox);
			holder.arrow_image=(ImageView) convertView.findViewById(R.id.arrow_image);
			holder.detail_layout=(LinearLayout) convertView.findViewById(R.id.detail_layout);
			holder.audit_name=(TextView) convertView.findViewById(R.id.audit_name);
			holder.audit_text=(TextView) convertView.findViewById(R.id.audit_text);
			holder.audit_associate_type =(TextView) convertView.findViewById(R.id.audit_associate_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only these three views are rebound per position; the other holder views keep whatever
		// the layout gives them.
		holder.content.setText("关联单号：" + list.get(position).getNo());
		holder.created_time.setText("关联时间：" + list.get(position).getTime());
		holder.audit_associate_type.setText(list.get(position).getType_name());
		return convertView;
	}

	class ViewHolder {
		private  LinearLayout item_layout,detail_layout;
		private ImageView checkbox,arrow_image;
		private TextView content,created_time,approve_number,audit_name,audit_text,audit_associate_type;

	}


}
