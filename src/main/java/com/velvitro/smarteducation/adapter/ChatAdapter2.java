/*
 * Binds chat Comment records to list rows in the same way as the first chat adapter, but inflates
 * the speak_item_left2 and speak_item_right2 layouts. getView fetches the current user from
 * AppLoader on every call. A comment whose sender id matches that user goes to the right layout,
 * and any other goes to the left one. The child views are cached in a Holder tag, and the avatar,
 * type marker, name, emoji-converted text and trimmed time are set from the comment at that
 * position.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Comment;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.util.FaceUtil;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ChatAdapter2 extends BaseAdapter{

	/**
	 * Read directly by getCount and getView; the adapter never changes it.
	 */
	private List<Comment> list;
	private Context context;
	
	BitmapUtils mBitmapUtils;
	public ChatAdapter2(Context context, List<Comment> list){
		this.context = context;
		this.list = list;
		mBitmapUtils = Util.getBitmapUtils(context,R.drawable.talk_portrait);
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
		final Holder holder;
		AppLoader.getInstance();
		UserInfo info=AppLoader.getmUserInfo();
		// A new row is inflated unless the passed-in view has a tag under the key 0x7F020799 plus
		// this position, so left and right layouts are not swapped through recycling.
		if(convertView==null||convertView.getTag(0x7F020799+position)==null){
			holder=new Holder();
			String uid=list.get(position).getUser_id();
			// Messages from other users take the left layout and the user's own take the right;
			// this needs a non-null current user.
			if(!info.getUser_id().equals(uid)){
				convertView=LayoutInflater.from(context).inflate(R.layout.speak_item_left2,parent,false);
			}else{
				convertView=LayoutInflater.from(context).inflate(R.layout.speak_item_right2,null);
			}
			holder.avatar=(CircularImage)convertView.findViewById(R.id.icon);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.content=(TextView)convertView.findViewById(R.id.textView2);
			holder.time=(TextView)convertView.findViewById(R.id.datetime);
			holder.msgType=(TextView)convertView.findViewById(R.id.msg_type);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		mBitmapUtils.display(holder.avatar,list.get(position).getUser_head_img());
		// The marker appears only for type 2; INVISIBLE keeps the space it takes in the row.
		holder.msgType.setVisibility(list.get(position).getType()==2?View.VISIBLE:View.INVISIBLE);
		holder.name.setText(list.get(position).getUser_name());
		// Own messages drop the name row entirely; other senders show their name.
		holder.name.setVisibility(info.getUser_id().equals(list.get(position).getUser_id())?View.GONE:View.VISIBLE);
		CharSequence cs = FaceUtil.convertNormalStringToSpannableString(context, list.get(position).getMsg(), 60, true);
		holder.content.setText(cs);
		// Cuts the year and the seconds from a yyyy-MM-dd HH:mm:ss string, leaving characters 5 to
		// 15 (MM-dd HH:mm). Strings under 16 characters throw StringIndexOutOfBoundsException.
		holder.time.setText(list.get(position).getCreated_time().substring("yyyy-".length(), "yyyy-MM-dd HH:mm".length()));
		return convertView;
	}
	
	/**
	 * Holds one row's child views so they are looked up only when the row is inflated.
	 */
	class Holder{
		CircularImage avatar;
		TextView name;
		TextView content;
		TextView time;
		TextView msgType;
	}
}
