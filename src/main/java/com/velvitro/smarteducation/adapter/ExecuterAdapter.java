/*
 * Lists the people assigned to a task and lets the task sender send a reminder to one of them. A
 * task_id of "99" switches every row to a simpler receiver layout that shows only avatar, name and
 * read state. Other tasks use the executer layout, which adds a report state derived from numeric
 * status ranges, a marker for the person in charge, and a remind button. Tapping remind shows a
 * shared progress dialog and posts a reminder for that single executer with xUtils HttpUtils. The
 * dialog is dismissed in both callbacks, the outcome is shown as a toast, and failures are logged
 * as Umeng events.
 */
package com.velvitro.smarteducation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.TaskExecuter;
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context must be an Activity, because the constructor casts it to build the progress dialog.
 */
public class ExecuterAdapter extends BaseAdapter {
	List<TaskExecuter> list;
	Context context;
	BitmapUtils bitmapUtils;
	/**
	 * The value "99" selects the receiver layout for all rows; it is compared with equals, so a
	 * null task id throws on the first bind.
	 */
	String task_id;
	/**
	 * Compared with each row's executer id to decide whether the charge-person marker is shown.
	 */
	String charge_id;
	boolean is_sender;
	/**
	 * One progress dialog, created in the constructor and reused for every remind request.
	 */
	Dialog dialog;
	UserInfo info;

