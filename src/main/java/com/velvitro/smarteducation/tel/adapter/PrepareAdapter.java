/*
 * Binds a list of ContactUserInfo entries to rows of a call-preparation grid. Each row's views are
 * found once and cached in a Holder that recycled rows reuse. Entries without a mobile phone are
 * drawn as empty "add" slots. Other entries show an avatar, a name, a connection indicator picked
 * by getStateCommunication, and a gag icon when getStateID is 3.
 */
package com.velvitro.smarteducation.tel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class PrepareAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's own list reference, so whatever the caller
	 * later puts in that list is what getCount and getView read.
	 */
	private List<ContactUserInfo> list = new ArrayList<ContactUserInfo>();//总数据
	private Context context;
	private BitmapUtils mBitmapUtils;
	private UserInfo info;
	/**
	 * Overwritten on every getView call with the drawable of the row being bound, so it only ever
	 * refers to the most recently bound row.
	 */
	private AnimationDrawable animationDrawable;


	public PrepareAdapter(List<ContactUserInfo> list, Context context) {
		this.list = list;
		this.context = context;
		// Loads avatars in getView, with talk_portrait passed as the image to use for the helper's
		// defaults.
		mBitmapUtils=Util.getBitmapUtils(context,R.drawable.talk_portrait);
		info = AppLoader.getInstance().mUserInfo;
	}

	/**
	 * Sets mSelect to the same value on every entry; an empty list is left unchanged, and nothing
	 * here asks the list view to redraw.
	 */
	public void isSelect(boolean isbo) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).mSelect = isbo;
		}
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

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class Holder {
		private CircleImage head_image;
		private TextView name, tvConnection;
		private ImageView imgTelConnection, imgTelBg, imgGag;
	}

	@Override
	public View getView(final int position, View  convertView, ViewGroup parent) {
		final Holder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// Holder is attached as the tag; otherwise the cached Holder is reused.
		if(convertView == null){
			holder =new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tel_adapter, null);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.head_image = (CircleImage)convertView.findViewById(R.id.head_image);
			holder.imgTelConnection=(ImageView)convertView.findViewById(R.id.img_tel_connection);
			holder.imgTelBg=(ImageView)convertView.findViewById(R.id.img_tel_conn_bg);
			holder.imgGag=(ImageView)convertView.findViewById(R.id.img_tel_gag);
			holder.tvConnection=(TextView)convertView.findViewById(R.id.tv_tel_connection);
			convertView.setTag(holder);
		}else {
			holder=(Holder)convertView.getTag();
		}
		
		//设置连接动画
		holder.imgTelConnection.setImageResource(R.drawable.connection_anim);
		// The resource is reset before every bind so each row gets its own frame animation; the
		// cast only holds while connection_anim is an animation drawable.
		animationDrawable = (AnimationDrawable) holder.imgTelConnection.getDrawable();
		// An entry with no mobile phone is a free slot. All four indicators are hidden explicitly
		// because a recycled row may still show them from an earlier entry.
		if(list.get(position).getMobile_phone() == null){
			holder.head_image.setImageResource(R.drawable.tianjia);
			// The label counts down by position, for example position 3 gives 16 - 3 = 13 in the
			// text.
			holder.name.setText("可加"+(16-position)+"人");
			holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.white)));
			holder.tvConnection.setVisibility(View.GONE);
			holder.imgTelBg.setVisibility(View.GONE);
			holder.imgTelConnection.setVisibility(View.GONE);
			holder.imgGag.setVisibility(View.GONE);
		}else {
			mBitmapUtils.display(holder.head_image, list.get(position).getAvatar());
			// The signed-in user's own entry is labelled "我" instead of showing the stored name.
			if(AppLoader.getInstance().mUserInfo.getUser_id().equals( list.get(position).getId())){
				holder.name.setText("我");
			}else
				holder.name.setText(list.get(position).getName());
			holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.white)));
			// State 1 shows the text and background without the animation. State 2 shows the
			// background and starts the animation. Any other state hides all three, so each case
			// resets every view a recycled row may carry.
			switch (list.get(position).getStateCommunication()) {
			case 1:
				holder.tvConnection.setVisibility(View.VISIBLE);
				holder.imgTelBg.setVisibility(View.VISIBLE);
				holder.imgTelConnection.setVisibility(View.GONE);
				break;
			case 2:
				holder.tvConnection.setVisibility(View.GONE);
				holder.imgTelBg.setVisibility(View.VISIBLE);
				holder.imgTelConnection.setVisibility(View.VISIBLE);
				animationDrawable.start();
				break;
			default:
				holder.tvConnection.setVisibility(View.GONE);
				holder.imgTelBg.setVisibility(View.GONE);
				holder.imgTelConnection.setVisibility(View.GONE);
				break;
			}
			// Visibility is set in both branches so a recycled row never keeps the icon from
			// another entry.
			if (list.get(position).getStateID() == 3) {
				holder.imgGag.setVisibility(View.VISIBLE);
			}else 
				holder.imgGag.setVisibility(View.GONE);
		}
		return convertView;
	}
}
