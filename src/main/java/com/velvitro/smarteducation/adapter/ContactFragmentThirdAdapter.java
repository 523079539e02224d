/*
 * Shows a list of contacts in the item_contact_thirdlevel row layout, grouping rows under a letter
 * header taken from each contact's pinyin and letting the user mark or unmark a contact as
 * favourite. getView reuses recycled rows through ViewHolder and binds fresh listeners on every
 * call. The star button goes through AddSetFavouriteListener to setFavourite, which POSTs to the
 * addfavourite endpoint. On success it flips that row's is_collect flag in the shared list, so
 * later getView calls redraw the star from the model.
 */
package com.velvitro.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

@SuppressLint("InflateParams") public class ContactFragmentThirdAdapter extends BaseAdapter{
	/**
	 * Backing rows, held by reference rather than copied, so this is the caller's own list; every
	 * position in getView indexes straight into it.
	 */
	List<ContactUserInfo> list = new ArrayList<ContactUserInfo>();
	/**
	 * When 1, rows hide the selection checkbox; any other value shows it and draws it from each
	 * row's mSelect flag.
	 */
	private int from;
	Context context;
	private boolean isOrgChoose;
	BitmapUtils bitmapUtils;
	/**
	 * Signed-in user, read once at construction; its id is sent with favourite requests and used
	 * to block favouriting oneself.
	 */
	UserInfo info;
	/**
	 * Optional progress dialog; every use checks it for null first, so favourite requests still
	 * run when it is not set.
	 */
	Dialog dialog;
	
