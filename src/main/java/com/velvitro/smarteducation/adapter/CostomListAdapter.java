/*
 * Binds a list of CustomGroupEntity.CustomSonBean items to rows that show the group name and a
 * selector image, reusing inflated rows through the myHolder tag. When mailType is 1, a click
 * listener on the selector reports the tapped position to the supplied Handler and then flips that
 * item's selection flag. Other types only hide the selector. The list is held by reference, so the
 * flag changes land in the caller's list.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.CustomGroupEntity;

import java.util.List;

public class CostomListAdapter extends BaseAdapter {
	private List<CustomGroupEntity.CustomSonBean> cusList;
	private Context ctx;
	private int mailType;
	private Handler myHandler;
	public CostomListAdapter(Context ctx,List<CustomGroupEntity.CustomSonBean> cusList,int type,Handler hand){
		this.cusList=cusList;
		this.ctx=ctx;
		mailType=type;
		this.myHandler = hand;
	}
	@Override
	public int getCount() {
		return cusList.size();
	}

	@Override
	public Object getItem(int position) {
		return cusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is inflated only when convertView is null; otherwise the holder comes back from its
	 * tag. Because the row may have shown another position before, the title, tag and listener are
	 * set again on every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(ctx).inflate(R.layout.costom_list_item,null);
			myHolder=new myHolder(convertView);
			convertView.setTag(myHolder);
		}else{
			myHolder = (myHolder)convertView.getTag();
		}
		myHolder.mTitle.setText(cusList.get(position).getGroup_name());
		if(mailType==1){
			myHolder.mCheckBox.setVisibility(View.GONE);
			myHolder.mCheckBox.setSelected(cusList.get(position).isSelecter());
			// The position is stored in the view's tag so the listener reads the row the view is
			// bound to at click time; a recycled row gets its new position on each bind.
			myHolder.mCheckBox.setTag(position);
			myHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ImageView ims=(ImageView)view;
					// The tag holds an Integer, and toString followed by parseInt turns it back
					// into the index.
					int pos = Integer.parseInt(view.getTag().toString());
					// An already-selected item sends what 6005 with the position as obj. An
					// unselected item sends what 2003 with the item as obj and the position in
					// arg2. handleMessage is called directly, so the handler runs synchronously on
					// the click thread.
					if(cusList.get(pos).isSelecter()){
						Message mess = new Message();
						mess.what = 6005;
						mess.obj = pos;
						myHandler.handleMessage(mess);
					}else{
						Message mag = new Message();
						mag.what = 2003;
						mag.obj = cusList.get(pos);
						mag.arg2 = pos;
						myHandler.handleMessage(mag);
					}
					// The flag is flipped after the handler has run, so the handler sees the state
					// from before the click.
					cusList.get(pos).setSelecter(!cusList.get(pos).isSelecter());
				}
			});
		}else{
			myHolder.mCheckBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	class myHolder{
		TextView mTitle;
		ImageView mCheckBox;
		public myHolder(View view) {
			mTitle = (TextView)view.findViewById(R.id.txt_costom_list_title);
			mCheckBox = (ImageView)view.findViewById(R.id.chk_contactListSelector);
		}
	}
	/**
	 * A single holder field shared by every getView call; it only carries the current row's holder
	 * within one call.
	 */
	private myHolder myHolder;
}
