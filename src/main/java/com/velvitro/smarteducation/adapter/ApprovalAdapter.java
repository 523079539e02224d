/*
 * Binds a list of ApproveItem records to approval rows and sends two kinds of POST request from
 * taps on a row: toggling a follow mark and reminding the current approver. getView inflates a row
 * or reuses one, caches its child views in a Holder, then fills them from the item at that
 * position. The listeners it attaches capture that position or the item's ids. AddAttentionClick
 * and RemindClick hand off to the private request methods, which take the user id and name from
 * the info field and, when the response arrives, update the shared list or show a toast. The
 * helpers at the end turn a list of AuditPerson entries into either a pending-approver line or a
 * summary of approvers.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ChatActivity;
import com.velvitro.smarteducation.activity.ImagePreviewActivity;
import com.velvitro.smarteducation.bean.ApproveItem;
import com.velvitro.smarteducation.bean.AuditPerson;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.velvitro.smarteducation.widget.ColorFullTextview;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 审批列表适配器
 */
public class ApprovalAdapter extends BaseAdapter {

	/**
	 * The adapter keeps the caller's list reference and reads it on every bind and in request
	 * callbacks, so changes the caller makes to it show up here.
	 */
	private List<ApproveItem> list;
	Context context;
	/**
	 * Logged-in user, read once at construction; the follow and reminder requests send its id and
	 * true name.
	 */
	UserInfo info;
	/**
	 * Fixed source_type value sent with every follow request.
	 */
	private int source_type = 20;
	/**
	 * Shared loader with talk_portrait as its default image, used for both the avatar and the
	 * attachment thumbnail.
	 */
	private BitmapUtils mBitmapUtils;

