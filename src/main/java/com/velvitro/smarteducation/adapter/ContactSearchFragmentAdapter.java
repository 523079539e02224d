/*
 * Shows contacts in rows of the item_contact layout, each with its name, the first part of its
 * department, an avatar and a star that marks the contact as a favourite. getView fills recycled
 * rows through Holder and gives each star an AddSetFavouriteListener. A tap first checks that the
 * contact is not the logged-in user, then disables the star and calls setFavourite. setFavourite
 * posts to the addfavourite URL, and a successful reply flips the contact's is_collect flag and
 * its icon. All rows share the progress dialog and user info, which the constructor sets once.
 */
package com.velvitro.smarteducation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

/**
 * 学校应用联系人或者选择界面的Adapter
 */
public class ContactSearchFragmentAdapter extends BaseAdapter {

	/**
	 * Caller's list, used directly, so getCount and positions always follow its current contents.
	 */
	private List<ContactUserInfo> list;
	
	private Context mContext;
	
	/**
	 * Row mode: 3 hides letter headers, 1 computes them, and any other value leaves header
	 * visibility as the recycled row had it.
	 */
	private int type;
	
	private BitmapUtils mBitmapUtils;
	
	/**
	 * Logged-in user taken from AppLoader at construction; its user_id is sent with every
	 * favourite request and used to block favouriting oneself.
	 */
	UserInfo info;
	
	/**
	 * One dialog for the whole adapter, shown while a favourite request runs.
	 */
	Dialog dialog;
	public ContactSearchFragmentAdapter(List<ContactUserInfo> list,
			Context mContext, int type) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.type = type;
		info = AppLoader.getInstance().mUserInfo;
		// The cast needs mContext to be an Activity; any other Context fails here, at
		// construction.
		dialog = DialogUtil.getprocessDialog((Activity)mContext, "请稍后...");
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
		// Views are looked up once per inflated row and cached in a Holder tag, so recycled rows
		// only rebind data.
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
			holder.mCheckBox= (ImageView) convertView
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
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Stays null unless this row starts a new first letter; null hides the header below.
		String string = null;
		if(type == 3){
			holder.keySortLayout.setVisibility(View.GONE);
		}else if(type == 1){
			// The first row always gets a header, upper-cased, e.g. pingyin "An" shows "A".
			if (position == 0) {
				if(!TextUtils.isEmpty(list.get(position).getPingyin())){
					string = list.get(position).getPingyin().substring(0, 1).toUpperCase();
				}
			} else {
				String py = "";
				if(list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPingyin())){
					py = list.get(position).getPingyin().substring(0, 1);
				}
				String spy = "";
				if(list.get(position - 1) != null && !TextUtils.isEmpty(list.get(position - 1).getPingyin())){
					spy = list.get(position - 1).getPingyin().substring(0, 1);
				}
				// Compares the first letter with the previous row's; e.g. "An","Bo","Bu" gives
				// headers A, B and none, so the list must already be sorted by pingyin for one
				// header per letter. A missing pingyin counts as "", so two such rows in a row
				// show no header.
				if (!py.equals(spy)) {
					if(list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPingyin())){
						string = list.get(position).getPingyin().substring(0, 1);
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
		// Only the text before the first "、" is shown, e.g. "Math、Physics" shows "Math".
		holder.mDepartment.setText(list.get(position).getDepartment().split("、")[0]);
		// 显示图像
		mBitmapUtils.display(holder.imageView, list.get(position).getAvatar());
		holder.message.setVisibility(View.INVISIBLE);
		holder.mCheckBox.setVisibility(View.GONE);
		holder.favourite.setVisibility(View.VISIBLE);
		// is_collect 0 shows the empty star and any other value the filled one; the value is read
		// on every bind, so recycled rows match their own contact.
		if(list.get(position).getIs_collect()==0){
			holder.favourite.setImageResource(R.drawable.contact_favourite_normal);
		}else{
			holder.favourite.setImageResource(R.drawable.contact_favourite_checked);
		}
		holder.phone.setVisibility(View.INVISIBLE);
        // The tag lets onClick read the position from the clicked view; the listener is set on
        // every bind as well, so a recycled star never keeps an old row's listener.
        holder.favourite.setTag(position);
		holder.favourite.setOnClickListener(new AddSetFavouriteListener(holder,position));
		return convertView;
	}
	
	/**
	 * Sends the same request whether the contact is being added or removed; only the reply handler
	 * looks at the current flag, so the server decides the effect. The caller has already disabled
	 * the star, and both callbacks enable it again.
	 */
	private void setFavourite(final Holder holder,final int position ) {
		dialog.show();	
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		param.addBizParam("user_id", info.getUser_id());
		param.addBizParam("f_user_id", list.get(position).getId());
		param.addBizParam("f_user_name", list.get(position).getName());
		String url = UrlUtils.getUrl("addfavourite");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						holder.favourite.setEnabled(true);
						// On success the flag is read as it was before the call, so one tap
						// toggles it: 0 becomes 1 with the filled star, 1 becomes 0 with the empty
						// star.
						if (Parser.isSuccess(responseInfo)) {
							if(list.get(position).getIs_collect()==0){
								ToastUtils.showSuccess(mContext, "已设置为常用联系人", false);
								holder.favourite.setImageResource(R.drawable.contact_favourite_checked);
								list.get(position).setIs_collect(1);
							}else{
								ToastUtils.show(mContext, "取消收藏");
								holder.favourite.setImageResource(R.drawable.contact_favourite_normal);
								list.get(position).setIs_collect(0);
							}
						} else {
							// On an error reply the flag and icon stay unchanged, and the server
							// message is shown and logged to analytics.
							ToastUtils.show(mContext, Parser.getMsg(responseInfo.result));
							MobclickAgent.onEvent(mContext, "ContactSearchFragmentAdapter----setFavourite----"+Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure also leaves the flag unchanged; the dialog is closed
						// and the star enabled again so the user can retry.
						dialog.dismiss();
						MobclickAgent.onEvent(mContext, "ContactSearchFragmentAdapter----setFavourite----"+msg+"----"+error.getMessage());
						holder.favourite.setEnabled(true);
						ToastUtils.show(mContext, "网络请求失败");
					}
				});
	}
	/**
	 * Cached views of one row, kept as the row view's tag.
	 */
	class Holder {
		LinearLayout keySortLayout;
		TextView mSortKey;//按字母分类显示
		RelativeLayout layout_content;//整体布局
		ImageView mCheckBox;//供单选和多选使用
		CircleImage imageView;//用户头像
		TextView mNameView;//用户名称
		TextView mDepartment;//用户部门
		ImageView phone;
		ImageView message;
		ImageView favourite;//收藏
	}
	
	/**
	 * Click handler for one row's star; it carries that row's Holder so the request callback can
	 * update the same icon.
	 */
	class AddSetFavouriteListener implements View.OnClickListener{
		/**
		 * 以下全部为用户设置常用联系人准备
		 */
		private Holder holder;//联系人
		private int position;//具体某一项个人
		
		public AddSetFavouriteListener(Holder holder,int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Same value as position, since getView sets the tag and the listener together.
			int inPos = Integer.parseInt(v.getTag().toString());
			try {
				// A tap on the current user's own entry only shows a toast and sends nothing; any
				// exception here is dropped, so the tap does nothing.
				if (!info.getUser_id().equals(list.get(inPos).getId())) {
					holder.favourite.setEnabled(false);
					setFavourite(holder,position);
				} else {
					ToastUtils.show(mContext, "不能收藏自己为常用联系人！");
				}
			} catch (Exception e) {
			}
		}
		
	}
}