	public ContactFragmentThirdAdapter(List<ContactUserInfo> list, Context context,int from,boolean isOrgChoose) {
		this.list = list;
		this.from = from;
		this.context = context;
		this.isOrgChoose=isOrgChoose;
		// Avatars load through this loader, with talk_portrait passed as the default drawable.
		bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
		info = AppLoader.getInstance().getmUserInfo();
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
		// Row ids are just positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; otherwise the holder kept in
		// the view's tag is reused, so every visual state below must be set in both cases.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_contact_thirdlevel, null);

			viewHolder.keySortLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_sortKeyLayout);
			viewHolder.mSortKey = (TextView) convertView
					.findViewById(R.id.tv_sortKey);
			viewHolder.image = (CircularImage) convertView
					.findViewById(R.id.img_header);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_contactName);
			viewHolder.tv_department = (TextView) convertView
					.findViewById(R.id.tv_department);
			viewHolder.mCheckBox = (ImageView) convertView
					.findViewById(R.id.chk_contactSelector);
			viewHolder.set_favourite = (ImageView) convertView
					.findViewById(R.id.set_favourite);
			viewHolder.phone_dial = (ImageView) convertView
					.findViewById(R.id.phone_dial);
			viewHolder.mContactLayout= (LinearLayout) convertView
					.findViewById(R.id.layout_content);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 根据position获取分类的首字母
		String sortKey = null;
		// The first row always shows its initial, upper-cased, unless its pinyin is null or empty.
		if (position == 0) {
			if (list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPingyin()))
				sortKey = list.get(position).getPingyin().substring(0, 1).toUpperCase();
		} else {
			// 再上一个position的数据
			String py = "";
			if (list.get(position) != null &&! TextUtils.isEmpty( list.get(position).getPingyin()))
				py = list.get(position).getPingyin()
						.substring(0, 1);
			String spy="";
			if (list.get(position-1) != null &&!TextUtils.isEmpty( list.get(position-1).getPingyin()))
				spy = list.get(position - 1).getPingyin()
						.substring(0, 1);
			// Example: previous pinyin "wang", current "liu" gives "w" against "l", so the header
			// shows a lower-case "l"; previous "li", current "liu" both give "l", so no header.
			// Two empty pinyins compare equal and show nothing.
			if (!py.equals(spy)) {
				// A changed letter is not enough on its own: if the current pinyin is empty and
				// the previous one is not, this check fails and sortKey stays null, which hides
				// the header.
				if (list.get(position)!= null &&!TextUtils.isEmpty(list.get(position).getPingyin()))
				sortKey = list.get(position).getPingyin()
						.substring(0, 1);
			}
		}
		
		// Visibility is set on both branches because a recycled row may still show the header of
		// the row it drew before.
		if (TextUtils.isEmpty(sortKey)) {
			viewHolder.keySortLayout.setVisibility(View.GONE);
		} else {
			viewHolder.keySortLayout.setVisibility(View.VISIBLE);
			viewHolder.mSortKey.setText(sortKey);
		}

		if (from == 1) {
			viewHolder.mCheckBox.setVisibility(View.GONE);
		} else {
			viewHolder.mCheckBox.setVisibility(View.VISIBLE);
			if(list.get(position).mSelect){
	    		viewHolder.mCheckBox.setImageResource(R.drawable.ico_checkbox_hover);
	    	}else{
	    		viewHolder.mCheckBox.setImageResource(R.drawable.ico_checkbox);
	    	}
			
			viewHolder.mContactLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

		}

		// Avatar, name, department and the listeners below are reassigned on every call so nothing
		// from the row this view drew before survives recycling.
		bitmapUtils.display(viewHolder.image, list.get(position).getAvatar());
		viewHolder.name.setText(list.get(position).getName());
		viewHolder.tv_department.setText(list.get(position).getDepartment());
		// The final position is captured, so the dial menu opens for the contact this row now
		// shows.
		viewHolder.phone_dial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.showTelepHoneMenu(context, list.get(position));
			}
		});

		// Any non-zero is_collect counts as favourited.
		if (list.get(position).getIs_collect() == 0) {
			viewHolder.set_favourite
					.setImageResource(R.drawable.contact_favourite_normal);
		} else {
			viewHolder.set_favourite
					.setImageResource(R.drawable.contact_favourite_checked);
		}
		// A new listener on each bind keeps the holder and position paired with the row now shown.
		viewHolder.set_favourite.setOnClickListener(new AddSetFavouriteListener(
				viewHolder,position));

		return convertView;
	}
	
	class AddSetFavouriteListener implements OnClickListener {
		private ViewHolder holder;
		private int position;

		public AddSetFavouriteListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The check uses equals on the signed-in user's id, so that id must not be null.
			if (!info.getUser_id().equals(list.get(position).getId())) {
				// The star stays disabled until one of the request callbacks enables it again, so
				// a second tap cannot send a duplicate request while one is in flight.
				holder.set_favourite.setEnabled(false);
				setFavourite(holder, position);
			} else {
				ToastUtils.show(context, "不能收藏自己为常用联系人！");
			}

		}
	}
	
	/**
	 * Sends one POST with the user's id and the contact's id and name; the same request goes out
	 * whether the star is being set or cleared, and the local is_collect value decides which way
	 * the UI flips once the server reports success.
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
						// Only a confirmed success changes the model and icon: is_collect 0
						// becomes 1 and the star fills, any other value becomes 0 and the star
						// empties.
						if (Parser.isSuccess(responseInfo)) {
							if (list.get(position).getIs_collect() == 0) {
								ToastUtils.showSuccess(context, "已设置为常用联系人", false);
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
							// On a refusal from the server, its message is shown and logged as an
							// analytics event, and is_collect is left as it was.
							ToastUtils.show(context,
									Parser.getMsg(responseInfo.result));
							MobclickAgent.onEvent(context,"ContactFragmentThirdAdapter----setFavourite----"+Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// A network failure re-enables the star and reports the error without
						// touching is_collect.
						holder.set_favourite.setEnabled(true);
						MobclickAgent.onEvent(context,"ContactFragmentThirdAdapter----setFavourite----"+msg+"----"+error.getMessage());
						ToastUtils.show(context, "网络请求失败");
					}
				});

	}

	/**
	 * Keeps the row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		LinearLayout keySortLayout;
		TextView mSortKey;
		CircularImage image;
		TextView name;
		ImageView mCheckBox;
		TextView tv_department;
		ImageView set_favourite;
		ImageView phone_dial;
		LinearLayout mContactLayout;
	}
}
