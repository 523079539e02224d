/*
 * Binds call-record entries (RECConfRecordBean) to list rows. Each row shows who is in the record,
 * a start time formatted from the record's st value, and a status line taken from conflogdesc.
 * Rows are recycled through a cached Holder in the usual view-holder way.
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
import com.velvitro.smarteducation.util.DateUtil;

import java.util.List;

public class TelDetailsListAdapter extends BaseAdapter{

	private Context context;
	private List<RECConfRecordBean> reList;
	/**
	 * A single shared field that getView reassigns on each call, pointing at the Holder of the row
	 * currently being bound.
	 */
	private Holder holder;
	
	public TelDetailsListAdapter(Context ctx, List<RECConfRecordBean> reList){
		this.context = ctx;
		this.reList = reList;
	}
	
	@Override
	public int getCount() {
		return reList.size();
	}

	@Override
	public Object getItem(int position) {
		return reList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder{
		private TextView tvName,detDate,useDate;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Inflation and view lookup happen only when no recycled row is passed in; a reused row
		 // brings its Holder back through getTag.
		 if (convertView == null) {
			 holder = new Holder();
			 convertView = LayoutInflater.from(context).inflate(R.layout.activity_tel_details_list_adapter, null);
			 holder.detDate = (TextView) convertView.findViewById(R.id.tv_details_date);
			 holder.tvName = (TextView) convertView.findViewById(R.id.tv_det_list_name);
			 holder.useDate = (TextView) convertView.findViewById(R.id.tv_det_list_use_date);
			 convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		 // When the record's user is the signed-in user, the row shows a fixed "me (initiator)"
		 // label; otherwise it shows the record user's true name.
		 if (AppLoader.getInstance().mUserInfo.getUser_id().equals(reList.get(position).getInfo().getUser_id())) {
			holder.tvName.setText("我(发起人)");
		}else 
			holder.tvName.setText(reList.get(position).getInfo().getTrue_name());
		 // The raw st value is passed through DateUtil.setAM_PM before display.
		 String date = DateUtil.setAM_PM(reList.get(position).getConfRec().st);
		 holder.detDate.setText(date);
		 String dateContent;
		// The description is compared exactly. When it equals "未接听" it is shown in red as "未接通";
		// any other description is shown as is in grey. Both branches set the colour because rows
		// are recycled.
		if (reList.get(position).getConfRec().conflogdesc.equals("未接听")) {
			holder.useDate.setTextColor(context.getResources().getColor(R.color.red));
			dateContent="未接通";
		}else {
			holder.useDate.setTextColor(context.getResources().getColor(R.color.color_666));
			dateContent=reList.get(position).getConfRec().conflogdesc;	
		}
		holder.useDate.setText(dateContent);
		return convertView;
	}

}
