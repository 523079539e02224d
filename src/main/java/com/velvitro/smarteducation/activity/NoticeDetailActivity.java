/*
 * Displays one notice, using the id and time from the launching intent. getNoticeDetail fetches
 * the notice, stores it in detail and received, and calls initData, which renders the HTML body,
 * sender, time, confirmation bar and an attachment grid with images first. When the notice asks
 * for confirmation, showApproveMenu's popup leads to confirmCallback, and on success
 * changeReadState marks the user locally. The creator's menu opens a receiver list or a contact
 * picker. onActivityResult drops people who already receive the notice, ReSendNotice posts the
 * rest, and a successful post calls getNoticeDetail again.
 */
package com.velvitro.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ImageAdapter;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.NoticeDetail;
import com.velvitro.smarteducation.bean.NoticeReceiver;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.MenuItem;
import com.velvitro.smarteducation.widget.NoScroolGridView;
import com.velvitro.smarteducation.widget.PopupMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告详情
 * 
 */
@ContentView(R.layout.activity_noticedetail)
public class NoticeDetailActivity extends BaseActivity implements PopupMenu.OnItemSelectedListener {
	
	@ViewInject(R.id.tv_public_title)
	private TextView mtvTitle;
	@ViewInject(R.id.tv_contnent)
	private TextView tv_content;
	@ViewInject(R.id.content_time)
	private TextView content_time;
	@ViewInject(R.id.content_title)
	private TextView content_title;
	@ViewInject(R.id.wb_view)
	private WebView mWebView;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	@ViewInject(R.id.layout_callback)
	private RelativeLayout mcallbackLayout;
	@ViewInject(R.id.attach_count)
	private TextView attach_count;
	@ViewInject(R.id.gv_attachments)
    private NoScroolGridView gv_attachments;
	@ViewInject(R.id.layout_attachment)
	private LinearLayout mLayout;
	@ViewInject(R.id.buttom)
	private RelativeLayout buttom;
	@ViewInject(R.id.line)
	private View line;
	
	
	/**
	 * Both come from the launching intent; time is shown as given and is never replaced by the
	 * server response.
	 */
	private String id;
	private String time;
	private UserInfo info;
	private Dialog dialog;
	PopupWindow popupWindow;
	private NoticeDetail detail;
	/**
	 * New individual receivers picked in the contact picker, minus people who already receive the
	 * notice; read by getReceiverList and cleared after a successful add.
	 */
	List<ContactUserInfo> contactInfos = new ArrayList<ContactUserInfo>();
	/**
	 * Replaced with the server's receiver list on each successful load, so the duplicate check in
	 * onActivityResult always uses the latest load.
	 */
	List<NoticeReceiver> received = new ArrayList<NoticeReceiver>();
	/**
	 * Organizations picked in the contact picker; sent as notice_org_list and cleared after a
	 * successful add.
	 */
	List<Contact> mSenderContacts = new ArrayList<Contact>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		info = AppLoader.getInstance().mUserInfo;
		id = getIntent().getStringExtra("notice_id");
		time = getIntent().getStringExtra("notice_time");
		mOperate.setImageResource(R.drawable.menu_icon);
		// Kept hidden until the loaded notice shows that the current user is its creator.
		mOperate.setVisibility(View.GONE);
		mtvTitle.setText("公告详情");
		// One dialog instance is shared by getNoticeDetail and confirmCallback.
		dialog = DialogUtil.getprocessDialog(this, "加载中...");
		getNoticeDetail();
	}
	
	@OnClick(R.id.iv_public_back)
	private void OnBackClick(View v){
		finish();
	}
	
	@OnClick(R.id.layout_callback)
	private void onCallbackClick(View v){
		showApproveMenu();	
	}
	
	/**
	 * 获取公告详情
	 * */
	private void getNoticeDetail(){
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		// The URL carries both the notice id and the current user's id.
		String murl = UrlUtils.getUrl("getnoticedetail",id, info.getUser_id());
		System.out.println(System.currentTimeMillis());
		httpUtils.send(HttpRequest.HttpMethod.GET, murl, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				
				if (Parser.isSuccess(arg0)) {
					detail = Parser.toDataEntity(arg0,
							NoticeDetail.class);
					received = detail.getNotice_receiver_list();
				// Only the notice's creator (u_id equal to the current user id) gets the operate
				// menu.
				if (AppLoader.getInstance().getmUserInfo().getUser_id().equals(detail.getU_id())) {
					mOperate.setVisibility(View.VISIBLE);
				}
					initData();
					
				} else {
					ToastUtils.show(NoticeDetailActivity.this, Parser.getMsg(arg0.result));
					MobclickAgent.onEvent(NoticeDetailActivity.this,"NoticeDetailActivity----getNoticeDetail----"+Parser.getMsg(arg0.result));
				}
				// Any exception from dismissing the dialog is swallowed, so the callback still
				// finishes.
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(NoticeDetailActivity.this, arg1);
				MobclickAgent.onEvent(NoticeDetailActivity.this,"NoticeDetailActivity----getNoticeDetail----"+arg1+"----"+arg0.getMessage());
				dialog.dismiss();
			}
		});
	}
	
	private void initData(){
		if (detail != null) {
				
				String content = "";
				
				if(!TextUtils.isEmpty(detail.getContent()))
					content = detail.getContent().replaceAll("\n", "</br>");
				mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				
			    mWebView.getSettings().setLoadWithOverviewMode(true);
				mWebView.getSettings().setSupportMultipleWindows(true);
				mWebView.getSettings().setAllowFileAccess(true); 
				mWebView.getSettings().setDefaultFontSize(17);
				mWebView.getSettings().setDisplayZoomControls(false);
				
				mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				content_title.setText(detail.getTitle());
				content_time.setText("发布人："+detail.getU_name()+"    "+time);
				// Any nonzero user_confirm shows the confirmation bar, but only the value 1 opens
				// the popup automatically below.
				mcallbackLayout.setVisibility(detail.getUser_confirm()==0?View.GONE:View.VISIBLE);
				// The popup is shown 100 ms later, not directly inside initData.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(detail.getUser_confirm()==1){
							showApproveMenu();	
						}
					}
				}, 100);
				// The attachment list is assumed non-null; an empty list hides the whole
				// attachment area.
				if(detail.getAttachment_list().size()==0){
					mLayout.setVisibility(View.GONE);
					buttom.setVisibility(View.GONE);
					attach_count.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}else{
					mLayout.setVisibility(View.VISIBLE);
					buttom.setVisibility(View.VISIBLE);
					attach_count.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					attach_count.setText("附件(共"+detail.getAttachment_list().size()+"个)");
					setAttachmentView(detail.getAttachment_list());
				}
			}
	}
	
	@OnClick(R.id.iv_operate)
	private void setOperateClick( View v){
		// The receiver-list item (id 24) is always added; the add-receiver item (id 23) appears
		// only for the creator.
		PopupMenu menu = new PopupMenu(this, this,
				160);
		menu.setOnItemSelectedListener(this);
		menu.add(24, R.string.receiver_list, R.drawable.notice_new_receivers);
		if(detail.getU_id().equals(info.getUser_id()))
		menu.add(23, R.string.add_receiver, R.drawable.notice_new_receivers_add);
		menu.show(mOperate, 0, 10);
	}
	
	@Override
	public void onItemSelected(MenuItem item) {
		// structType is passed as executer_type, and request code 9 is the one onActivityResult
		// checks for.
		int structType = 1;
		switch (item.getItemId()) {
		case 23:
			Intent intent1 = new Intent();
			intent1.setClass(NoticeDetailActivity.this, MailListActivity.class);
			intent1.putExtra("executer_type", structType);
			startActivityForResult(intent1, 9);
			break;
		case 24:
			if(detail != null){
				Intent intent = new Intent();
				intent.setClass(NoticeDetailActivity.this, RecevierListActivity.class);
				// The whole detail object is sent, and is_confirm tells the receiver list how to
				// show each entry.
				intent.putExtra("notice_list", detail);
				intent.putExtra("type", detail.getIs_confirm());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重发公告
	 * */	
	private void ReSendNotice(){
		// On success both pending lists are cleared and the notice is reloaded, which refreshes
		// received for later duplicate checks.
		ParamUtils util = new ParamUtils();
		util.addBizParam("notice_id", id);
		// getReceiverList can send an empty array, while getOrgList sends null when no
		// organization was picked.
		util.addBizParam("notice_receiver_list", getReceiverList());
		util.addBizParam("notice_org_list", getOrgList(mSenderContacts));
		HttpUtils httpUtils = new HttpUtils();
		String murl = UrlUtils.getUrl("addnoticereceiver");
		httpUtils.send(HttpRequest.HttpMethod.POST, murl, util.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (Parser.isSuccess(arg0)) {
					ToastUtils.show(NoticeDetailActivity.this, "添加成功！");
					if(mSenderContacts!=null)mSenderContacts.clear();
					if(contactInfos!=null)contactInfos.clear();
					getNoticeDetail();
				} else {
					ToastUtils.show(NoticeDetailActivity.this, Parser.getMsg(arg0.result));
					MobclickAgent.onEvent(NoticeDetailActivity.this,"NoticeDetailActivity----ReSendNotice----"+Parser.getMsg(arg0.result));
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(NoticeDetailActivity.this, arg1);
				MobclickAgent.onEvent(NoticeDetailActivity.this,"NoticeDetailActivity----ReSendNotice----"+arg1+"----"+arg0.getMessage());
			}
		});
	}
	
	/**
	 * Maps each Contact to {org_id, org_code}; returns null for a null or empty list or when any
	 * JSON step throws.
	 */
	private JSONArray getOrgList(List<Contact> organize) {
		JSONArray jsonArray = null;
		if (organize == null || organize.size() == 0)
			return null;
		try {
			jsonArray = new JSONArray();
			for (Contact org : organize) {
				JSONObject object = new JSONObject();
				object.put("org_id", org.getId());
				object.put("org_code", org.getCode());
				jsonArray.put(object);
			}

		} catch (Exception e) {
			jsonArray = null;
		}
		return jsonArray;
	}
	
	/**
	 * Builds {receiver_id, receiver_name} from contactInfos; gives an empty array when none are
	 * pending and null on an exception. The loop variable info hides the field of the same name.
	 */
	private JSONArray getReceiverList() {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray();
			for (ContactUserInfo info : contactInfos) {
				JSONObject object = new JSONObject();
				object.put("receiver_id", info.getId());
				object.put("receiver_name", info.getName());
				jsonArray.put(object);
			}

		} catch (Exception e) {
			jsonArray = null;
		}
		return jsonArray;
	}
	
	
	
	/*** 设置附件显示的view 
	 * @param list */
	private void setAttachmentView(final List<Attachment> list){
		// Splits attachments by Util.isImage on the URL, then refills the passed list in place
		// with images first; for example [doc, img1, pdf, img2] becomes [img1, img2, doc, pdf].
		final List<Attachment> list1 = new ArrayList<Attachment>();
		final List<Attachment> list2 = new ArrayList<Attachment>();
		for( Attachment att : list ){
			if( Util.isImage(att.getAttach_url()) ){
				list1.add( att );
			}else{
				list2.add(att);
			}
		}
		list.clear();
		list.addAll( list1 );
		list.addAll( list2 );
		if( list.size() > 0 ){
			ImageAdapter tempAdapter = new ImageAdapter( list , this);
			gv_attachments.setAdapter( tempAdapter );
			gv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Because images come first, any position below list1.size() is also an index
					// into list1. In the example, position 1 previews img2 and position 2 opens
					// the menu for doc.
					if(position <list1.size() ){
						showPrvImage(list1, position);
					}else{
						Util.showMenu(NoticeDetailActivity.this, list.get(position).getAttach_name(), list.get(position).getAttach_url());
					}
				}
			});
		}else{
			gv_attachments.setVisibility(View.GONE);
		}
	}
	
	/** 预览图片
	 * @param list1 图片列表
	 * @param pos 当前位置 */
	private void showPrvImage(List<Attachment> list1 , int pos ){
		// The previewer gets every image URL plus the start index; the selected image's name and
		// attach_type go in the nickname and uid extras.
		Intent intent = new Intent();
		intent.setClass(NoticeDetailActivity.this, ImagePreviewActivity.class);
		String[] urls = new String[list1.size()];
		for( int i=0 ;i< list1.size() ;i++ ){
			urls[i] = list1.get( i ).getAttach_url();
		}
		intent.putExtra("extra_urls",
				urls);// 全部图片
		intent.putExtra("EXTRA_POS", pos);// 要浏览的位置 0 为第一张
		intent.putExtra("extra_nickname", list1.get(pos).getAttach_name());
		intent.putExtra("extra_uid", list1.get(pos).getAttach_type());
		startActivity(intent);
	}
	
	/**
	 * 判断是否可以回执
	 * */
	private boolean isCanCallBack(){
		// True only when the user is not the creator and has a receiver entry with confirm_status
		// 0; for example, an entry with status 1 gives false.
		boolean isCan = false;
		if(info.getUser_id().equals(detail.getU_id())){
			//创建者不能回执
			return isCan;
		}else{
			List<NoticeReceiver> receiverlist = detail.getNotice_receiver_list();
			for(NoticeReceiver r : receiverlist){
				if(info.getUser_id().equals(r.getReceiver_id()) && r.getConfirm_status() == 0){
					isCan = true;
					return isCan;
				}
			}
		}
		return isCan;
	}
	
	/**
	 * 回执公告
	 * */
	private void confirmCallback(){
		// Calls the confirm endpoint with the user id and notice id. It needs detail to be loaded,
		// since changeReadState reads its receiver list.
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils util = new ParamUtils();
		String murl = UrlUtils.getUrl("confirmnotice",info.getUser_id(),id);
		httpUtils.send(HttpRequest.HttpMethod.GET, murl, util.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				// The bar is re-enabled first because showApproveMenu disabled it before the
				// request; it is disabled again only if the server code is 0.
				mcallbackLayout.setEnabled(true);
				if (Parser.isSuccess(arg0)) {
					RespEntity entity = Parser.toRespEntity(arg0, String.class);
					// If the request succeeds but the code is nonzero, the bar stays visible and
					// enabled and no toast is shown.
					if(entity.getCode()==0){
						mcallbackLayout.setVisibility(View.GONE);
						mcallbackLayout.setEnabled(false);
						changeReadState();
						showToast(true);
					}
				} else {
					showToast(false);
					ToastUtils.show(NoticeDetailActivity.this, Parser.getMsg(arg0.result));
					MobclickAgent.onEvent(NoticeDetailActivity.this,"NoticeDetailActivity----confirmCallback----"+Parser.getMsg(arg0.result));
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				mcallbackLayout.setEnabled(true);
				showToast(false);
				ToastUtils.show(NoticeDetailActivity.this, arg1);
				MobclickAgent.onEvent(NoticeDetailActivity.this,"NoticeDetailActivity----confirmCallback----"+arg1+"----"+arg0.getMessage());
			}
		});
	}
	
	@SuppressLint("InflateParams")
	private void showToast(boolean result) {
		// A custom toast view: a green background and icon for success, red for failure, centred
		// and shifted 100 px down.
		View mview = LayoutInflater.from(this).inflate(R.layout.toast_success,
				null);
		ImageView image = (ImageView) mview.findViewById(R.id.toast_image);
		TextView content = (TextView) mview.findViewById(R.id.toast_content);
		LinearLayout layout = (LinearLayout) mview.findViewById(R.id.toast_layout);
		if (result) {
			image.setImageResource(R.drawable.huizhichenggong);
			layout.setBackgroundResource(R.drawable.toast_green__bg);
			content.setText("回执成功");
		} else {
			image.setImageResource(R.drawable.attendance_signed_failed);
			layout.setBackgroundResource(R.drawable.toast_red__bg);
			content.setText("回执失败");
		}
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 100);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(mview);
		toast.show();
	}
	
	
	/**
	 * Builds a new popup on each call, 80% of the screen width (a 1080 px screen gives 864 px),
	 * centred over the root view.
	 */
	private void showApproveMenu() {
        LayoutInflater inflater = LayoutInflater.from(NoticeDetailActivity.this);
        View view = inflater.inflate(R.layout.popuwindow_confirm, null);

        View parent = findViewById(R.id.activity_noticedetail);

        WindowManager wManager = getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();

        popupWindow = new PopupWindow(view, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);
        TextView button = (TextView) view.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Disabling the bar blocks repeat taps while the request runs; both
                // confirmCallback callbacks re-enable it.
                mcallbackLayout.setEnabled(false);
                confirmCallback();
            }
        });
        PopupWindowUtil.setBackground(this);
        // A background drawable is set so that touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming applied by PopupWindowUtil.setBackground when the popup
                // opened.
                PopupWindowUtil.restoreBackground(NoticeDetailActivity.this);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
	
	/**
	 * 改变回执状态
	 * */
	private void changeReadState(){
		// Sets confirm_status to 1 on the first entry matching the current user, so a receiver
		// list opened afterwards, which gets detail, shows the confirmation.
		for(int i=0;i<detail.getNotice_receiver_list().size();i++){
			if(info.getUser_id().equals(detail.getNotice_receiver_list().get(i).getReceiver_id())){
				detail.getNotice_receiver_list().get(i).setConfirm_status(1);
				break;
			}
		}
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if( requestCode == 9 && resultCode == RESULT_OK ){
	            // The selection is assumed non-null whenever the result is RESULT_OK.
	            List<ContactUserInfo>  temp = (List<ContactUserInfo>) data.getSerializableExtra( "select_contact" );
	             mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
	             if(mSenderContacts==null)mSenderContacts = new ArrayList<Contact>();
	             contactInfos.clear();
	             // skip contacts that already receive this notice
	             Set set = new HashSet();
	             for (int i = 0; i < received.size(); i++) {
	 				set.add(received.get(i).getReceiver_id());	
	             }
	             for (int i = 0; i < temp.size(); i++) {
	 				if(set.add(temp.get(i).getId())){
	 					contactInfos.add(temp.get(i));
	 				}	
	             }
	             // && binds tighter than ||, so the request is sent when at least one new person
	             // or at least one organization was picked.
	             if (contactInfos != null && contactInfos.size()>0||(mSenderContacts!=null&&mSenderContacts.size()>0))
	              ReSendNotice();                
	        }
	    }
}
