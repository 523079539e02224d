/*
 * Fills a contact search result list with item_contact rows and switches each row between two
 * modes. With from equal to 1 a row offers dial and SMS buttons; otherwise it shows a selection
 * checkbox and a favourite star. type picks the header rule: 3 hides the letter header, and 1
 * groups rows by the first letter of their pinyin. The star goes through AddSetFavouriteListener
 * to setFavourite, which POSTs to the addfavourite endpoint behind a progress dialog built in the
 * constructor. On success it flips the row's is_collect in the shared list. The context must be an
 * Activity, and a ContactBaseActivity for avatar taps.
 */
package com.velvitro.smarteducation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ContactSearchAdapter extends BaseAdapter {
	/**
	 * Held by reference, so this is the caller's own list and positions index straight into it.
	 */
	private List<ContactUserInfo> list;
	private Context mContext;
	private BitmapUtils mBitmapUtils;
	/**
	 * 1 selects the dial-and-message mode; any other value selects the checkbox-and-star mode.
	 */
	private int from;
	/**
	 * Header rule: 3 hides the letter header and 1 computes it from pinyin; any other value leaves
	 * the header's visibility as the recycled row had it.
	 */
	private int type;
	
	UserInfo info;
	Dialog dialog;
	
	public ContactSearchAdapter(List<ContactUserInfo> list, Context mContext,int type,int from) {
		this.list = list;
		this.mContext = mContext;
		this.type=type;
		this.from=from;
		info = AppLoader.getInstance().getmUserInfo();
		// The cast requires mContext to be an Activity; the dialog is built once here and reused
		// for every favourite request.
		dialog = DialogUtil.getprocessDialog((Activity)mContext, "请稍后...");
		mBitmapUtils = Util.getBitmapUtils(mContext, R.drawable.talk_portrait);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when no recycled view is offered; otherwise the holder kept in
		// the tag is reused, so every mode below must set all of its views.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_contact, null);
			holder = new Holder();
			holder.keySortLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_sortKeyLayout);
			holder.layout_content = (RelativeLayout) convertView.findViewById(R.id.layout_content);
			holder.mSortKey = (TextView) convertView.findViewById(R.id.tv_sortKey);
			holder.mCheckBox = (ImageView) convertView.findViewById(R.id.chk_contactSelector);
			holder.imageView = (CircleImage) convertView.findViewById(R.id.img_header);
			holder.mNameView = (TextView) convertView.findViewById(R.id.tv_contactName);
			holder.mDepartment = (TextView) convertView.findViewById(R.id.tv_department);
			holder.phone=(ImageView)convertView.findViewById(R.id.phone_dial);
			holder.message=(ImageView)convertView.findViewById(R.id.message);
			holder.favourite=(ImageView)convertView.findViewById(R.id.favourite);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		String sortKey=null;
		
		if(type == 3){
			holder.keySortLayout.setVisibility(View.GONE);
		}else if(type==1){
			// Same grouping rule as the contact list: the first row gets an upper-cased
			// letter when its pinyin is non-empty, and later rows show a header only when the
			// first letter changes.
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
				// Example: previous pinyin "wang", current "liu" gives "w" against "l", so the
				// header shows a lower-case "l"; with "li" before "liu" no header is shown, and
				// two empty pinyins also compare equal.
				if (!py.equals(spy)) {
					if (list.get(position)!= null &&!TextUtils.isEmpty(list.get(position).getPingyin()))
					sortKey = list.get(position).getPingyin()
							.substring(0, 1);
				}
			}
   	 
			// Testing only for null is enough here: substring(0, 1) of a non-empty pinyin never
			// yields an empty string.
			if (sortKey==null) {
				holder.keySortLayout.setVisibility(View.GONE);
			} else {
				holder.keySortLayout.setVisibility(View.VISIBLE);
				holder.mSortKey.setText(sortKey);
			}
		}

		
		
		holder.mNameView.setText(list.get(position).getName());
		// Only the part before the first 、 separator is shown, for example "A、B" gives "A"; a
		// department with no separator is shown whole.
		holder.mDepartment.setText(list.get(position).getDepartment().split("、")[0]);
		
		mBitmapUtils.display(holder.imageView, list.get(position).getAvatar());
		// A tap here casts mContext to ContactBaseActivity and passes the captured position so the
		// activity can find the row.
		holder.imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ContactBaseActivity)mContext).enterPersonDetail(position);
			}
		});
		
		
		

		if (from == 1) {
			holder.mCheckBox.setVisibility(View.GONE);
			holder.favourite.setVisibility(View.GONE);
			holder.phone.setVisibility(View.VISIBLE);
			holder.message.setVisibility(View.VISIBLE);
			holder.phone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Util.showTelepHoneMenu(mContext, list.get(position));
				}
			});
			holder.message.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The smsto: URI opens an SMS composer addressed to the contact's mobile
					// number.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+list.get(position).getMobile_phone()));
                	mContext.startActivity(intent);
				}
			});
			

		} else {
			// Each mode hides the other mode's buttons, so a recycled row never keeps buttons from
			// the mode it drew before.
			holder.mCheckBox.setVisibility(View.VISIBLE);
			holder.favourite.setVisibility(View.VISIBLE);
			holder.phone.setVisibility(View.GONE);
			holder.message.setVisibility(View.GONE);
			
			if(list.get(position).mSelect){
				holder.mCheckBox.setImageResource(R.drawable.ico_checkbox_hover);
			}else{
				holder.mCheckBox.setImageResource(R.drawable.ico_checkbox);
			}
			
			// Only is_collect equal to exactly 1 draws the filled star.
			if(list.get(position).getIs_collect() == 1){
				holder.favourite.setImageResource(R.drawable.contact_favourite_checked);
				
			}else{
				holder.favourite.setImageResource(R.drawable.contact_favourite_normal);
			}
			
			holder.favourite.setOnClickListener(new AddSetFavouriteListener(holder,position));


		}

		return convertView;
	}

	/**
	 * Keeps the row's child views in its tag so lookups happen once per inflated row.
	 */
	class Holder {
		LinearLayout keySortLayout;
		TextView mSortKey;
		CircleImage imageView;
		TextView mNameView;
		ImageView mCheckBox;
		TextView mDepartment;
		RelativeLayout layout_content;
		ImageView phone;
		ImageView message;
		ImageView favourite;
	}
	
	/**
	 * Remembers the holder and position of the row it was bound to, so the request and the icon
	 * update refer to that row.
	 */
	class AddSetFavouriteListener implements OnClickListener {
		private Holder holder;
		private int position;

		public AddSetFavouriteListener(Holder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The check uses equals on the signed-in user's id, so that id must not be null.
			if (!info.getUser_id().equals(list.get(position).getId())) {
				// The star stays disabled until a request callback enables it again, so a repeat
				// tap cannot send a duplicate request while one is pending.
				holder.favourite.setEnabled(false);
				setFavourite(holder, position);
			} else {
				ToastUtils.show(mContext, "不能收藏自己为常用联系人！");
			}

		}
	}
	
	/**
	 * Posts the user's id and the contact's id and name; the same request serves both setting and
	 * clearing, and the local is_collect value decides the direction once the server confirms.
	 */
	private void setFavourite(final Holder holder, final int position) {
		// Shown on every request; each of the two callbacks dismisses it.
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
						holder.favourite.setEnabled(true);
						// On success, is_collect 0 becomes 1 with a filled star, and any other
						// value becomes 0 with an empty one.
						if (Parser.isSuccess(responseInfo)) {
							if (list.get(position).getIs_collect() == 0) {
								ToastUtils.showSuccess(mContext, "已设置为常用联系人", false);
								holder.favourite
										.setImageResource(R.drawable.contact_favourite_checked);
								list.get(position).setIs_collect(1);

							} else {
								ToastUtils.show(mContext, "取消收藏");
								holder.favourite
										.setImageResource(R.drawable.contact_favourite_normal);
								list.get(position).setIs_collect(0);
							}
						} else {
							// A refusal from the server shows its message and logs it as an
							// analytics event, leaving is_collect unchanged.
							ToastUtils.show(mContext,
									Parser.getMsg(responseInfo.result));
							MobclickAgent.onEvent(mContext,"ContactFragmentTrirdAdapter----setFavourite----"+Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure dismisses the dialog, re-enables the star and reports
						// the error without touching the model.
						dialog.dismiss();
						holder.favourite.setEnabled(true);
						MobclickAgent.onEvent(mContext,"ContactSearchAdapter----setFavourite----"+msg+"----"+error.getMessage());
						ToastUtils.show(mContext, "网络请求失败");
					}
				});

	}
}
