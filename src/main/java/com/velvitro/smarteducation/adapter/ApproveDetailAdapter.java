/*
 * Binds each AuditPerson of an approval chain to a timeline row showing avatar, signature, status
 * label and dot, content, time, connector lines and an attachment grid. getView picks the status
 * text, colour and dot from the status code. For a pending step it offers a remind button only
 * when the adapter's uid matches the logged-in user and is_reminder_show is not 1. Tapping the
 * avatar opens the contact screen, and tapping an attachment opens an image preview or a file
 * menu. Tapping remind goes through RemindClick to addReminder, which posts the audit id, the
 * current user and a one-element person array built by getAuditPerson.
 */
package com.velvitro.smarteducation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactDetailActivity2;
import com.velvitro.smarteducation.activity.ImagePreviewActivity;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.AuditPerson;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Constants;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.velvitro.smarteducation.widget.NoScroolGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveDetailAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<AuditPerson> list;
	
	private BitmapUtils mBitmapUtils;
	
 	/**
 	 * Compared with the logged-in user's id in getView; only on a match is the remind button shown
 	 * for pending steps.
 	 */
 	private String uid;
 	
 	/**
 	 * Audit id that RemindClick hands to addReminder for every reminder sent from this adapter.
 	 */
 	private String auditId;
 	
 	/**
 	 * When 1, getView hides the remind button after the status switch, overriding the pending-step
 	 * rule; any other value leaves that rule in effect.
 	 */
 	private int is_reminder_show=0;
	
	public ApproveDetailAdapter(Context context, List<AuditPerson> list, String uid,String auditId,int is_reminder_show) {
		super();
		this.list = list;
		this.context = context;
		// One bitmap loader with disk caching serves all rows for both avatars and signature
		// images.
		this.mBitmapUtils = new BitmapUtils(context, Constants.IMG_CACHE_PATH);
		this.mBitmapUtils.configDiskCacheEnabled(true);
		this.uid = uid;
		this.auditId = auditId;
      this.is_reminder_show=is_reminder_show;
      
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
		// A new row caches its child views in a Holder stored as the view's tag, so recycled rows
		// in the else branch skip the lookups.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_travel, null);
			holder.mHeaderImg = (CircularImage) convertView.findViewById(R.id.iv_travel_img);
			holder.mClientInfo = (TextView) convertView.findViewById(R.id.tv_client_info);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_travel_content);
			holder.mUserName = (TextView) convertView.findViewById(R.id.tv_travel_name);
			holder.mSignView = (ImageView) convertView.findViewById(R.id.iv_signname);
			holder.mState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.mStateImag = (ImageView) convertView.findViewById(R.id.iv_state_img);
			holder.mContentLayout = (LinearLayout) convertView.findViewById(R.id.layout_content);
			holder.mArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			holder.line_up = convertView.findViewById(R.id.line_up);
			holder.line_down = convertView.findViewById(R.id.line_down);
			holder.status_dot = (ImageView) convertView.findViewById(R.id.status_dot);
			holder.approve_time = (TextView) convertView.findViewById(R.id.approve_time);
			holder.reminder=(TextView)convertView.findViewById(R.id.approve_reminder);
			holder.gv_attachments_no=(NoScroolGridView)convertView.findViewById(R.id.gv_attachments_no);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Recycled rows keep state from earlier positions, so most settings below are written in
		// both branches rather than relying on layout defaults.
		mBitmapUtils.display(holder.mHeaderImg, list.get(position).getExecuter_head_img());
		
		//有签名且已审批时显示签名,否则隐藏
		if(TextUtils.isEmpty(list.get(position).getExecuter_sign_img()) || list.get(position).getStatus() == 0){
			holder.mSignView.setVisibility(View.INVISIBLE);
		}else{
			holder.mSignView.setVisibility(View.VISIBLE);
			mBitmapUtils.display(holder.mSignView, list.get(position).getExecuter_sign_img());
		}
		
		// The executer id is stored on the avatar's tag, so the click handler reads the id of the
		// row the avatar currently shows.
		holder.mHeaderImg.setTag(list.get(position).getExecuter_id());
		holder.mHeaderImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String eid = v.getTag().toString();
				Intent intent = new Intent(context, ContactDetailActivity2.class);
				intent.putExtra("conIntentInteger", 0);
				intent.putExtra("account", eid);
				context.startActivity(intent);
			}
		});
		
		String statuse = "";
		// Status codes map to labels: 10 is agree in green, 20 is disagree in red, 0 is pending in
		// orange, 30 is cancelled in grey, and 40 is forwarded to the next executer; any other
		// code leaves the label empty.
		switch (list.get(position).getStatus()) {
			case 10:
				statuse = "同意";
				holder.mState.setTextColor(Color.parseColor(context.getString(R.color.text_green)));
				holder.reminder.setVisibility(View.GONE);
				holder.status_dot.setImageResource(R.drawable.approve_status_agree);
				break;
			case 20:
				statuse = "不同意";
				holder.mState.setTextColor(Color.parseColor("#F34E4E"));
				holder.reminder.setVisibility(View.GONE);
				
				holder.status_dot.setImageResource(R.drawable.approve_status_disagree);
				break;
			case 0:
				statuse = "审批中";
				holder.mState.setTextColor(Color.parseColor(context.getString(R.color.orange_hurry)));
				
				holder.status_dot.setImageResource(R.drawable.approve_status_ing);
				
				// The reminder is offered only when the adapter's uid is the logged-in user, and
				// the click handler captures this row's AuditPerson.
				AppLoader.getInstance();
				UserInfo info=AppLoader.mUserInfo;
				if (uid.equals(info.getUser_id())) {
					holder.reminder.setVisibility(View.VISIBLE);				
					holder.reminder.setOnClickListener(new RemindClick(auditId,list.get(position)));					
				}else{
					holder.reminder.setVisibility(View.GONE);
				}
				break;
			case 30:
				statuse = "取消";
				holder.mState.setTextColor(Color.parseColor("#999999"));
				holder.reminder.setVisibility(View.GONE);
				holder.status_dot.setImageResource(R.drawable.approve_status_cancel);
				break;
			case 40:
			// Forwarded steps remove the signature view with GONE instead of the INVISIBLE used
			// for other hidden signatures.
			holder.mSignView.setVisibility(View.GONE);
				statuse = "已转给 " + list.get(position).getNext_executer_name() + " 审批";
				SpannableStringBuilder spannable = new SpannableStringBuilder(statuse);
	            //前三个字显示为绿色
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(context.getString(R.color.text_green)));
                // Offsets 0 to 3 cover the three-character prefix 已转给 ("forwarded to"), so the
                // executer name after it keeps the default colour.
                spannable.setSpan(redSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mState.setText(spannable);
                holder.reminder.setVisibility(View.GONE);
                
                holder.status_dot.setImageResource(R.drawable.approve_status_next);
				break;
			default:
				holder.reminder.setVisibility(View.GONE);	
			
				break;
		}
		
		// Runs after the switch so it overrides a VISIBLE set in the pending case.
		if (is_reminder_show==1) {
			holder.reminder.setVisibility(View.GONE);
		}
		
		// Status 40 has already set styled text; a plain setText here would drop the green span.
		if(list.get(position).getStatus() != 40)holder.mState.setText(statuse);
		

		
		holder.mContent.setText(list.get(position).getAudit_content());
		holder.mUserName.setText(list.get(position).getExecuter_name());
		// The text is cleared when there is no audit time, so a recycled row does not show a
		// previous row's time.
		if(!TextUtils.isEmpty(list.get(position).getAudit_time())){
			holder.mClientInfo.setText(list.get(position).getAudit_time() );
		}else{
			holder.mClientInfo.setText("");
		}
		
		//如果size > 1 判断是否是最后一个，最后一个没有下分割线
		if(list.size() > 1){
			if(position == 0){
				holder.line_up.setVisibility(View.INVISIBLE);
				holder.line_down.setVisibility(View.VISIBLE);
			}
			
			if(position > 0 && position < list.size() - 1){
				holder.line_up.setVisibility(View.VISIBLE);
				holder.line_down.setVisibility(View.VISIBLE);
			}
			
			if(position == list.size() - 1){
				holder.line_up.setVisibility(View.VISIBLE);
				holder.line_down.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.line_up.setVisibility(View.INVISIBLE);
			holder.line_down.setVisibility(View.INVISIBLE);
		}

		String str=list.get(position).getAudit_time();
		
		// The separate time label appears only for steps that are no longer pending and have a
		// time, and it drops the last three characters of that string.
		if(list.get(position).getStatus() != 0 && !TextUtils.isEmpty(str)){
			holder.approve_time.setVisibility(View.VISIBLE);
			holder.approve_time.setText(str.subSequence(0, str.length()-3));			
		}else{
			holder.approve_time.setVisibility(View.GONE);
		}
		
      //附件
		if (list.get(position).getAttachment_list()!=null&&list.get(position).getAttachment_list().size()>0) {
			
			holder.gv_attachments_no.setVisibility(View.VISIBLE);
			// A fresh ImageAdapter is built on each bind, and the grid's tag holds the row
			// position for the item listener.
			ImageAdapter tempAdapter= new ImageAdapter(list.get(position).getAttachment_list(), context);
			
			holder.gv_attachments_no.setAdapter(tempAdapter);
			
			holder.gv_attachments_no.setTag(position);
			
			holder.gv_attachments_no.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int posi, long id) {
					// The row index comes from the grid's tag and the attachment index from the
					// item id cast to int; image URLs go to the preview, while other files go to
					// Util.showMenu, which needs the context to be an Activity.
					int i=(Integer) parent.getTag();
					int val = (int) id;			
					if (Util.isImage(list.get(i).getAttachment_list().get(val).getAttach_url()))				
					{
						showPrvImage(list.get(i).getAttachment_list(), val);
					}
					else {
						Util.showMenu((Activity)context, list.get(i).getAttachment_list().get(val).getAttach_name(), list.get(i).getAttachment_list().get(val).getAttach_url());
					}
				}
			
			});
			
		}else{
			holder.gv_attachments_no.setVisibility(View.GONE);
		}
		
		return convertView;		
	}
	
	/**
	 * View references for one row, created once per inflated view and reused through the view's
	 * tag.
	 */
	class Holder{
		CircularImage mHeaderImg;
		TextView mContent;
		TextView mClientInfo;
		TextView mUserName;
		ImageView mSignView;
		TextView mState;
		ImageView mStateImag;	
		LinearLayout mContentLayout;
		ImageView mArrow;
		View line_up;
		View line_down;
		ImageView status_dot;
		TextView approve_time;
		TextView reminder;
		NoScroolGridView gv_attachments_no;
	}
	
	/**
	 * Passes every attachment URL so the preview can page through the whole list starting at
	 * position; the name and type of the tapped attachment go under the extra_nickname and
	 * extra_uid keys.
	 */
	private void showPrvImage(List<Attachment> list,int position) {
		Intent intent = new Intent();
		intent.setClass(context, ImagePreviewActivity.class);
		String[] urls = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			urls[i] = list.get(i).getAttach_url();
		}
		intent.putExtra("extra_urls" , urls);
		intent.putExtra("EXTRA_POS",  position);
		intent.putExtra("extra_nickname", list.get(position).getAttach_name());
		intent.putExtra("extra_uid",list.get(position).getAttach_type());
		context.startActivity(intent);
	}
	/**
	 * Binds a reminder click to the audit id and the AuditPerson of the row it was created for;
	 * getView installs a new one on each pending bind so recycled views point at the current
	 * person.
	 */
	class RemindClick implements View.OnClickListener
	{

		private String auditid;
		private AuditPerson person;

		public RemindClick(String auditid,AuditPerson person)
		{
			this.auditid=auditid;
			this.person=person;
		}
		@Override
		public void onClick(View v) {
         
		 addReminder(auditid, person);
	
		}
		
	}
	
	
	
	
	
	/**
	 * Posts to the reminderaudit endpoint for one person, sending the current user's id and true
	 * name. The success toast appears only when the response passes Parser.isSuccess and its code
	 * is 0; every other outcome shows a failure toast. A failed response check or a transport
	 * error also logs an analytics event carrying the message.
	 */
	private void addReminder(String auditid,AuditPerson person) {

		AppLoader.getInstance();
		UserInfo info=AppLoader.mUserInfo;

		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		param.addBizParam("audit_id", auditid);
		param.addBizParam("u_id",info.getUser_id() );
		param.addBizParam("u_name", info.getTrue_name());
		param.addBizParam("audit_person_list", getAuditPerson(person));
 
		String url = UrlUtils.getUrl("reminderaudit");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
                        
						if (Parser.isSuccess(responseInfo)) {

							RespEntity entity = Parser.toRespEntity(responseInfo,String.class);
					 
							if (entity.getCode()==0) {
								ToastUtils.show(context,"催办成功");
							}else {
								ToastUtils.show(context,"催办失败");
							}
							
						}else {

							MobclickAgent.onEvent(context,"ApproveDetailAdapter----addReminder----" +Parser.getMsg(responseInfo.result));
							ToastUtils.show(context,"催办失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MobclickAgent.onEvent(context,"ApproveDetailAdapter----addReminder----" + error.getMessage() + "----" + msg);
						
						ToastUtils.show(context,"催办失败");
					}

				});
		
	}

	/**
	 * Wraps one person's executer_id and executer_name in a one-element JSON array, and returns
	 * null if building the JSON throws.
	 */
	private JSONArray getAuditPerson(AuditPerson p) {

		JSONArray array=null;
		try {
			array = new JSONArray();

			JSONObject map = new JSONObject();
			map.put("executer_id", p.getExecuter_id());
			map.put("executer_name", p.getExecuter_name());
	
			array.put(map);

		} catch (Exception e) {
			array=null;
		}
		
		return array;
	}
	
}