	public ExecuterAdapter(List<TaskExecuter> list, Context context, String task_id, boolean is_sender,
			String charge_id) {
		this.list = list;
		this.context = context;
		this.task_id = task_id;
		this.charge_id = charge_id;
		this.is_sender = is_sender;
		bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
		dialog = DialogUtil.getprocessDialog((Activity) context, "\u6b63\u5728\u50ac\u529e...");
		AppLoader.getInstance();
		// The signed-in user is read once here; later changes to AppLoader.mUserInfo are not seen
		// by this adapter.
		info = AppLoader.mUserInfo;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen on inflate from task_id, which never changes for an adapter, so
			// recycled rows always match. Receiver rows leave report, remind and charge_person
			// null, and the binding branch for "99" never touches them.
			if (task_id.equals("99")) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_task_receiver, null);
				holder.image = (CircularImage) convertView.findViewById(R.id.head_img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.read = (TextView) convertView.findViewById(R.id.read);
				convertView.setTag(holder);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_task_executer, null);
				holder.image = (CircularImage) convertView.findViewById(R.id.head_img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.charge_person = (TextView) convertView.findViewById(R.id.charge_person);
				holder.read = (TextView) convertView.findViewById(R.id.read);
				holder.report = (TextView) convertView.findViewById(R.id.report);
				holder.remind = (TextView) convertView.findViewById(R.id.remind);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (task_id.equals("99")) {
			holder.name.setText(list.get(position).getExecuter_name());
			bitmapUtils.display(holder.image, list.get(position).getHead_img());
			// An is_read of 0 gets the unread label, grey text and the normal background; any
			// other value gets the read label, the title_bg colour and the read background.
			if (list.get(position).getIs_read() == 0) {
				holder.read.setText("\u672a\u67e5\u9605");
				holder.read.setTextColor(Color.parseColor("#999999"));
				holder.read.setBackgroundResource(R.drawable.textview_read_nomal);
			} else {
				holder.read.setText("\u5df2\u67e5\u9605");
				// The colour resource is read as a string and parsed, so it must be in a form
				// Color.parseColor accepts, such as "#RRGGBB".
				holder.read.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
				holder.read.setBackgroundResource(R.drawable.textview_read_yet);
			}
		} else {
			holder.name.setText(list.get(position).getExecuter_name());
			bitmapUtils.display(holder.image, list.get(position).getHead_img());
			int status = list.get(position).getStatus();
			if (list.get(position).getIs_read() == 0) {
				holder.read.setText("\u672a\u67e5\u9605");
				holder.read.setTextColor(Color.parseColor("#999999"));
				holder.read.setBackgroundResource(R.drawable.textview_read_nomal);
			} else {
				holder.read.setText("\u5df2\u67e5\u9605");
				holder.read.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
				holder.read.setBackgroundResource(R.drawable.textview_read_yet);
			}

			// Status ranges map to report states: 0 to 10 is not yet reported and can be reminded,
			// 11 to 20 is completed, and 21 to 30 is reported. A value outside 0 to 30, such as
			// 31, matches none of them, so report and remind are not set for that row.
			if (status >= 0 && status <= 10) {
				holder.report.setText("\u672a\u6c47\u62a5");
				holder.report.setTextColor(Color.parseColor("#999999"));
				holder.report.setBackgroundResource(R.drawable.textview_read_nomal);
				// Remind is offered only to the sender and never on the sender's own row. For
				// example, a sender viewing their own entry with status 5 gets a hidden, disabled
				// button.
				if (is_sender && !info.getUser_id().equals(list.get(position).getExecuter_id())) {
					holder.remind.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RemindExecuter(position);
						}
					});
					holder.remind.setEnabled(true);
					holder.remind.setVisibility(View.VISIBLE);
				} else {
					holder.remind.setEnabled(false);
					holder.remind.setVisibility(View.INVISIBLE);
				}

			}
			if (status >= 11 && status <= 20) {
				holder.report.setText("\u5df2\u5b8c\u6210");
				holder.report.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
				holder.report.setBackgroundResource(R.drawable.textview_read_yet);
				holder.remind.setEnabled(false);
				holder.remind.setVisibility(View.INVISIBLE);
			}
			if (status >= 21 && status <= 30) {
				holder.report.setText("\u5df2\u6c47\u62a5");
				holder.report.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
				holder.report.setBackgroundResource(R.drawable.textview_read_yet);
				holder.remind.setEnabled(false);
				holder.remind.setVisibility(View.INVISIBLE);
			}

			// Only the row whose executer id equals charge_id shows the marker; all others hide
			// it.
			if (charge_id.equals(list.get(position).getExecuter_id())) {
				holder.charge_person.setVisibility(View.VISIBLE);
			} else {
				holder.charge_person.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Sends one reminder for the executer at this position. It shows the dialog first; both HTTP
	 * callbacks dismiss it, so the dialog is never left open after the request ends.
	 */
	private void RemindExecuter(final int position) {
		dialog.show();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("task_id", task_id);
		paramUtils.addBizParam("u_id", info.getUser_id());
		paramUtils.addBizParam("u_name", info.getTrue_name());
		// A one-element JSON array built from this row; it is null if building the JSON failed.
		paramUtils.addBizParam("task_executer_list", getExecuterList(position));
		String url = UrlUtils.getUrl("reminderurl");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// Parser.isSuccess decides the toast. On a rejected request, the server
						// message from Parser.getMsg is appended to the Umeng event name.
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.show(context, "\u50ac\u529e\u6210\u529f");
						} else {
							ToastUtils.show(context, "\u50ac\u529e\u5931\u8d25");
							MobclickAgent.onEvent(context,
									"ExecuterAdapter----RemindExecuter----" + Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures log both the callback message and the exception
						// message before the failure toast.
						dialog.dismiss();
						MobclickAgent.onEvent(context,
								"ExecuterAdapter----RemindExecuter----" + msg + "----" + error.getMessage());
						ToastUtils.show(context, "\u50ac\u529e\u5931\u8d25");
					}
				});

	}

	/**
	 * Returns an array such as [{"executer_id": id, "executer_name": name}] for the single row, or
	 * null when a JSONException occurs.
	 */
	private JSONArray getExecuterList(int position) {
		JSONArray array;
		try {
			array = new JSONArray();
			JSONObject object = new JSONObject();
			object.put("executer_id", list.get(position).getExecuter_id());
			object.put("executer_name", list.get(position).getExecuter_name());
			array.put(object);
		} catch (JSONException e) {
			array = null;
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * 执行人列表项
	 */
	class ViewHolder {
		CircularImage image;
		TextView read;
		TextView name;
		TextView remind;
		TextView report;
		TextView charge_person;
	}
}
