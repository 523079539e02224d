/*
 * Shows contacts in rows of the item_contact layout for picking them, with optional letter headers
 * and a check box whose state lives in each bean's selecter flag. mailType chooses the mode. With
 * 1, any row can be toggled and each change is reported with message code 2003. With 2, the
 * current user's own row is refused and changes are reported with 4006; any other value hides the
 * box. Each toggle flips the bean flag, calls notifyDataSetChanged so the visible rows rebind from
 * the flags, then passes the bean directly to the caller's Handler.
 */
package com.velvitro.smarteducation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.SmoothCheckBox;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ContactSearchFragmentAdapter2 extends BaseAdapter {

	/**
	 * Caller's list, used directly; a selection lives in each bean's selecter flag, so it survives
	 * row recycling and stays readable by the caller.
	 */
	private List<ContactsBean> list;
	
	private Context mContext;
	
	/**
	 * Row mode: 3 hides letter headers, 1 computes them, and other values leave the recycled row's
	 * header as it was.
	 */
	private int type;
	
	/**
	 * Receives selection events; handleMessage is called directly, so the caller's code runs at
	 * once on the click thread and not through the message queue.
	 */
	private Handler handler;
	/**
	 * 为多选和点聊
	 */
	private int mailType;
	
	Dialog dialog;
	UserInfo info ;
	
	public ContactSearchFragmentAdapter2(List<ContactsBean> list,
			Context mContext, int type, int mailType,Handler handler) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.type = type;
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		this.mailType = mailType;
		// The cast needs mContext to be an Activity.
		dialog = DialogUtil.getprocessDialog((Activity)mContext, "请稍后...");
		this.handler = handler;
		mBitmapUtils = Util.getBitmapUtils(mContext, R.drawable.talk_portrait);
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
		// Views are found once per inflated row and cached in the Holder tag; later binds only
		// reset data and listeners.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contact, null);
			holder.keySortLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_sortKeyLayout);
			holder.layout_content = (RelativeLayout) convertView
					.findViewById(R.id.layout_content);
			holder.mSortKey  = (TextView) convertView
					.findViewById(R.id.tv_sortKey);
			holder.mCheckBox= (SmoothCheckBox) convertView
					.findViewById(R.id.chk_contactSelector);
			holder.imageView = (CircleImage) convertView
					.findViewById(R.id.img_header);
			holder.mNameView = (TextView) convertView
					.findViewById(R.id.tv_contactName);
			holder.mDepartment = (TextView) convertView
					.findViewById(R.id.tv_department);
			holder.phone = (ImageView) convertView.findViewById(R.id.phone_dial);
			holder.message = (ImageView) convertView.findViewById(R.id.message);
			holder.favourite = (ImageView) convertView.findViewById(R.id.favourite);
			holder.llKong = (LinearLayout) convertView.findViewById(R.id.ll_kong);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String string = null;
		if(type == 3){
			holder.keySortLayout.setVisibility(View.GONE);
		}else if(type == 1){
			// Hidden first, then shown again below only when this row starts a new letter.
			holder.keySortLayout.setVisibility(View.GONE);
			// The first row's header is upper-cased, e.g. "An" shows "A". Later rows show a header
			// only when their first letter differs from the previous row's, e.g. "An","Bo","Bu"
			// gives A, B and none, so the list should be sorted by pinyin.
			if (position == 0) {
				if(!TextUtils.isEmpty(list.get(position).getPinyin())){
					string = list.get(position).getPinyin().substring(0, 1).toUpperCase();
				}
			} else {
				String py = "";
				if(list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPinyin())){
					py = list.get(position).getPinyin().substring(0, 1);
				}
				String spy = "";
				if(list.get(position - 1) != null && !TextUtils.isEmpty(list.get(position - 1).getPinyin())){
					spy = list.get(position - 1).getPinyin().substring(0, 1);
				}
				if (!py.equals(spy)) {
					if(list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPinyin())){
						string = list.get(position).getPinyin().substring(0, 1);
					}
				}
			}
			if (null == string) {
				holder.keySortLayout.setVisibility(View.GONE);
			} else {
				holder.keySortLayout.setVisibility(View.VISIBLE);
				holder.mSortKey.setText(string);
			}
		}
		holder.mNameView.setText(list.get(position).getName());
		// The department is cleared when org_name is null. Only the part before the first "、"
		// is shown.
		if(list.get(position).getOrg_name()!=null){
			holder.mDepartment.setText(list.get(position).getOrg_name().split("、")[0]);
		}else{
			holder.mDepartment.setText("");
		};
		// 显示图像
 		mBitmapUtils.display(holder.imageView, list.get(position).getAvatar());
		holder.message.setVisibility(View.INVISIBLE);
		if(mailType==1){
			holder.mCheckBox.setVisibility(View.VISIBLE);
			holder.mCheckBox.setTag(position);
			// The box is set from the bean on every bind, so a recycled row never shows another
			// contact's tick.
			holder.mCheckBox.setChecked(list.get(position).isSelecter());
			holder.mCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {

				}
			});
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SmoothCheckBox sb = (SmoothCheckBox)v;
					// The box is toggled by hand because this click listener handles the tap; the
					// bean flag is flipped to match, and notifyDataSetChanged then rebinds the
					// rows from those flags.
					sb.toggle();
					int i = Integer.parseInt(v.getTag().toString());
					list.get(i).setSelecter(!list.get(i).isSelecter());
					notifyDataSetChanged();
					Message message = new Message();
					message.what = 2003;
					// The bean itself is sent, so the handler sees its selecter flag already
					// updated.
					message.obj = list.get(i);
					handler.handleMessage(message);
				}
			});
			// Taps anywhere on the row do the same as taps on the box; the position tag tells the
			// listener which bean to flip.
			holder.layout_content.setTag(position);
			holder.layout_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout rlCon = (RelativeLayout) v;
					// Needs the row layout's first child to be the SmoothCheckBox; otherwise the
					// cast fails on the first tap.
					SmoothCheckBox scb = (SmoothCheckBox)rlCon.getChildAt(0);
					scb.toggle();
					int i = Integer.parseInt(v.getTag().toString());
					list.get(i).setSelecter(!list.get(i).isSelecter());
					notifyDataSetChanged();
					Message message = new Message();
					message.what = 2003;
					message.obj = list.get(i);
					handler.handleMessage(message);
				}
			});
		}else if(mailType==2){
			holder.mCheckBox.setVisibility(View.VISIBLE);
			holder.mCheckBox.setTag(position);
			holder.mCheckBox.setChecked(list.get(position).isSelecter());
			holder.mCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {

				}
			});
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SmoothCheckBox sb = (SmoothCheckBox)v;
					int i = Integer.parseInt(v.getTag().toString());
					AppLoader.getInstance();
					// Compares the logged-in user's user_id with the contact's cid; on a match
					// nothing is toggled and no message is sent.
					if (AppLoader.getmUserInfo().getUser_id().equals(list.get(i).getCid())) {
						ToastUtils.show(mContext, "不能选择自己");
						return;
					}else{
						sb.toggle();
                        list.get(i).setSelecter(!list.get(i).isSelecter());
                        notifyDataSetChanged();
                        Message message = new Message();
                        message.what = 4006;
                        message.obj = list.get(i);
                        handler.handleMessage(message);
                    }
				}
			});
			// Row taps follow the same self check and 4006 message as taps on the box.
			holder.layout_content.setTag(position);
			holder.layout_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout rlCon = (RelativeLayout) v;
					SmoothCheckBox scb = (SmoothCheckBox)rlCon.getChildAt(0);
					int i = Integer.parseInt(v.getTag().toString());
					AppLoader.getInstance();
					if (AppLoader.getmUserInfo().getUser_id().equals(list.get(i).getCid())) {
						ToastUtils.show(mContext, "不能选择自己");
						return;
					}else{
						scb.toggle();
                        list.get(i).setSelecter(!list.get(i).isSelecter());
                        notifyDataSetChanged();
                        Message message = new Message();
                        message.what = 4006;
                        message.obj = list.get(i);
                        handler.handleMessage(message);
                    }
				}
			});
		}else{
			holder.mCheckBox.setVisibility(View.GONE);
		}
		// This adapter never uses the favourite and phone icons; they are hidden but still take up
		// space.
		holder.favourite.setVisibility(View.INVISIBLE);
        holder.phone.setVisibility(View.INVISIBLE);
        holder.favourite.setTag(position);
		return convertView;
	}
	
	/**
	 * Cached views of one row, kept as the row view's tag; mCheckBox here is a SmoothCheckBox so
	 * it can be toggled and ticked.
	 */
	class Holder {
		LinearLayout keySortLayout;
		TextView mSortKey;//按字母分类显示
		RelativeLayout layout_content;//整体布局
		SmoothCheckBox mCheckBox;//供单选和多选使用
		CircleImage imageView;//用户头像
		TextView mNameView;//用户名称
		TextView mDepartment;//用户部门
		ImageView phone;
		ImageView message;
		ImageView favourite;//收藏
		LinearLayout llKong;
	}
	
	/**
	 * Loads avatars into rows; it is set up in the constructor with the talk_portrait drawable.
	 */
	private BitmapUtils mBitmapUtils;
	
}
