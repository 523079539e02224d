/*
 * Binds a list of chat Comment records to list rows, showing messages from the signed-in user in a
 * right-hand layout and everyone else's in a left-hand one. Each getView call reads the current
 * user from AppLoader and compares its user id with the comment's to choose the layout. It caches
 * the row's child views in a Holder stored as the view's tag. It then fills in the avatar, a type
 * marker, the sender name, the message text after FaceUtil conversion and a shortened timestamp.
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

public class ChatAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied, so getCount and getView always see the caller's current
	 * contents.
	 */
	private List<Comment> list;
	private Context context;
	
	BitmapUtils mBitmapUtils;
	public ChatAdapter(Context context, List<Comment> list){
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
		// A passed-in row is reused only if it carries a tag under the key 0x7F020799 plus this
		// position; otherwise a fresh row is inflated, so a row built for one side is not rebound
		// to a message on the other side.
		if(convertView==null||convertView.getTag(0x7F020799+position)==null){
			holder=new Holder();
			//聊天信息是当前用户发的 展示在右边
			String uid=list.get(position).getUser_id();
			// Any sender id other than the current user's picks the left layout; equal ids pick
			// the right one. The user info must be present or this call throws.
			if(!info.getUser_id().equals(uid)){
				convertView=LayoutInflater.from(context).inflate(R.layout.speak_item_left,parent, false);
			}else{
				convertView=LayoutInflater.from(context).inflate(R.layout.speak_item_right, null);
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
		// Only type 2 shows the marker; INVISIBLE rather than GONE keeps its space reserved in the
		// row.
		holder.msgType.setVisibility(list.get(position).getType()==2?View.VISIBLE:View.INVISIBLE);
		holder.name.setText(list.get(position).getUser_name());
		// The name is removed from the layout (GONE) on the user's own messages and shown on
		// everyone else's.
		holder.name.setVisibility(info.getUser_id().equals(list.get(position).getUser_id())?View.GONE:View.VISIBLE);
		CharSequence cs=FaceUtil.convertNormalStringToSpannableString(context, list.get(position).getMsg(),60,true);
		holder.content.setText(cs);
		// Keeps characters 5 to 15 of a timestamp shaped like yyyy-MM-dd HH:mm:ss, which is the
		// MM-dd HH:mm part. A string shorter than 16 characters throws
		// StringIndexOutOfBoundsException.
		holder.time.setText(list.get(position).getCreated_time().substring("yyyy-".length(), "yyyy-MM-dd HH:mm".length()));
		return convertView;
	}
	
	/**
	 * Caches the five child views of a row so rebinding skips findViewById.
	 */
	class Holder{
		CircularImage avatar;
		TextView name;
		TextView content;
		TextView time;
		TextView msgType;
	}
}
