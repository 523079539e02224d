/*
 * Shows the newest message of each chat from ChatProvider as recent_listview_item rows, newest
 * first. Callers load data through requery, either blocking on the calling thread or through an
 * AsyncQueryHandler that swaps in the cursor when its query completes. getView reads each row from
 * the current cursor by position and binds it by hand. Type 151 rows are rendered as JSON
 * notifications and all others as plain chat messages. A row's delete button removes every message
 * with that row's jid.
 */
package com.velvitro.smarteducation.adapter;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.IQnotification;
import com.velvitro.smarteducation.bean.Notification;
import com.velvitro.smarteducation.db.ChatProvider;
import com.velvitro.smarteducation.util.FaceUtil;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CustomDialog;

public class RecentChatAdapter extends SimpleCursorAdapter {

	private LayoutInflater mLayoutInflater;
	private Activity mContext;
	private ContentResolver mContentResolver;
	/**
	 * These are the columns requested from ChatProvider. No target view ids are given to the
	 * superclass, so none of them are bound automatically.
	 */
	private static final String[] FROM = { "_id",
			"date",
			"from_me",
			"jid",
			"message",
			"read",
			"type" };

	public RecentChatAdapter(Activity context) {
		// Layout 0 and a null cursor are passed because getView inflates rows itself and the
		// cursor arrives later through requery.
		super(context, 0, null, FROM, null);

		mContext = context;
		mContentResolver = context.getContentResolver();
		mLayoutInflater = LayoutInflater.from(context);
		mQueryHandler = new QueryHandler(mContentResolver);
	}

	private final static String SORT_ORDER = "date DESC";
	/**
	 * Keeps rows whose date equals the newest date of some jid group, which yields each
	 * conversation's latest message. A row of one jid whose date equals another jid's newest date
	 * also passes.
	 */
	private static final String SELECT = "date in (select max(date) from chats group by jid having count(*)>0)";

	QueryHandler mQueryHandler;
	private final class QueryHandler extends AsyncQueryHandler {

		public QueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);

			// Runs on the thread that created the handler. changeCursor closes the previous
			// cursor.
			RecentChatAdapter.this.changeCursor(cursor);
		}

	}

	public void requery(boolean type) {
		try {
			if (type) {
				Cursor c = mContentResolver.query(ChatProvider.CONTENT_URI,
						FROM, SELECT, null, SORT_ORDER);
				Cursor oldCursor = getCursor();
				changeCursor(c);
				// changeCursor has already closed the old cursor. stopManagingCursor detaches it
				// from the activity, so the activity no longer requeries or closes it.
				mContext.stopManagingCursor(oldCursor);
			} else {
				mQueryHandler.startQuery(0, null, ChatProvider.CONTENT_URI,
						FROM, SELECT, null, SORT_ORDER);
			}
		} catch (Exception e) {
			// Any failure in either branch is only printed, and the current cursor stays in place.
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View conertView, ViewGroup parent) {
		Cursor c = getCursor();

		// Rows are read straight from the cursor at the row position, so a cursor must be set
		// before the list draws.
		c.moveToPosition(position);
		final String jid = c.getString(c.getColumnIndex("jid"));
		// A read value of 0 means unread and shows the mTag marker. Any other value hides the
		// marker but keeps its space.
		int mark = c.getInt(c.getColumnIndex("read"));

		ViewHolder holder;
		if (conertView == null) {
			conertView = mLayoutInflater.inflate(
					R.layout.recent_listview_item, parent, false);
			// The delete listener reads the jid from the button tag, which is set on every bind.
			holder = buildHolder(conertView);

			conertView.setTag(holder);
		} else {
			holder = (ViewHolder) conertView.getTag();
		}
		holder.deleteBtn.setTag(jid);

		int type = c.getInt(c.getColumnIndex("type"));

		// 151：通知类消息，内容为 JSON
		if (151 == type) {
			String temp = c.getString(c.getColumnIndex("message"));
			// Notification rows store an IQnotification as JSON in the message column. Its data
			// supplies the time, title, content and message kind.
			IQnotification iq = new Gson().fromJson(temp, IQnotification.class);
			Notification not = iq.getData();
			if (!TextUtils.isEmpty(not.getCreated_time()))
				holder.dataView.setText(Util.getTimeLine(not.getCreated_time()));
			else
				holder.dataView.setText("");
			holder.mTag.setVisibility(mark == 0 ? View.VISIBLE : View.INVISIBLE);
			// Message kinds choose the icon: 1 and 51 task, 2 and 52 check, 3 meeting, 4 notice,
			// and 5 and 53 report.
			if (not.getMsg_type() == 1 || not.getMsg_type() == 51)
				holder.image.setImageResource(R.drawable.msg_icon_task);
			else if (not.getMsg_type() == 2 || not.getMsg_type() == 52)
				holder.image.setImageResource(R.drawable.msg_icon_check);
			else if (not.getMsg_type() == 3)
				holder.image.setImageResource(R.drawable.msg_icon_meeting);
			else if (not.getMsg_type() == 4)
				holder.image.setImageResource(R.drawable.msg_icon_notice);
			else if (not.getMsg_type() == 5 || not.getMsg_type()==53)
				holder.image.setImageResource(R.drawable.msg_icon_report);

			holder.jidView.setText(Html.fromHtml(not.getMsg_title()));
			CharSequence info = FaceUtil
					.convertNormalStringToSpannableString(mContext, not.getMsg_content(), 60,
							true);
			holder.msgView.setText(info);

		} else {
			// A chat row shows its jid, time and unread marker, and no kind icon, so none of a
			// recycled row's values stay.
			holder.jidView.setText(jid);
			// The date column is read as epoch milliseconds and formatted as month-day hour:minute
			// in local time.
			holder.dataView.setText(DateFormat.format("MM-dd HH:mm", c.getLong(c.getColumnIndex("date"))));
			holder.image.setImageDrawable(null);
			holder.mTag.setVisibility(mark == 0 ? View.VISIBLE : View.INVISIBLE);
			holder.msgView.setText(Html.fromHtml(c.getString(c
					.getColumnIndex("message"))));
		}
		return conertView;
	}

	private ViewHolder buildHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.jidView = (TextView) convertView
				.findViewById(R.id.recent_list_item_name);
		holder.image = (ImageView) convertView.findViewById(R.id.icon);
		holder.dataView = (TextView) convertView
				.findViewById(R.id.recent_list_item_time);
		holder.msgView = (TextView) convertView
				.findViewById(R.id.recent_list_item_msg);
		holder.mTag = (ImageView) convertView.findViewById(R.id.iv_msg_tag);
		holder.deleteBtn = (Button) convertView
				.findViewById(R.id.recent_del_btn);
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeChatHistory((String) v.getTag());
			}
		});
		return holder;
	}

	private static class ViewHolder {
		ImageView image;
		TextView jidView;
		TextView dataView;
		TextView msgView;
		ImageView mTag;
		Button deleteBtn;
	}

	/*
	 * 删除该人的聊天记录
	 */
	void removeChatHistory(String JID) {
		// Deletes every message of the given jid, not only the one shown, so the whole
		// conversation leaves the list on the next query.
		mContentResolver.delete(ChatProvider.CONTENT_URI,
				"jid = ?", new String[] { JID });
	}

	/*
	 * 使用自定义的dialog来实现删除
	 */
	void removeChatHistoryDialog(final String JID, String userName) {
		// Asks for confirmation first and deletes only on the positive button. The negative button
		// just closes the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("删除消息");
		builder.setMessage("删除当前消息");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				removeChatHistory(JID);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
}