	public ApprovalAdapter(Context mContext, List<ApproveItem> approves) {
		this.list = approves;
		this.context = mContext;
		mBitmapUtils = Util.getBitmapUtils(mContext, R.drawable.talk_portrait);

		info = AppLoader.getInstance().mUserInfo;
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller must trigger
	 * a redraw separately.
	 */
	public void setList(List<ApproveItem> approves) {
		this.list = approves;
	}

	/**
	 * 获取列表长度
	 */
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取item
	 */
	public ApproveItem getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获取所在位置
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 绑定视图
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A reused row still holds the views and values of the item it showed before, so every
		// visibility below is set explicitly in both branches.
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_approval, null);
			holder.dot = (ImageView) convertView.findViewById(R.id.dot);
			holder.dot_speak = (ImageView) convertView.findViewById(R.id.dot_speak);
			holder.mCircularImage = (CircularImage) convertView.findViewById(R.id.iv_index_show);
			holder.mCreater = (TextView) convertView.findViewById(R.id.tv_approve_creater);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.classify = (TextView) convertView.findViewById(R.id.tv_itemapproval_classify);
			holder.status = (TextView) convertView.findViewById(R.id.iv_itemapproval_state);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_approve_content);
			holder.attach_image = (ImageView) convertView.findViewById(R.id.attachment_image);
			holder.what = (TextView) convertView.findViewById(R.id.what);
			holder.who = (TextView) convertView.findViewById(R.id.who);
			holder.did = (ColorFullTextview) convertView.findViewById(R.id.did);
			holder.mTvReminders = (TextView) convertView.findViewById(R.id.tv_approve_reminder);
			holder.attachment = (TextView) convertView.findViewById(R.id.attachment);
			holder.speak = (TextView) convertView.findViewById(R.id.speak);
			holder.speak_layout = (LinearLayout) convertView.findViewById(R.id.speak_layout);
			holder.favourite = (ImageView) convertView.findViewById(R.id.favourite);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The read dot and the comment dot have opposite senses: the first shows when the item is
		// not read, the second when comments are unread.
		if (list.get(position).isIs_read()) {
			holder.dot.setVisibility(View.GONE);
		} else {
			holder.dot.setVisibility(View.VISIBLE);
		}
		if (list.get(position).isComm_unread()) {
			holder.dot_speak.setVisibility(View.VISIBLE);
		} else {
			holder.dot_speak.setVisibility(View.GONE);
		}

		mBitmapUtils.display(holder.mCircularImage, list.get(position).getU_head_img());
		holder.mCreater.setText(list.get(position).getU_name());
		// 分类
		holder.classify.setText(list.get(position).getAudit_type_name());
		holder.classify.setBackgroundResource(R.drawable.textview_approval_classify_nomal);
		// 时间
		holder.time.setText(Util.getTimeLine(list.get(position).getCreated_time()));

		// 内容
		if (TextUtils.isEmpty(list.get(position).getAudit_title())) {
			holder.mTvContent.setText(list.get(position).getAudit_content());
		} else {
			holder.mTvContent.setText(list.get(position).getAudit_title());
		}
		// The thumbnail appears only for a non-empty attach URL, and a tap opens the preview
		// screen with a one-element URL array.
		if (TextUtils.isEmpty(list.get(position).getAttach_url())) {
			holder.attach_image.setVisibility(View.GONE);
		} else {
			holder.attach_image.setVisibility(View.VISIBLE);
			mBitmapUtils.display(holder.attach_image, list.get(position).getAttach_url());
			final String[] url = new String[] { list.get(position).getAttach_url() };
			holder.attach_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ImagePreviewActivity.class);
					intent.putExtra("extra_urls", url);
					intent.putExtra("EXTRA_POS", position);
					intent.putExtra("extra_nickname", "图片");
					intent.putExtra("extra_uid", "jpg");
					context.startActivity(intent);
				}
			});
		}
		// 状态
		switch (list.get(position).getStatus()) {
		// The status code picks the label text, its colour, the badge background and the
		// what/who/did sentence. For example, status 10 shows "已同意" in text_green, the current
		// auditer's name, and "已审批，同意" with "同意" coloured. Color.parseColor works on getString of
		// a colour resource because that resource reads back as a "#" hex string.
		case 0:// 提交审批
			holder.status.setText("审批中");
			holder.status.setTextColor(Color.parseColor(context.getString(R.color.orange_hurry)));
			holder.status.setBackgroundResource(R.drawable.approve_status_corner_round_tobedeal);
			holder.what.setText("待");
			holder.who.setText(list.get(position).getCur_auditer_name());
			holder.did.setText("审批");
			// This reads the user from AppLoader's static mUserInfo at bind time, not from the
			// info field.
			AppLoader.getInstance();
			UserInfo info = AppLoader.mUserInfo;
			// 自己创建的才有催办
			if (info.getUser_id().equals(list.get(position).getU_id())) {
				holder.mTvReminders.setVisibility(View.VISIBLE);
				// The listener stores the audit id and the current auditer's id and name at bind
				// time, and a tap reminds that person.
				holder.mTvReminders.setOnClickListener(new RemindClick(list.get(position).getAudit_id(), list.get(position).getCur_auditer_id(), list.get(position).getCur_auditer_name()));
			} else {
				holder.mTvReminders.setVisibility(View.GONE);
			}
			break;
		case 10:// 同意
			holder.status.setText("已同意");
			holder.status.setTextColor(Color.parseColor(context.getString(R.color.text_green)));
			holder.status.setBackgroundResource(R.drawable.approve_status_corner_round_agree);
			holder.what.setText("");
			holder.who.setText(list.get(position).getCur_auditer_name());
			// setSpecifiedTextsColor colours the second string where it occurs inside the first.
			holder.did.setSpecifiedTextsColor("已审批，同意", "同意", Color.parseColor(context.getResources().getString(R.color.text_green)));
			holder.mTvReminders.setVisibility(View.GONE);
			break;
		case 20:// 不同意
			holder.status.setText("不同意");
			holder.status.setTextColor(Color.parseColor(context.getResources().getString(R.color.color_E83030)));
			holder.status.setBackgroundResource(R.drawable.approve_status_corner_round_disagree);
			holder.what.setText("");
			holder.who.setText(list.get(position).getCur_auditer_name());
			holder.did.setSpecifiedTextsColor("已审批，不同意", "不同意", Color.parseColor(context.getResources().getString(R.color.color_E83030)));
			holder.mTvReminders.setVisibility(View.GONE);
			break;
		case 30:// 已取消
			holder.status.setText("已取消");
			holder.status.setTextColor(Color.parseColor(context.getResources().getString(R.color.color_858585)));
			holder.status.setBackgroundResource(R.drawable.approve_status_corner_round_cancel);
			holder.what.setText("");
			// A cancelled item names its creator, not the auditer.
			holder.who.setText(list.get(position).getU_name());
			holder.did.setText("已取消");
			holder.mTvReminders.setVisibility(View.GONE);
			break;
		// An unknown status code only hides the reminder and leaves the other status views as they
		// were.
		default:
			holder.mTvReminders.setVisibility(View.GONE);
			break;
		}

		// The count is appended to "" so setText gets a string; setText(int) would treat the
		// number as a resource id.
		holder.attachment.setText(list.get(position).getAttach_count() + "");
		holder.speak.setText(list.get(position).getComm_count() + "");
		// Opens the chat screen for this audit, with speak_type 2.
		holder.speak_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ChatActivity.class);
				intent.putExtra("speak_id", list.get(position).getAudit_id());
				intent.putExtra("speak_type", 2);
				context.startActivity(intent);
			}
		});

		if (list.get(position).getIs_concern()) {
			holder.favourite.setImageResource(R.drawable.approve_favourite_checked);
		} else {
			holder.favourite.setImageResource(R.drawable.approve_favourite_normal);
		}

		// Each bind creates a fresh listener that holds this row's audit id and position.
		holder.favourite.setOnClickListener(new AddAttentionClick(list.get(position).getAudit_id(), position));
		return convertView;
	}

	/**
	 * The same addconcern request is sent whether the item is followed or not. On success the
	 * local flag flips from its current value and notifyDataSetChanged redraws the star. The
	 * failure toast text also depends on the current flag. The item is looked up by position when
	 * the response arrives, not when the row was tapped.
	 */
	private void AddAttentionClick(String source_id, final int position) {
		HttpUtils mHttpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("addconcern");
		ParamUtils params = new ParamUtils();
		params.addBizParam("source_id", source_id);
		params.addBizParam("source_type", source_type);
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (Parser.isSuccess(responseInfo)) {
					if (list.get(position).getIs_concern()) {
						ToastUtils.showSuccess(context, "取消关注", true);
						list.get(position).setIs_concern(false);
					} else {
						ToastUtils.showSuccess(context, "关注成功", true);
						list.get(position).setIs_concern(true);
					}
					notifyDataSetChanged();
				} else {
					if (list.get(position).getIs_concern()) {
						ToastUtils.showFailed(context, "取消关注失败", true);
					} else {
						ToastUtils.showFailed(context, "关注失败", true);
					}
					// A non-success response sends an analytics event carrying the server's
					// message.
					MobclickAgent.onEvent(context, "ApprovalAdapter----AddAttentionClick----" + Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MobclickAgent.onEvent(context, "ApprovalAdapter----AddAttentionClick----" + error.getMessage() + "----" + msg);
				ToastUtils.show(context, msg);
			}
		});

	}

	/**
	 * Sends a reminder for one audit, naming a single person in audit_person_list.
	 */
	private void addReminder(String auditid, AuditPerson person) {
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		param.addBizParam("audit_id", auditid);
		param.addBizParam("u_id", info.getUser_id());
		param.addBizParam("u_name", info.getTrue_name());
		JSONArray arr = getAuditPerson(person);
		param.addBizParam("audit_person_list", arr);
		String url = UrlUtils.getUrl("reminderaudit");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (Parser.isSuccess(responseInfo)) {
					// Even after Parser reports success, the reminder counts as done only when the
					// entity code is 0.
					RespEntity entity = Parser.toRespEntity(responseInfo, String.class);
					if (entity.getCode() == 0) {
						ToastUtils.show(context, "催办成功");
					} else {
						ToastUtils.show(context, "催办失败");
					}
				} else {
					ToastUtils.show(context, "催办失败");
					MobclickAgent.onEvent(context, "ApprovalAdapter----addReminder----" + Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(context, "催办失败");
				MobclickAgent.onEvent(context, "ApprovalAdapter----addReminder----" + error.getMessage() + "----" + msg);
			}
		});
	}

	class Holder {
		CircularImage mCircularImage;
		TextView mCreater;
		TextView time;
		TextView classify;
		TextView status;
		TextView mTvContent;
		ImageView attach_image;

		TextView what;
		TextView who;
		ColorFullTextview did;
		ImageView dot;
		ImageView dot_speak;
		TextView mTvReminders;
		TextView attachment;// 附件数
		TextView speak;// 评论数
		ImageView favourite;
		LinearLayout speak_layout;
	}

	/**
	 * Builds the AuditPerson at tap time from the values captured at bind time.
	 */
	class RemindClick implements View.OnClickListener {
		private String auditid;
		private String cur_auditer_id;
		private String cur_auditer_name;
		private AuditPerson person;

		public RemindClick(String auditid, String cur_auditer_id, String cur_auditer_name) {
			super();
			this.auditid = auditid;
			this.cur_auditer_id = cur_auditer_id;
			this.cur_auditer_name = cur_auditer_name;
		}

		@Override
		public void onClick(View v) {
			person = new AuditPerson();
			person.setExecuter_id(cur_auditer_id);
			person.setExecuter_name(cur_auditer_name);
			addReminder(auditid, person);

		}
	}

	/**
	 * Returns a one-element array [{executer_id, executer_name}], or null if building it throws.
	 */
	private JSONArray getAuditPerson(AuditPerson person) {
		JSONArray arr = null;
		try {
			arr = new JSONArray();
			JSONObject map = new JSONObject();
			map.put("executer_id", person.getExecuter_id());
			map.put("executer_name", person.getExecuter_name());
			arr.put(map);
		} catch (Exception e) {
			arr = null;
		}
		return arr;
	}

	/**
	 * Routes a tap to the same-named private method with the position captured at bind time.
	 */
	class AddAttentionClick implements View.OnClickListener {
		private String source_id;
		private int position;

		public AddAttentionClick(String source_id, int position) {
			super();
			this.source_id = source_id;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			AddAttentionClick(source_id, position);
		}
	}

	/**
	 * Returns null for a null or empty list. Otherwise it gives either "待<name>审批" for the first
	 * pending person or a summary of up to three people who have decided.
	 */
	private SpannableStringBuilder getApproveStr(List<AuditPerson> mAuditPersons) {
		SpannableStringBuilder msp = null;
		if (mAuditPersons != null && mAuditPersons.size() != 0) {
			AuditPerson person = getReminderPerson(mAuditPersons);
			String names = "";
			if (person != null) {
				names = "待" + person.getExecuter_name() + "审批";
				msp = new SpannableStringBuilder(names);

				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(context.getResources().getString(R.color.color_28b5ef)));
				// The span runs from 1 to length minus 2, so it skips the leading "待" and the
				// trailing "审批". For "待张三审批" (length 5) it colours [1,3), which is "张三".
				msp.setSpan(colorSpan, 1, names.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// With nobody pending, only the people with status 10 or 20 are summarised.
				List<AuditPerson> mList = getAuditPersons(mAuditPersons);
				int size = mList.size();
				if (size > 3) {
					size = 3;
				}
				for (int i = 0; i < size; i++) {
					// 去除重复的
					if (!names.contains(mList.get(i).getExecuter_name())) {
						// Each name is added with a trailing "、". The contains check runs against
						// the whole string built so far.
						names += mList.get(i).getExecuter_name() + "、";
					}
				}
				// Drops the last "、" and adds the prefix. For example, four decided people A, B, C
				// and D give "审批人:A、B、C等", because "等" depends on the full filtered size. If the
				// names string is empty, the builder wraps an empty string.
				if (!TextUtils.isEmpty(names)) {
					names = "审批人:" + names.substring(0, names.length() - 1);
					if (mList.size() > 3) {
						names += "等";
					}
				}
				msp = new SpannableStringBuilder(names);
			}
		}
		return msp;
	}

	/**
	 * Returns the first entry with status 0 in list order, or null if there is none.
	 */
	private AuditPerson getReminderPerson(List<AuditPerson> mAuditPersons) {
		AuditPerson person = null;
		for (AuditPerson mAuditPerson : mAuditPersons) {
			if (mAuditPerson.getStatus() == 0) {
				return mAuditPerson;
			}
		}
		return person;
	}

	/**
	 * Keeps the entries with status 10 or 20, in their original order.
	 */
	private List<AuditPerson> getAuditPersons(List<AuditPerson> mAuditPersons) {
		List<AuditPerson> list = new ArrayList<AuditPerson>();
		for (AuditPerson mAuditPerson : mAuditPersons) {
			if (mAuditPerson.getStatus() == 10 || mAuditPerson.getStatus() == 20) {
				list.add(mAuditPerson);
			}
		}
		return list;
	}
}
