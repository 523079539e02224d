/*
 * Renders contact rows for an address book: letter section headers, optional selection check
 * marks, and, on the first row only, a block of links to the organization tree, groups and custom
 * groups. Selection and navigation are not handled here. Clicks build Message objects and pass
 * them straight to the supplied Handler's handleMessage, which runs at once on the UI thread,
 * before the adapter flips the contact's selected flag. A header appears only where a row's first
 * pinyin letter differs from the previous row's, so the grouping depends on the order of the list.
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
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

public class ContactFragmentAdapter2 extends BaseAdapter {

	private List<ContactsBean> list;
	private Context mContext;
	/**
	 * Entry mode; only the value 1 attaches a click listener to the whole row.
	 */
	private int in;
	/**
	 * Receives every click as a Message. handleMessage is called directly rather than through
	 * sendMessage, so it runs immediately inside the click.
	 */
	private Handler mHandler;
	/**
	 * Selection mode: 1 and 2 show the check mark and send different messages; any other value
	 * hides it.
	 */
	private int mailType;
	private BitmapUtils mBitmapUtils;

	public ContactFragmentAdapter2(List<ContactsBean> list, Context mContext,
			int in, Handler handler, int mailType) {
		this.list = list;
		this.mContext = mContext;
		this.in = in;
		this.mHandler = handler;
		this.mailType = mailType;
		// The constructor casts the context to Activity for the progress dialog, so the adapter
		// must be built with an Activity.
		info = AppLoader.getInstance().getmUserInfo();
		dialog = DialogUtil.getprocessDialog((Activity) mContext, "请稍后...");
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

	UserInfo info;
	Dialog dialog;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// All rows share item_contact2, so any recycled view is rebound through its Holder tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contact2, null);
			holder.keySortLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_sortKeyLayout);
			holder.layout_content = (RelativeLayout) convertView
					.findViewById(R.id.layout_content);
			holder.mSortKey = (TextView) convertView
					.findViewById(R.id.tv_sortKey);
			holder.mCheckBox = (ImageView) convertView
					.findViewById(R.id.chk_contactSelector);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_header);
			holder.mNameView = (TextView) convertView
					.findViewById(R.id.tv_contactName);
			holder.mDepartment = (TextView) convertView
					.findViewById(R.id.tv_department);
			holder.phone = (ImageView) convertView
					.findViewById(R.id.phone_dial);
			holder.message = (ImageView) convertView
					.findViewById(R.id.message);
			holder.llKong = (LinearLayout) convertView
					.findViewById(R.id.ll_kong);
			holder.llOrganizationFramework = (LinearLayout) convertView
					.findViewById(R.id.ll_organizationFramework);
			holder.llGroup = (LinearLayout) convertView
					.findViewById(R.id.ll_mailListGroup);
			holder.llCustomGroup = (LinearLayout) convertView.findViewById(R.id.ll_mailListCustomGroup);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String sortKey = null;
		// Row 0 shows a header whenever it has a pinyin.
		if (position == 0) {
			// Only the first row's letter is uppercased; later headers show the letter as it is
			// stored.
			if (!TextUtils.isEmpty(list.get(position).getPinyin()))
				sortKey = list.get(position).getPinyin().substring(0, 1)
						.toUpperCase();
		} else {
			// Compares the first letter of this row with the previous row's, and a missing pinyin
			// counts as an empty string. Example: after li, wang gets the header w, while wu after
			// wang gets none.
			String py = "";
			if (list.get(position) != null
					&& !TextUtils.isEmpty(list.get(position).getPinyin())) {
				py = list.get(position).getPinyin().substring(0, 1);
			}
			String spy = "";
			if (list.get(position - 1) != null
					&& !TextUtils.isEmpty(list.get(position - 1).getPinyin())) {
				spy = list.get(position - 1).getPinyin().substring(0, 1);
			}

			// A changed letter still gives no header when this row has no pinyin of its own.
			if (!py.equals(spy)) {
				if (list.get(position) != null
						&& !TextUtils.isEmpty(list.get(position).getPinyin()))
					sortKey = list.get(position).getPinyin().substring(0, 1);
			}
		}

		// Visibility is set in both branches because a recycled row may still show an earlier
		// header.
		if (sortKey == null) {
			((holder).keySortLayout).setVisibility(View.GONE);
		} else {
			(holder.keySortLayout).setVisibility(View.VISIBLE);
			holder.mSortKey.setText(sortKey);
		}
		holder.mNameView.setText( list.get(position).getName());
		// Department, phone and message controls are always hidden in this adapter.
		holder.mDepartment.setVisibility(View.GONE);
		mBitmapUtils.display(holder.imageView, list.get(position).getAvatar());
		if (mailType == 1) {
			holder.llGroup.setVisibility(View.GONE);
			holder.mCheckBox.setVisibility(View.VISIBLE);
			holder.mCheckBox.setSelected(list.get(position).isSelecter());
			// The row index is stored on the view so the click code reads it from the view that
			// was clicked.
			holder.mCheckBox.setTag(position);
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView sb = (ImageView) v;
					int pos = Integer.parseInt(v.getTag().toString());
					String cid = list.get(pos).getCid();
					// The user's own contact cannot be selected: the check mark is forced off and
					// the selected flag is left unchanged.
					if (cid.equals(AppLoader.getInstance().getmUserInfo()
							.getUser_id())) {
						ToastUtils.show(mContext, "不能选择自己");
						sb.setSelected(false);
					} else {
						// An already selected contact sends 6005 with the position; otherwise 2003
						// is sent with the contact and its position in arg2. The flag is flipped
						// only after the handler returns, so the handler sees the state from
						// before the click.
						if (list.get(pos).isSelecter()) {
							Message mess = new Message();
							mess.what = 6005;
							mess.obj = pos;
							mHandler.handleMessage(mess);
						} else {
							Message mag = new Message();
							mag.what = 2003;
							mag.obj = list.get(pos);
							mag.arg2 = pos;
							mHandler.handleMessage(mag);
						}
						list.get(pos).setSelecter(list.get(pos).isSelecter() ? false : true);
					}
				}
			});
		} else if (mailType == 2) {
			holder.llGroup.setVisibility(View.GONE);
			holder.mCheckBox.setVisibility(View.VISIBLE);
			holder.mCheckBox.setSelected(list.get(position).isSelecter());
			holder.mCheckBox.setTag(position);
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView sb = (ImageView) v;
					int pos = Integer.parseInt(v.getTag().toString());
					String cid = list.get(pos).getCid();
					// 通讯录主人不能选择
					if (cid.equals(AppLoader.getInstance().getmUserInfo()
							.getUser_id())) {
						ToastUtils.show(mContext, "不能选择自己");
						sb.setSelected(false);
					} else {
						// arg1 reports whether the check mark view is clickable, as 1 or 0.
						int i = sb.isClickable() ? 1 : 0;
						Message mess = new Message();
						mess.what = 102;
						mess.obj = pos;
						mess.arg1 = i;
						mHandler.handleMessage(mess);
					}
					// Unlike mode 1, the flag is flipped on every click, including on the user's
					// own row.
					list.get(pos).setSelecter(list.get(pos).isSelecter() ? false : true);
				}
			});
		} else {
			holder.mCheckBox.setVisibility(View.GONE);
		}
		holder.phone.setVisibility(View.GONE);
		holder.message.setVisibility(View.GONE);
		holder.imageView.setTag(position);
		// The empty listener makes the avatar clickable, so taps on it are consumed there and do
		// nothing.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// With any other value of in no row listener is ever set, since every row of this adapter
		// shares the same value.
		if (in == 1) {
			holder.layout_content.setTag(position);
			holder.layout_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mailType == 1) {
						RelativeLayout item = (RelativeLayout) v;
						// Assumes the check mark is the first child of the row's content layout in
						// item_contact2.
						ImageView scb = (ImageView) item.getChildAt(0);
						int pos = Integer.parseInt(v.getTag().toString());
						String cid = list.get(pos).getCid();
						if (cid.equals(AppLoader.getInstance().getmUserInfo()
								.getUser_id())) {
							ToastUtils.show(mContext, "不能选择自己");
							scb.setSelected(false);
						} else {
							if (list.get(pos).isSelecter()) {
								Message mess = new Message();
								mess.what = 6005;
								mess.obj = pos;
								mHandler.handleMessage(mess);
							} else {
								Message mag = new Message();
								// Unlike the check mark path, this 2003 message carries no
								// position in arg2.
								mag.what = 2003;
								mag.obj = list.get(pos);
								mHandler.handleMessage(mag);
							}
							list.get(pos).setSelecter(list.get(pos).isSelecter() ? false : true);
						}
					} else {
						// Outside mode 1, a row tap sends 2001 with the row position in arg1.
						int vTag = Integer.parseInt(v.getTag().toString());
						Message message = new Message();
						message.what = 2001;
						message.arg1 = vTag;
						mHandler.handleMessage(message);
					}
				}
			});
		}
		// Only row 0 shows the shortcut block; its listeners are set again on each bind of that
		// row, and every other row hides the block.
		if (position == 0) {
			(holder.llKong).setVisibility(View.VISIBLE);
			(holder.llOrganizationFramework)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Message message = new Message();
							message.what = 6003;
							mHandler.handleMessage(message);
						}
					});

			(holder.llGroup).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records a count event before opening the group list.
					JCustomUtils.setCountEvent(mContext, "通讯录-群组",
							new HashMap<String, String>());
					Intent intent = new Intent(mContext, GroupListActivity.class);
					mContext.startActivity(intent);
				}
			});
			(holder.llCustomGroup).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message mesg = new Message();
					mesg.what = 6006;
					mHandler.handleMessage(mesg);
				}
			});
		} else {
			(holder.llKong).setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches every child view of a contact row so binding needs no lookups after inflation.
	 */
	class Holder {
		LinearLayout keySortLayout;
		RelativeLayout layout_content;
		TextView mSortKey, mNameView, mDepartment;
		ImageView mCheckBox, imageView, phone, message;
		LinearLayout llKong, llOrganizationFramework, llCustomGroup, llGroup;
	}
}
