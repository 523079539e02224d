/*
 * Lists group chat members, with an avatar, a name and a delete icon for each entry. Rows are
 * reused through a holder tag. Tapping a row's delete icon removes that entry from the list, which
 * is held by reference, and refreshes the view.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 
 * 类名称：GroupChatDetailAdapter 类描述：发起群聊群成员展示适配器
 */
public class GroupChatDetailAdapter extends BaseAdapter {

	private Context context;
	private List<Object> list;
	private BitmapUtils mBitmapUtils;

	public GroupChatDetailAdapter(Context context, List<Object> list) {
		this.list = list;
		this.context = context;
		mBitmapUtils = Util.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Removes by index, so later entries shift down by one. For example, removing index 1 from a
	 * list of 4 moves entries 2 and 3 to 1 and 2. notifyDataSetChanged then makes the list rebuild
	 * its rows from the shorter list.
	 */
	public void removeItem(int position) {
		list.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_chat_member, null);
			holder.mIvMemberHeadImg = (CircularImage) convertView.findViewById(R.id.iv_groupchat_member_image);
			holder.mIvMemberDelete = (ImageView) convertView.findViewById(R.id.iv_groupchat_member_delete);
			holder.mTvMemberName = (TextView) convertView.findViewById(R.id.tv_groupchat_member_name);
			// This tag is set only when the row is first inflated. On a recycled row it still
			// holds the position the row was created for, not the current one.
			holder.mIvMemberDelete.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.mIvMemberHeadImg.setImageResource(R.drawable.talk_portrait);
		holder.mTvMemberName.setText("张三");
		int index=(Integer) holder.mIvMemberDelete.getTag();
		// A new listener replaces the previous one on every bind, so a click removes the position
		// captured in this bind.
		holder.mIvMemberDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	 class Holder {
		CircularImage mIvMemberHeadImg;
		ImageView mIvMemberDelete;
		TextView mTvMemberName;
	}
}
