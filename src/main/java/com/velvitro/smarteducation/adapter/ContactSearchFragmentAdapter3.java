/*
 * Shows tribe members as list rows that hold only a name and an avatar, with every other widget of
 * the shared item_contact layout hidden. Each row's avatar view goes to two loaders: the IM kit's
 * head loader, keyed by member user id and app key, and an xUtils bitmap loader, keyed by the
 * member's avatar path. The head loader's queued loads run when the hosting list calls
 * loadAsyncTask. The member list is kept by reference, so changes the caller makes show once the
 * adapter is notified.
 */
package com.velvitro.smarteducation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.SmoothCheckBox;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Implements the IM kit's async adapter interface because the constructor passes this adapter to
 * YWContactHeadLoadHelper.
 */
public class ContactSearchFragmentAdapter3 extends BaseAdapter implements
		IWwAsyncBaseAdapter {
	private List<YWTribeMember> list;
	private Context mContext;
	UserInfo info;
	Dialog dialog;

	private int type;
	private YWContactHeadLoadHelper mContactHeadLoadHelper;

	private BitmapUtils mBitmapUtils;

	/**
	 * context is cast to Activity twice, once for the head loader and once for the progress
	 * dialog, so passing any other Context throws ClassCastException. The head loader takes the IM
	 * user context from LoginSampleHelper's kit at construction time.
	 */
	public ContactSearchFragmentAdapter3(List<YWTribeMember> sortList,
			Context context) {

		mContactHeadLoadHelper = new YWContactHeadLoadHelper(
				(Activity) context, this, LoginSampleHelper.getInstance()
						.getIMKit().getUserContext());

		this.list = sortList;
		this.mContext = context;
		UserInfo user = AppLoader.getInstance().mUserInfo;
		info = user;
		dialog = DialogUtil.getprocessDialog((Activity) context, "请稍后...");

		// One bitmap loader, set up with the talk_portrait drawable, serves every row's avatar.
		mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);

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
		// Inflates item_contact only when no recycled row is passed in. The looked-up widgets are
		// cached in a Holder stored as the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contact, null);
			holder.keySortLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_sortKeyLayout);
			holder.layout_content = (RelativeLayout) convertView
					.findViewById(R.id.layout_content);
			holder.mSortKey = ((TextView) convertView
					.findViewById(R.id.tv_sortKey));
			holder.mCheckBox = ((SmoothCheckBox) convertView
					.findViewById(R.id.chk_contactSelector));
			holder.imageView = (CircleImage) convertView
					.findViewById(R.id.img_header);
			holder.mNameView = ((TextView) convertView
					.findViewById(R.id.tv_contactName));
			holder.mDepartment = ((TextView) convertView
					.findViewById(R.id.tv_department));
			holder.phone = (ImageView) convertView.findViewById(R.id.phone_dial);
			holder.message = (ImageView) convertView.findViewById(R.id.message);
			holder.favourite = (ImageView) convertView
					.findViewById(R.id.favourite);
			holder.llKong = (LinearLayout) convertView
					.findViewById(R.id.ll_kong);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final YWTribeMember user = list.get(position);

		// Every bind resets the visibility of each widget, not just the first inflation, so a
		// recycled row carries no state from its earlier member.
		holder.keySortLayout.setVisibility(View.GONE);
		holder.mNameView.setText(user.getTribeMemberShowName(false));
		holder.mCheckBox.setVisibility(View.GONE);

		holder.imageView.setTag(R.id.head, position);

		// The same image view goes to both loaders: here by user id and app key, then on the next
		// line by the avatar path stored on the member.
		mContactHeadLoadHelper.setHeadView(holder.imageView, user.getUserId(), user.getAppKey(), true);
		mBitmapUtils.display(holder.imageView, list.get(position).getAvatarPath());

		// 是否显示未读消息标识
		holder.message.setVisibility(View.INVISIBLE);

		holder.mDepartment.setVisibility(View.GONE);
		holder.favourite.setVisibility(View.INVISIBLE);

		holder.phone.setVisibility(View.INVISIBLE);

		return convertView;
	}

	class Holder {
		LinearLayout keySortLayout;
		CircleImage imageView;
		RelativeLayout layout_content;
		TextView mSortKey, mNameView, mDepartment;
		SmoothCheckBox mCheckBox;
		ImageView phone, message, favourite;
		LinearLayout llKong;

	}

	@Override
	public void notifyDataSetChangedWithAsyncLoad() {

	}

	@Override
	public void loadAsyncTask() {
		// Starts the head loads that getView queued through setHeadView.
		mContactHeadLoadHelper.loadAyncHead();
	}

}
