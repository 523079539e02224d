/*
 * Binds ContactUserInfo entries to item_contact_thirdlevel rows. Each row has a pinyin letter
 * header when the first letter changes, an avatar, a name, a department, a dial button, a check
 * image unless from is 1, and a favourite star. Tapping the star on anyone but the logged-in user
 * posts to addfavourite. Only after a successful reply does it flip the entry's is_collect between
 * 0 and 1 and swap the star icon. Headers compare each row only with the row before it, so they
 * group correctly only when the list is sorted by pinyin.
 */
package com.velvitro.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ContactThirdAdapter extends BaseAdapter {
	/**
	 * The constructor stores the caller's own list here. Favourite toggles therefore write into
	 * the caller's entries, and the caller's edits show after notifyDataSetChanged.
	 */
	List<ContactUserInfo> list = new ArrayList<ContactUserInfo>();
	Context context;

	private boolean isOrgChoose;
	Dialog dialog;
	BitmapUtils bitmapUtils;
	UserInfo info;

	/**
	 * A value of 1 hides the check image and skips the row click listener; any other value shows
	 * them.
	 */
	private int from;

	/**
	 * info keeps the UserInfo reference AppLoader holds at construction. If AppLoader later
	 * replaces that field, this adapter does not see the change.
	 */
	public ContactThirdAdapter(List<ContactUserInfo> datas, Context mContext,
			int from, boolean isChoose) {
		this.list = datas;
		this.from = from;
		this.context = mContext;
		this.isOrgChoose = isChoose;
		bitmapUtils = Util.getBitmapUtils(mContext, R.drawable.talk_portrait);

		UserInfo user = AppLoader.getInstance().mUserInfo;
		info = user;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		// Inflates the row only when none is recycled. Widget lookups are cached in a ViewHolder
		// kept as the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_contact_thirdlevel, null);
			viewHolder.keySortLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_sortKeyLayout);
			viewHolder.mSortKey = ((TextView) convertView
					.findViewById(R.id.tv_sortKey));
			viewHolder.image = (CircularImage) convertView
					.findViewById(R.id.img_header);
			viewHolder.name = ((TextView) convertView
					.findViewById(R.id.tv_contactName));
			viewHolder.tv_department = (TextView) convertView
					.findViewById(R.id.tv_department);
			viewHolder.mCheckBox = ((ImageView) convertView
					.findViewById(R.id.chk_contactSelector));
			viewHolder.set_favourite = ((ImageView) convertView
					.findViewById(R.id.set_favourite));
			viewHolder.phone_dial = (ImageView) convertView
					.findViewById(R.id.phone_dial);
			viewHolder.mContactLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 首字母与前一项不同时显示分组标题
		String str = null;
		// The first row gets a header, uppercased, unless its pinyin is null or empty. Later
		// headers are not uppercased.
		if (position == 0) {
			if (list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPingyin()))
				str = list.get(position).getPingyin().substring(0, 1)
						.toUpperCase();
		} else {
			// before is the current row's first letter and after is the previous row's; each stays
			// "" when pinyin is missing. Example: after "liu", the current row "ma" compares "m"
			// with "l" and shows header "m", while "li" shows none. The comparison is case
			// sensitive, so "L" followed by "l" gets a second header.
			String before = "";
			String after = "";
			if (list.get(position) != null
					&& !TextUtils.isEmpty(list.get(position).getPingyin())) {
				before = list.get(position).getPingyin().substring(0, 1);
			}
			if (list.get(position - 1) != null
					&& !TextUtils
							.isEmpty(list.get(position - 1).getPingyin())) {
				after = list.get(position - 1).getPingyin().substring(0, 1);
			}
			if (!before.equals(after)
					&& list.get(position) != null
					&& !TextUtils.isEmpty(list.get(position).getPingyin())) {
				str = list.get(position).getPingyin().substring(0, 1);
			}
		}

		// When str stays null or empty the header is hidden, so a recycled row that showed a
		// header loses it.
		if (TextUtils.isEmpty(str)) {
			viewHolder.keySortLayout.setVisibility(View.GONE);
		} else {
			viewHolder.keySortLayout.setVisibility(View.VISIBLE);
			viewHolder.mSortKey.setText(str);
		}
		if (from == 1) {
			viewHolder.mCheckBox.setVisibility(View.GONE);
		} else {
			viewHolder.mCheckBox.setVisibility(View.VISIBLE);
			// The entry's mSelect picks the checked or plain checkbox image.
			if (list.get(position).mSelect) {
				viewHolder.mCheckBox
						.setImageResource(R.drawable.ico_checkbox_hover);
			} else {
				viewHolder.mCheckBox.setImageResource(R.drawable.ico_checkbox);
			}

			viewHolder.mContactLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}

		// xUtils loads the avatar URL into the view; talk_portrait was passed when this loader was
		// set up.
		bitmapUtils.display(viewHolder.image, list.get(position).getAvatar());
		viewHolder.name.setText(list.get(position).getName());
		viewHolder.tv_department.setText(list.get(position).getDepartment());

		// The dial listener reads list.get(position) when tapped, not when bound, so it uses
		// whatever entry sits at that position at tap time.
		viewHolder.phone_dial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Util.showTelepHoneMenu(context, list.get(position));
			}
		});

		// is_collect 0 means not favourited; any other value shows the checked star.
		if (list.get(position).getIs_collect() == 0) {
			viewHolder.set_favourite
					.setImageResource(R.drawable.contact_favourite_normal);
		} else {
			viewHolder.set_favourite
					.setImageResource(R.drawable.contact_favourite_checked);
		}
		// A fresh listener is attached on every bind, so a recycled star always carries this
		// bind's holder and position.
		viewHolder.set_favourite.setOnClickListener(new AddSetFavouriteListener(
				viewHolder, position));

		return convertView;
	}

	/**
	 * Star click handler. It keeps the holder and position from the bind that created it and
	 * checks that the row is not the logged-in user before sending the request.
	 */
	class AddSetFavouriteListener implements View.OnClickListener {
		private ViewHolder holder;
		private int position;

		public AddSetFavouriteListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 添加收藏
			if (!info.getUser_id().equals(list.get(position).getId())) {
				// The star stays disabled until one of the request callbacks turns it back on, so
				// repeated taps cannot send overlapping requests.
				holder.set_favourite.setEnabled(false);
				setFavourite(holder, position);
			} else {
				ToastUtils.show(context, "不能收藏自己为常用联系人！");
			}

		}
	}

	class ViewHolder {
		LinearLayout keySortLayout;
		TextView mSortKey, name, tv_department;
		CircularImage image;
		ImageView mCheckBox;
		ImageView phone_dial;
		LinearLayout mContactLayout;
		ImageView set_favourite;
	}

	/**
	 * Posts user_id, f_user_id and f_user_name to the addfavourite URL. The same call is made
	 * whether or not the entry is already favourited. The progress dialog is shown and dismissed
	 * only when the field is non-null.
	 */
	private void setFavourite(final ViewHolder holder, final int position) {
		if (dialog != null) {
			dialog.show();
		}
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		param.addBizParam("user_id", info.getUser_id());
		param.addBizParam("f_user_id", list.get(position).getId());
		param.addBizParam("f_user_name", list.get(position).getName());
		String url = UrlUtils.getUrl("addfavourite");
		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				param.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog != null) {
							dialog.dismiss();
						}
						holder.set_favourite.setEnabled(true);
						// Once the server reports success, the local is_collect decides the
						// direction. 0 becomes 1 with the checked star; any other value becomes 0
						// with the normal star. Both the entry at the captured position and the
						// captured holder's icon are updated.
						if (Parser.isSuccess(responseInfo)) {
							if (list.get(position).getIs_collect() == 0) {
								ToastUtils.showSuccess(context, "已设置为常用联系人",
										false);
								holder.set_favourite
										.setImageResource(R.drawable.contact_favourite_checked);
								list.get(position).setIs_collect(1);
							} else {
								ToastUtils.show(context, "取消收藏");
								holder.set_favourite
										.setImageResource(R.drawable.contact_favourite_normal);
								list.get(position).setIs_collect(0);
							}

						} else {
							// If the server refuses, its parsed message is shown and logged as a
							// Umeng event, and the entry and star stay unchanged.
							ToastUtils.show(context, Parser.getMsg(responseInfo.result));
							MobclickAgent.onEvent(context,
									"ContactThirdAdapter----setFavourite----"
											+ Parser.getMsg(responseInfo.result));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null) {
							dialog.dismiss();
						}
						holder.set_favourite.setEnabled(true);
						MobclickAgent.onEvent(context,
								"ContactThirdAdapter----setFavourite----" + msg
										+ "----" + error.getMessage());
						ToastUtils.show(context, "网络请求失败");

					}
				});
	}

}
