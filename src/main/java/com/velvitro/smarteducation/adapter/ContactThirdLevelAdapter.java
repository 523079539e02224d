/*
 * Binds ContactUserInfo entries to item_contact_thirdlevel rows inside a ContactBaseActivity,
 * which also receives the row taps. Tapping a row passes its position to choosePerson unless the
 * whole department is already chosen. Tapping the avatar passes it to enterPersonDetail. Each row
 * shows a pinyin header when its first letter differs from the previous row's, plus the avatar,
 * name, department, dial button, a check image when from is not 1, and a favourite star. The star
 * posts to addfavourite, and once the server reports success it flips the entry's is_collect and
 * the icon, with a progress dialog shown while the request runs.
 */
package com.velvitro.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.velvitro.smarteducation.activity.ContactBaseActivity;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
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

/**
 * Holds the activity type, not a plain Context, because the row and avatar listeners call
 * choosePerson and enterPersonDetail on it.
 */
public class ContactThirdLevelAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's own list, so favourite toggles change the
	 * caller's entries.
	 */
	List<ContactUserInfo> list = new ArrayList<ContactUserInfo>();
	ContactBaseActivity context;

	/**
	 * When true, a row tap only shows a toast instead of passing the position to choosePerson.
	 */
	private boolean isOrgChoose;
	Dialog dialog;
	BitmapUtils bitmapUtils;
	UserInfo info;

	/**
	 * A value of 1 hides the check image and leaves the row without a click listener; any other
	 * value shows both.
	 */
	private int from;

	/**
	 * The progress dialog is built on the activity here, which is why setFavourite can show and
	 * dismiss it without a null check. info keeps the reference that getmUserInfo returns at this
	 * moment.
	 */
	public ContactThirdLevelAdapter(List<ContactUserInfo> datas,
			ContactBaseActivity context, int from, boolean isChoose) {
		this.list = datas;
		this.from = from;
		this.context = context;
		this.isOrgChoose = isChoose;
		bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);

		Util.getDiskCacheDir(context, "bitmap");
		dialog = DialogUtil.getprocessDialog(context, "请稍后...");

		UserInfo user = AppLoader.getInstance().getmUserInfo();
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
		// Inflates the row only when none is recycled, caching the widgets in a ViewHolder tag.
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
		// Position 0 shows an uppercased header unless its pinyin is empty; later headers
		// use the raw first letter and skip empty pinyin, e.g. "wang" after "wu" shows none.
		if (position == 0) {
			if (list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPingyin()))
				str = list.get(position).getPingyin().substring(0, 1)
						.toUpperCase();
		} else {
			// Example: after "zhou", the current row "zhao" gives "z" against "z", so no header;
			// "an" gives header "a". A row with empty pinyin gets no header itself, but the row
			// after it compares against "" and gets one.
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

		// Hiding the header whenever str is empty clears any header a recycled row showed before.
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
			// The image only reflects the entry's mSelect; this adapter never changes that flag
			// itself.
			if (list.get(position).mSelect) {
				viewHolder.mCheckBox
						.setImageResource(R.drawable.ico_checkbox_hover);
			} else {
				viewHolder.mCheckBox.setImageResource(R.drawable.ico_checkbox);
			}

			// The row click forwards the position to the activity, which decides what choosing
			// means.
			viewHolder.mContactLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isOrgChoose) {
						context.choosePerson(position);
					} else {
						ToastUtils.show(context, "已选中全部门");
					}

				}
			});
		}
		// Avatar taps open the person's detail on every row, whatever the value of from.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.enterPersonDetail(position);
			}
		});
		bitmapUtils.display(viewHolder.image, list.get(position).getAvatar());
		viewHolder.name.setText(list.get(position).getName());
		viewHolder.tv_department.setText(list.get(position).getDepartment());

		// The position is resolved against list when the button is tapped.
		viewHolder.phone_dial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Util.showTelepHoneMenu(context, list.get(position));
			}
		});

		// is_collect 0 shows the normal star; any other value shows the checked one.
		if (list.get(position).getIs_collect() == 0) {
			viewHolder.set_favourite
					.setImageResource(R.drawable.contact_favourite_normal);
		} else {
			viewHolder.set_favourite
					.setImageResource(R.drawable.contact_favourite_checked);
		}
		// Re-attached on each bind so the recycled star targets this row.
		viewHolder.set_favourite.setOnClickListener(new AddSetFavouriteListener(
				viewHolder, position));

		return convertView;
	}

	/**
	 * Handles a star tap for one bound row. Favouriting the logged-in user is refused with a
	 * toast; otherwise the star is disabled and setFavourite is called.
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
				// Disabled until a request callback re-enables it, which blocks a second request
				// while one is in flight.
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
	 * Posts user_id, f_user_id and f_user_name to addfavourite. The request is the same whether
	 * the entry is being favourited or unfavourited; only the success handler looks at the current
	 * state.
	 */
	private void setFavourite(final ViewHolder holder, final int position) {
		dialog.show();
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
						dialog.dismiss();
						holder.set_favourite.setEnabled(true);
						// On success, is_collect 0 becomes 1 with the checked icon, and any other
						// value becomes 0 with the normal icon. The captured holder and the entry
						// at the captured position are both updated.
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
							// If the server refuses, its message is shown and sent to Umeng, and
							// nothing local changes.
							ToastUtils.show(context, Parser.getMsg(responseInfo.result));
							MobclickAgent.onEvent(context,
									"ContactThirdLevelAdapter----setFavourite----"
											+ Parser.getMsg(responseInfo.result));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						holder.set_favourite.setEnabled(true);
						MobclickAgent.onEvent(context,
								"ContactThirdLevelAdapter----setFavourite----"
										+ msg + "----" + error.getMessage());
						ToastUtils.show(context, "网络请求失败");

					}
				});
	}

}
