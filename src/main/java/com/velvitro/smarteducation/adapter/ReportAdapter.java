/*
 * Shows ReportBean entries as report cards with avatar, content, time, author, type badge, counts
 * and unread dots, and lets the user toggle a follow flag on each report. getView binds a recycled
 * row through a Holder stored in the view tag. Tapping the comment area opens ChatActivity for
 * that report, and tapping the favourite icon posts an addconcern request through xUtils. On
 * success the callback flips the bean's is_concern flag and calls notifyDataSetChanged, so the
 * icon is redrawn from the list on the next bind.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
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
import com.velvitro.smarteducation.activity.ChatActivity;
import com.velvitro.smarteducation.bean.ReportBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.AutoTextView;
import com.velvitro.smarteducation.widget.CircularImage;
import com.velvitro.smarteducation.widget.text.TVGlobalLayoutListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ReportAdapter extends BaseAdapter{
	private Context context;
	private List<ReportBean> list;
	/**
	 * Sent as the source_type parameter with every follow request from this adapter.
	 */
	private int source_type=40;
	BitmapUtils mBitmapUtils;

	public ReportAdapter(Context context,List<ReportBean> list) {
		super();
		this.context=context;
		this.list=list;
		// Built once per adapter with the talk_portrait drawable and reused for every avatar load
		// in getView.
		mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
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
		Holder holder=null;
		if(null==convertView){
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_report, null);
			holder.image=(CircularImage) convertView.findViewById(R.id.iv_header);
			holder.attachnum=(TextView) convertView.findViewById(R.id.tv_report_attchmentnum);
			holder.content=(TextView) convertView.findViewById(R.id.tv_report_content);
			holder.date=(TextView) convertView.findViewById(R.id.tv_datetime);
			holder.name=(TextView) convertView.findViewById(R.id.tv_retpoter);
			holder.type=(TextView) convertView.findViewById(R.id.tv_report);

			holder.attachment=(TextView) convertView.findViewById(R.id.attachment);
			holder.speak=(TextView) convertView.findViewById(R.id.speak);
			holder.favourite=(ImageView) convertView.findViewById(R.id.favourite);
			holder.layout_report = (RelativeLayout) convertView.findViewById(R.id.layout_report);
			holder.dot = (ImageView) convertView.findViewById(R.id.dot);
			holder.dot_speak = (ImageView) convertView.findViewById(R.id.dot_speak);
			holder.speak_layout = (LinearLayout) convertView.findViewById(R.id.speak_layout);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		mBitmapUtils.display(holder.image, list.get(position).getU_head_img());

		// Content passes through AutoTextView.ToDBC and is then parsed as HTML, so markup in
		// report_content renders as styled text rather than raw tags.
		holder.content.setText(Html.fromHtml(AutoTextView.ToDBC(list.get(position).getReport_content())));
		holder.content.getViewTreeObserver().addOnGlobalLayoutListener(new TVGlobalLayoutListener(holder.content));// 设置监听文字布局已改变事件
		holder.date.setText(Util.getTimeLine(list.get(position).getCreated_time()));
		holder.name.setText(list.get(position).getU_name());
		// A null or empty attachment list hides the count with INVISIBLE, which keeps its space.
		// Otherwise the count shows the size followed by a unit label, so 3 attachments become
		// "3个附件".
		if (list.get(position).getAttachment_list() == null || list.get(position).getAttachment_list().size() == 0) {
			holder.attachnum.setVisibility(View.INVISIBLE);
		} else {
			holder.attachnum.setVisibility(View.VISIBLE);
			holder.attachnum.setText(list.get(position).getAttachment_list().size() + "个附件");
		}
		// report_type values 1 to 4 each set a label, badge background and text colour. Any other
		// value leaves the label empty, while the background and colour stay as the recycled row
		// had them.
		String type="";
		int reporttype = list.get(position).getReport_type();
		if (reporttype == 1){
			type = "日报";
			holder.layout_report.setBackgroundResource(R.drawable.day_report_type_shape_corner_round);
			holder.type.setTextColor(Color.parseColor("#0076FF"));
		}else if (reporttype == 2){
			type="周报";
			holder.layout_report.setBackgroundResource(R.drawable.week_report_type_shape_corner_round);
			holder.type.setTextColor(Color.parseColor("#FF5500"));
		}else if (reporttype == 3){
			holder.layout_report.setBackgroundResource(R.drawable.month_report_type_shape_corner_round);
			holder.type.setTextColor(Color.parseColor("#9013FE"));
			type="月报";
		}else if (reporttype == 4){
			holder.layout_report.setBackgroundResource(R.drawable.work_report_type_shape_corner_round);
			holder.type.setTextColor(Color.parseColor("#70D500"));
			type = "工作汇报";
		}
		holder.type.setText(type);
		holder.attachment.setText("" + list.get(position).getAttach_count());
		holder.speak.setText("" + list.get(position).getComm_count());//评论条数
		//未读信息提醒
        if (list.get(position).isComm_unread()) {
			holder.dot_speak.setVisibility(View.VISIBLE);
		}else {

			holder.dot_speak.setVisibility(View.GONE);
		}
		// The report dot is the inverse of is_read: GONE once read, VISIBLE otherwise. Both
		// branches set it so a recycled row never keeps the previous report's state.
		if (list.get(position).isIs_read()){
			holder.dot.setVisibility(View.GONE);
		}else {
			holder.dot.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind and captures this position, so the chat screen opens
		// for the report now shown in the row. It passes that report's report_id as speak_id and a
		// fixed speak_type of 5.
		holder.speak_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ChatActivity.class);
				intent.putExtra("speak_id",list.get(position).getReport_id());
				intent.putExtra("speak_type", 5);
				context.startActivity(intent);
			}
		});
		if(list.get(position).isIs_concern()){
			holder.favourite.setImageResource(R.drawable.approve_favourite_checked);
		}else {
			holder.favourite.setImageResource(R.drawable.approve_favourite_normal);
		}
		// A fresh AddAttentionClick replaces any earlier one, carrying the current report_id and
		// position into the request.
		holder.favourite.setOnClickListener(new AddAttentionClick(list.get(position).getReport_id(), position));
		return convertView;
	}
	/**
	 * Holds the id and position of one row so the shared request method knows which report to send
	 * and which bean to update.
	 */
	class AddAttentionClick implements View.OnClickListener {

		private String source_id;
		private int position;

		public AddAttentionClick(String source_id,int position) {
			this.source_id = source_id;
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			AddAttentionClick(source_id, position);
		}
	}

	/**
	 * Posts the follow request with the logged-in user from AppLoader. The same endpoint serves
	 * both follow and unfollow, and the bean's current is_concern picks the toast and the new
	 * value. For example, with is_concern true, a successful reply shows the unfollow toast, sets
	 * the flag to false and refreshes the list.
	 */
	private  void AddAttentionClick(String source_id,final int position){
		UserInfo userinfo=AppLoader.getInstance().getmUserInfo();
		HttpUtils mHttpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("addconcern");
		ParamUtils params = new ParamUtils();
		params.addBizParam("source_id",source_id);
		params.addBizParam("source_type",source_type);
		params.addBizParam("u_id", userinfo.getUser_id());
		params.addBizParam("u_name", userinfo.getTrue_name());


		mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// When Parser.isSuccess rejects the reply, the flag is left as it was and the
				// server message is logged as a MobclickAgent event.
				if (Parser.isSuccess(responseInfo)) {
					if (list.get(position).isIs_concern()) {
						ToastUtils.showSuccess(context, "取消关注", true);
						list.get(position).setIs_concern(false);
					} else {
						ToastUtils.showSuccess(context, "关注成功", true);
						list.get(position).setIs_concern(true);
					}
					notifyDataSetChanged();
				} else {
					if (list.get(position).isIs_concern()) {
						ToastUtils.showFailed(context, "取消关注失败", true);
					} else {
						ToastUtils.showFailed(context, "关注失败", true);
					}
					MobclickAgent.onEvent(context, "ReportAdapter----AddAttentionClick----" + Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure logs the error to analytics and shows the library's message,
				// leaving the flag and icon unchanged.
				MobclickAgent.onEvent(context, "ReportAdapter----AddAttentionClick----" + msg + "----" + error.getMessage());
				ToastUtils.show(context, msg);
			}
		});

	}

	class Holder {
		CircularImage image;
		TextView name, date, type, content, attachnum;
		TextView attachment,speak;
		ImageView favourite;
		RelativeLayout layout_report;
		ImageView dot,dot_speak;
		LinearLayout speak_layout;
	}

}
