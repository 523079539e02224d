/*
 * Binds ContactsBean entries to item_contact rows for a contact list. The type, in and handler
 * values fixed at construction decide how the rows behave. With type 1, a letter header appears
 * whenever a contact's pinyin initial differs from the row above, and type 3 hides all headers.
 * With in equal to 1, a tap on a row's content sends message 2001 with the row position to the
 * given handler. The first row also shows an extra block of entries, one of which opens
 * GroupListActivity.
 */
package com.velvitro.smarteducation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.velvitro.smarteducation.activity.GroupListActivity;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 联系人列表适配器
 */
public class OrganizationListAdapter extends BaseAdapter {
	private List<ContactsBean> list;
	private Context mContext;
	private int type;

	private BitmapUtils mBitmapUtils;

	private Handler mHandler;
	UserInfo info;

	private int in;

	/**
	 * The context must be an Activity, because it is cast for the progress dialog built here. The
	 * current user info is read once from AppLoader when the adapter is constructed.
	 */
	public OrganizationListAdapter(List<ContactsBean> list, Context mContext, int type, int i, Handler handler) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.type = type;
		this.in = i;
		this.mHandler = handler;
		info = AppLoader.getInstance().mUserInfo;
		dialog = DialogUtil.getprocessDialog((Activity) mContext, "请稍后...");
		// Avatars load through a BitmapUtils from Util, which is given the talk_portrait drawable.
		mBitmapUtils = Util.getBitmapUtils(mContext, R.drawable.talk_portrait);
	}

	class Holder {
		LinearLayout keySortLayout;
		TextView mSortKey;
		ImageView mCheckBox;
		CircleImage imageView;
		TextView mNameView;
		TextView mDepartment;
		ImageView phone;
		ImageView message;
		LinearLayout llKong;
		LinearLayout llOrganizationFramework;// 组织架构
		LinearLayout llGroup;// 群组
		LinearLayout llCustomGroup;// 自定义分组
		RelativeLayout layout_content;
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
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
			holder.keySortLayout = (LinearLayout) convertView.findViewById(R.id.layout_sortKeyLayout);
			holder.layout_content = (RelativeLayout) convertView.findViewById(R.id.layout_content);
			holder.mSortKey = (TextView) convertView.findViewById(R.id.tv_sortKey);
			holder.mCheckBox = (ImageView) convertView.findViewById(R.id.chk_contactSelector);
			holder.imageView = (CircleImage) convertView.findViewById(R.id.img_header);
			holder.mNameView = (TextView) convertView.findViewById(R.id.tv_contactName);
			holder.mDepartment = (TextView) convertView.findViewById(R.id.tv_department);
			holder.phone = (ImageView) convertView.findViewById(R.id.phone_dial);
			holder.message = (ImageView) convertView.findViewById(R.id.message);
			holder.llKong = (LinearLayout) convertView.findViewById(R.id.ll_kong);
			holder.llOrganizationFramework = (LinearLayout) convertView.findViewById(R.id.ll_organizationFramework);
			holder.llGroup = (LinearLayout) convertView.findViewById(R.id.ll_mailListGroup);
			holder.llCustomGroup = (LinearLayout) convertView.findViewById(R.id.ll_mailListCustomGroup);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String sortKey = null;
		if (type == 3) {
			holder.keySortLayout.setVisibility(View.GONE);
		} else if (type == 1) {
			// The first row gets a header whenever its pinyin is non-empty, and its initial is
			// upper-cased, so "zhang" shows "Z".
			if (position == 0) {
				if (!TextUtils.isEmpty(list.get(position).getPinyin())) {
					sortKey = list.get(position).getPinyin().substring(0, 1).toUpperCase();
				}
			} else {
				// 首字母与上一项不同时显示分组标题
				String sortKey1 = "", sortKey2 = "";
				if (list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPinyin())) {
					sortKey1 = list.get(position).getPinyin().substring(0, 1);
				}
				if (list.get(position - 1) != null && !TextUtils.isEmpty(list.get(position - 1).getPinyin())) {
					sortKey2 = list.get(position - 1).getPinyin().substring(0, 1);
				}
				// A later row compares the first character of its own pinyin with that of the
				// previous row. "wang" after "wu" gives equal keys "w" and no header, while "xu"
				// after "wu" gives the header "x", kept in the case it has. A null entry or an
				// empty pinyin counts as "".
				if (!sortKey1.equals(sortKey2)) {
					if (list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPinyin())) {
						sortKey = list.get(position).getPinyin().substring(0, 1);
					}
				}
			}
			// A null key, from a repeated initial or from an empty pinyin, hides the header bar
			// for this row.
			if (sortKey == null) {
				holder.keySortLayout.setVisibility(View.GONE);
			} else {
				holder.keySortLayout.setVisibility(View.VISIBLE);
				holder.mSortKey.setText(sortKey);
			}
		}
		holder.mNameView.setText(list.get(position).getName());
		// Only the text before the first "、" of the department is shown, so "A、B" shows "A". The
		// department must not be null.
		holder.mDepartment.setText(list.get(position).getDepartment().split("、")[0]);
		mBitmapUtils.display(holder.imageView, list.get(position).getAvatar());
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The check box, phone and message icons are hidden on every row, whatever the data.
		holder.mCheckBox.setVisibility(View.GONE);
		holder.phone.setVisibility(View.GONE);
		holder.message.setVisibility(View.GONE);

		if (in == 1) {
			// The position is stored on the content view, and the listener reads it back from the
			// clicked view, so it always matches the row this view was last bound to.
			holder.layout_content.setTag(position);
			holder.layout_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					int po = Integer.parseInt(clickedView.getTag().toString());
					Message message = new Message();
					message.what = 2001;
					message.arg1 = po;
					// handleMessage is called directly rather than through sendMessage, so the
					// handler's code runs synchronously on the click thread and the message is
					// never queued.
					mHandler.handleMessage(message);
				}
			});
		}

		// Only row 0 shows the llKong block with its three entries. Every other row hides it, so a
		// recycled first-row view does not carry the block to another position.
		if (position == 0) {
			holder.llKong.setVisibility(View.VISIBLE);

			holder.llOrganizationFramework.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			holder.llGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, GroupListActivity.class);
					mContext.startActivity(it);

				}
			});

			holder.llCustomGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		} else {
			holder.llKong.setVisibility(View.GONE);
		}

		return convertView;
	}

	Dialog dialog;
}
