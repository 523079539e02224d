/*
 * Shows one approval request as an H5 page in a WebView, with native buttons underneath for acting
 * on it. The page URL is built from the current user id and the audit id passed in the intent. A
 * separate detail request for the same audit decides which bottom buttons appear. onResume runs
 * both the detail fetch and the page load each time the screen comes back, so they are refreshed
 * after any screen this one opens. The buttons open popups for agree, disagree, cancel or pass-on;
 * each posts to the server, and on success fetches the detail again and reloads the page. Contact
 * pickers and the page's file inputs reply through onActivityResult, and fields such as item,
 * mExecuter, popupWindow and view carry state between these steps.
 */
package com.velvitro.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ApproveDetail;
import com.velvitro.smarteducation.bean.AuditPerson;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.Executer;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.MenuItem;
import com.velvitro.smarteducation.widget.PopupMenu;
import com.velvitro.smarteducation.widget.PopupMenu.OnItemSelectedListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.jingbin.progress.WebProgress;

/**
 * 审批详情界面H5 
 */
@ContentView(R.layout.activity_approvaldetail_h5)
public class ApprovalDetailH5Activity extends BaseActivity implements
		OnItemSelectedListener, OnDismissListener {
	/**
	 * Not injected: initWebView looks it up on every onResume. It is null until the first
	 * onResume, and the request callbacks that call reload depend on that lookup having run.
	 */
	private WebView mWebView;
	@ViewInject(R.id.chat_count3)
	private TextView chat_count3;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	@ViewInject(R.id.approvedetail_bottom)
	private View mBottomView;
	@ViewInject(R.id.tv_agree)
	private LinearLayout mAgreeLayout;
	@ViewInject(R.id.tv_disagree)
	private LinearLayout mDisagreeLayout;
	@ViewInject(R.id.layout_turn)
	private LinearLayout mTurnLayout;
	@ViewInject(R.id.tv_agree_txt)
	private TextView tvAgreeTxt;
	@ViewInject(R.id.tv_disagree_txt)
	private TextView tvDisAgreeTxt;
	@ViewInject(R.id.progress)
	private WebProgress mProgress;
	
	/**
	 * Id of the approval on screen, read from the "audit_id" extra in init. It is sent with every
	 * request and goes into the page URL.
	 */
	private String mAuditId;
	/**
	 * Next approver picked in the contact list under request code 10. agreeApprove sends it when
	 * set, and nextAuditPerson requires it. Nothing in this class clears it, so a pick stays in
	 * force for later popups on this screen.
	 */
	private Executer mExecuter = null;
	/**
	 * Content view of the approve or pass-on popup inflated last. onActivityResult writes the
	 * picked approver's name into its tv_executer label, so it must still point at the popup that
	 * is open.
	 */
	View view;
	/**
	 * When the "is_speak" extra is true, init opens the discussion screen at once.
	 */
	private boolean is_speak = false;
	/**
	 * Shared by the approve, pass-on and cancel popups; each new popup replaces it. The agree,
	 * disagree and pass-on reply callbacks dismiss whichever popup it holds at that moment.
	 */
	PopupWindow popupWindow;
	/**
	 * Detail from the last successful getApprovesdetail reply. It is null until then, and while
	 * null the menu icon does nothing.
	 */
	private ApproveDetail item;
	/**
	 * Audit person list of the detail. onAgreeClick offers cancelling only when it has exactly one
	 * entry and that entry's status is 0.
	 */
	private List<AuditPerson> list;
	/**
	 * Discussion count for the badge drawn at the end of setCountShow.
	 */
	private int chatCount = 0;
	/**
	 * H5 page address built once in init and loaded by initWebView on every onResume.
	 */
	private String url;
	UserInfo info;
	/**
	 * Progress dialog shared by the detail fetch, the page load, and the cancel, pass-on and
	 * change-approver replies. Whichever callback comes first dismisses it. For example, the first
	 * onProgressChanged can close it before the detail reply has arrived.
	 */
	Dialog dialog;
	/**
	 * Second progress dialog, used only around agree and disagree requests. The page load
	 * callbacks dismiss only dialog, so they leave this one alone.
	 */
	private Dialog mLoginDialog; 
	
	/**
	 * file: URI of the photo file created for the camera option. onActivityResult returns it when
	 * the camera reply carries no data string.
	 */
	private String mCameraPhotoPath;
	/**
	 * Callback stored by the openFileChooser overloads.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending file-input callback from the page. It gets one onReceiveValue call, made in
	 * onActivityResult or when a newer chooser request replaces it, and is then cleared.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * Request code used by the openFileChooser overloads.
	 */
	private static final int RESULT_CODE_ICE_CREAM = 2;
	/**
	 * Request code of the chooser started by onShowFileChooser; onActivityResult matches it before
	 * any other code.
	 */
	public static final int REQUEST_CODE_LOLIPOP = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// inject fills the @ViewInject fields, so it has to run before init, which sets up title,
		// mOperate and mProgress.
		ViewUtils.inject(this);
		init();
	}
	

	@Override
    protected void onResume() {
    	super.onResume();
    	// Runs on first show and on every return from a screen started here, so the detail and the
    	// page are fetched again after an action elsewhere. Both rely on dialog and url, which
    	// init set in onCreate.
    	getApprovesdetail();
    	initWebView(url);
	}

	@Override
	protected void onDestroy() {
		// The shared dialog may still be up if a request is in flight, so it is closed before the
		// window goes away.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * 获取详情
	 *
	 */
	private void getApprovesdetail() {
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.mUserInfo;
		// URL from the "getApprovesdetail" key plus the audit id and user id; only the base
		// parameters are sent.
		String url = UrlUtils.getUrl("getApprovesdetail", mAuditId,info.getUser_id());
		httpUtils.send(HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// On success, item and list are replaced and the bottom bar is redrawn from them.
				// A null parse leaves the previous item and buttons as they were.
				if (Parser.isSuccess(responseInfo)) {
					item = Parser.toDataEntity(responseInfo, ApproveDetail.class);
					if (item != null) {
						list = item.getAudit_person_list();
						setCountShow();
					}
				}else {
					// Error code 305 hides the menu icon. Any other failed reply changes nothing
					// on screen and is only reported to analytics.
					if (Parser.getErrorCode(responseInfo) == 305) {
						findViewById(R.id.iv_operate).setVisibility(View.INVISIBLE);
					}
					MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----getApprovesdetail----"+Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----getApprovesdetail----"+msg+"----"+error.getMessage());
				ToastUtils.show(ApprovalDetailH5Activity.this,R.string.request_failed);
			}
		});
	}
	
    private void init() {
    	// Two dialogs with the same text: dialog for detail, page, cancel and pass-on, and
    	// mLoginDialog for agree and disagree.
    	dialog = DialogUtil.getprocessDialog(this, "请稍后...");
    	mLoginDialog = DialogUtil.getprocessDialog(this, "请稍后...");
    	AppLoader.getInstance();
    	info = AppLoader.mUserInfo;
    	mAuditId = getIntent().getStringExtra("audit_id");
    	is_speak = getIntent().getBooleanExtra("is_speak", false);

    	title.setText("审批详情");
		mOperate.setVisibility(View.VISIBLE);
		mOperate.setImageResource(R.drawable.menu_icon);
		mOperate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onOperateClick(v);
			}
		});
		// With the extra set, the discussion screen for this audit is pushed on top during
		// creation.
		if(is_speak)
			toSpeakActivity();
		// Shows the bar, sets it to 50 and sets its colour, then hides it. initWebView shows it
		// again after starting a load, and onPageFinished hides it.
		mProgress.show();
		mProgress.setWebProgress(50);
		mProgress.setColor("#00bf12");
		mProgress.hide();
		// Both query values are URI-encoded, so an id containing & or spaces cannot split the
		// query string.
		url = UrlUtils.getApiUrl("approvalH5")+"?user_id="+Uri.encode(AppLoader.getmUserInfo().getUser_id())+"&audit_id="+Uri.encode(mAuditId);
    }

	@OnClick(R.id.iv_operate)
	private void onOperateClick(View v) {
		// Does nothing until a detail fetch has filled item. Item ids 18, 193 and 20 are matched
		// in onItemSelected, and 20 is added only when the approval allows supplements.
		if (item != null) {
			PopupMenu menu = new PopupMenu(this,this,160);
			menu.setOnItemSelectedListener(this);
			menu.add(18, R.string.send_to, R.drawable.approve_new_senders);
			menu.add(193,R.string.approve_number,R.drawable.approve_new_number);
			if(item.isCan_supplement())
				menu.add(20, R.string.approve_supply, R.drawable.shenpi_add);
			menu.show(mOperate,0,15);
		}
	}
	@Override
	public void onItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case 18:
			Intent intent = new Intent();
			intent.putExtra("approve_item", item.getAudit_id());
			// Status 30 opens the person list with is_speak false; any other status passes true.
			if (item.getStatus() == 30) {
				intent.putExtra("is_speak", false);
				
			}else {
				intent.putExtra("is_speak", true);
			}
			intent.setClass(this, ApprovalPersonListActivity2.class);
			startActivity(intent);
			break;
		case 193:
			intent = new Intent();
			intent.setClass(this, ApprovalNumberActivity.class);
			intent.putExtra(Const.APPROVE_NO, item.getAudit_no());
			startActivity(intent);
			break;
		case 20://补充
			intent = new Intent(this, ApproveAddContent.class);
			intent.putExtra("audit_id", mAuditId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 讨论 页面
	 *
	 */
	private void toSpeakActivity(){
		// Passes the audit id as speak_id with speak_type 2.
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		intent.putExtra("speak_id", mAuditId);
		intent.putExtra("speak_type", 2);
		startActivity(intent);
	}

	/**
	 * 根据审批状态显示底部操作栏和讨论数
	 *
	 */
	private void setCountShow() {
		// The flag blocks below run in order, and later ones overwrite what earlier ones set on
		// the same two buttons. For example, an approval that can be both cancelled by the user
		// and passed on ends with the first button labelled for choosing an approver and the
		// second hidden. onAgreeClick and onDisAgreeClick read the same flags to decide what a tap
		// does.
		mBottomView.setVisibility(View.VISIBLE);
		if (item.isCan_cancel_by_myself()) {// 能否取消审批
			mDisagreeLayout.setVisibility(View.VISIBLE);
			mAgreeLayout.setVisibility(View.VISIBLE);
			tvAgreeTxt.setText("取消审批");
			tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_not_agree), null, null, null);
			tvAgreeTxt.setTextColor(getResources().getColor(R.color.red));
			tvDisAgreeTxt.setText("补充内容");
			tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
			tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));
			
			AppLoader.getInstance();
			UserInfo info = AppLoader.mUserInfo;
			// The supplement button stays only for the requester while status is 0; otherwise the
			// second button is hidden.
			if (info.getUser_id().equals(item.getU_id()) && item.getStatus() == 0) {
				mDisagreeLayout.setVisibility(View.VISIBLE);
				tvDisAgreeTxt.setText("补充内容");
				tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
				tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));
			}else {
				mDisagreeLayout.setVisibility(View.GONE);
			}
		} 
		
		if (item.isCan_turn_next_audit_person()) {// 能否转审
			mAgreeLayout.setVisibility(View.VISIBLE);
			mDisagreeLayout.setVisibility(View.GONE);
			tvAgreeTxt.setText("选审批人");
			tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_next), null, null, null);
			tvAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));
		}
		// Both buttons are shown, and the turn button follows isOpen_next_audit_person. The second
		// button's label is left as the layout or an earlier block set it.
		if (item.isCan_operation()) {
			mDisagreeLayout.setVisibility(View.VISIBLE);
			mAgreeLayout.setVisibility(View.VISIBLE);
			if(!item.isOpen_next_audit_person())
				mTurnLayout.setVisibility(View.GONE);
			else
				mTurnLayout.setVisibility(View.VISIBLE);
			tvAgreeTxt.setText("同意");
			tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_agree), null, null, null);
			tvAgreeTxt.setTextColor(getResources().getColor(R.color.text_green));
		}
		// With none of the three rights, only the requester of a status-0 approval keeps a button,
		// the supplement one.
		if (!item.isCan_cancel_by_myself() && !item.isCan_turn_next_audit_person() && !item.isCan_operation()) {
			mAgreeLayout.setVisibility(View.GONE);
			mTurnLayout.setVisibility(View.GONE);
			AppLoader.getInstance();
			UserInfo info = AppLoader.mUserInfo;
			if (info.getUser_id().equals(item.getU_id()) && item.getStatus() == 0) {
				mDisagreeLayout.setVisibility(View.VISIBLE);
				tvDisAgreeTxt.setText("补充内容");
				tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
				tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));
			}else {
				mDisagreeLayout.setVisibility(View.GONE);
			}
		}
		if (chatCount == 0) {
			chat_count3.setVisibility(View.GONE);
		}else {
			chat_count3.setVisibility(View.VISIBLE);
			chat_count3.setBackgroundResource(R.drawable.textview_bg_red_corcle);
			
			// The badge is hidden at 0; above 99 it shows a cap. For example, 120 gives "99+" and
			// 7 gives "7".
			chat_count3.setText((chatCount>99?"99+":String.valueOf(chatCount)));
		}
	}
	
	@OnClick(R.id.tv_agree)
	private void onAgreeClick(View v) {
		if (item != null) {
			// These are separate ifs, not else-if, so with several flags set a single tap can
			// start more than one action. Cancel is offered only when the single audit person
			// still has status 0.
			if (item.isCan_cancel_by_myself() && list.size() == 1) {// 能否取消审批
				if(list.get(0).getStatus() == 0)
					showCancelMenu();
			}
			
			if (item.isCan_turn_next_audit_person()) {// 能否转审
				Intent intent = new Intent();
				intent.setClass(this, MailListActivity.class);
				intent.putExtra("executer_type", 2);
				// Request 100 returns to onActivityResult, which calls alterAuditPerson with the
				// first contact picked.
				startActivityForResult(intent, 100);
			}
			
			if (item.isCan_operation()) {
				showApproveMenu(true);
			}
		}
	}
	
	@OnClick(R.id.layout_turn)
	private void onTurnClick(View v) {
		showApproveNext();
	}
	
	@OnClick(R.id.tv_disagree)
	private void onDisAgreeClick(View v) {
		// Without the operate right, setCountShow has shown this button as the supplement button,
		// so a tap opens the supplement screen.
		if(item.isCan_operation()) {
			showApproveMenu(false);
		}else {
			Intent intent = new Intent(this, ApproveAddContent.class);
			intent.putExtra("audit_id", mAuditId);
			startActivity(intent);
		}
	}
	
	/**
	 * 同意/不同意弹框
	 *
	 */
	@SuppressLint("InflateParams") 
	private void showApproveMenu(final boolean agree) {
		// The content view is kept in view so onActivityResult can later write the picked approver
		// into it. parent is a freshly inflated layout that serves only as the anchor for
		// showAtLocation.
		view = LayoutInflater.from(this).inflate(R.layout.popuwindow_approve_deal, null);
		View parent=LayoutInflater.from(this).inflate(R.layout.activity_approvaldetail, null);
		popupWindow=new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final EditText content = (EditText) view.findViewById(R.id.content);
		TextView confirm = (TextView) view.findViewById(R.id.sure);
		RelativeLayout choose_executer = (RelativeLayout) view.findViewById(R.id.layout_executer);
		if(!item.isOpen_next_audit_person())
			choose_executer.setVisibility(View.GONE);
		ImageView close = (ImageView) view.findViewById(R.id.close);
		// For a disagree the approver picker is always hidden; for an agree it is hidden only when
		// the approval does not allow choosing a next approver.
		if (!agree) {
			choose_executer.setVisibility(View.GONE);
			content.setText("不同意");
		}else {
			content.setText("同意");
		}
		
		// Puts the cursor after the prefilled text, so typing adds to it.
		content.setSelection(content.getText().toString().length());
		
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str = content.getText().toString();
				if (agree) {// 同意
					if (TextUtils.isEmpty(str)) {
						agreeApprove("同意");
					}else {
						// Text containing the U+FFFD replacement character is refused with a toast
						// instead of being sent.
						if (str.contains("\uFFFD")) {
							ToastUtils.show(ApprovalDetailH5Activity.this, "输入格式暂时不支持");
						}else if (TextUtils.isEmpty(str)){
							ToastUtils.show(ApprovalDetailH5Activity.this, "输入格式暂时不支持");
						}else {
							agreeApprove(str);
						}
					}
				}else {
					// An empty disagree text falls back to the default wording.
					if(TextUtils.isEmpty(str))
						disagreeapprove(info.getUser_id(), info.getTrue_name(), "不同意");
					else
						disagreeapprove(info.getUser_id(), info.getTrue_name(), content.getText().toString());
				}
			}
		});
		
		choose_executer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ApprovalDetailH5Activity.this, MailListActivity.class);
				intent.putExtra("executer_type", 2);
				// Request code 10: onActivityResult stores the pick in mExecuter and shows its
				// name in this popup.
				startActivityForResult(intent, 10);
			}
		});
		 
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// PopupWindow消失和屏幕变为半透明状态
		popupWindow.setOnDismissListener(this);
		// Dims the window to 0.65 alpha. The dismiss listener set just above restores full opacity
		// however the popup closes.
		setBackground();
		//设置弹出窗体可点击
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable lets touches outside the popup and the back key dismiss it on
		// older platforms.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.HKDialogLoading);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	private void showCancelMenu() {
		View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel,null);
		View parent = LayoutInflater.from(this).inflate(R.layout.activity_approvaldetail, null);
		WindowManager wManager = getWindowManager();
		@SuppressWarnings("deprecation")
		int width = wManager.getDefaultDisplay().getWidth();
		//创建PopupWindow对象 
		popupWindow = new PopupWindow(view, (int)(width * 0.6), LayoutParams.WRAP_CONTENT);
		
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("确定要取消审批吗？");
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dismissed before the request so its listener can restore the window through
				// PopupWindowUtil first.
				popupWindow.dismiss();
				auditCancel();
			}
		});
		// This popup dims through PopupWindowUtil rather than setBackground, and its own dismiss
		// listener below undoes it.
		PopupWindowUtil.setBackground(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(ApprovalDetailH5Activity.this);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	
	@OnClick(R.id.chat_count3)
	private void onSpeak3Click(View view) {
		toSpeakActivity();
	}
	
	/**
	 * 取消审批
	 *
	 */
	private void auditCancel() {
		dialog.show();
		AppLoader.getInstance();
		UserInfo info = AppLoader.mUserInfo;
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("auditcancel");
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("audit_id", mAuditId);
		// A cancel sends an empty audit_content.
		paramUtils.addBizParam("audit_content", "");
		paramUtils.addBizParam("u_id", info.getUser_id());
		httpUtils.send(HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				ToastUtils.show(ApprovalDetailH5Activity.this, resp.getMsg());
				// On code 0, finish is called, but finish does not stop this method, so the detail
				// fetch and reload below run in every success case.
				if (resp.getCode() == 0) {
					finish();
				}else {
					MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----auditCancel----"+resp.getMsg());
				}
				getApprovesdetail();
				mWebView.reload();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----auditCancel----"+msg+"----"+error.getMessage());
				ToastUtils.show(ApprovalDetailH5Activity.this, R.string.request_failed);
			}
		});
	}

	/**
	 * 同意
	 *
	 */
	private void agreeApprove(String content) {
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils paramUtils = new ParamUtils();

		paramUtils.addBizParam("audit_id", mAuditId);
		paramUtils.addBizParam("audit_content", content);
		AppLoader.getInstance();
		UserInfo info = AppLoader.mUserInfo;
		if(mExecuter != null) {
			// The checks on the chosen approver come before mLoginDialog is shown, so a refusal
			// returns with no dialog up. The approver may not be the requester, an empty requester
			// id is also refused, and the approver may not be the current user.
			if(TextUtils.isEmpty(item.getU_id()) || item.getU_id().equals(mExecuter.getExecuter_id())) {
				ToastUtils.show(this, "审批人不能选择请求审批人");
				return;
			}else if(info.getUser_id().equals(mExecuter.getExecuter_id())) {
				ToastUtils.show(this, "不能再选择自己作为审批人");
				return;
			}
			paramUtils.addBizParam("next_executer_id", mExecuter.getExecuter_id());
			paramUtils.addBizParam("next_executer_name", mExecuter.getExecuter_name());
			paramUtils.addBizParam("next_executer_login_id", mExecuter.getExecuter_login_id());
		} else {
			// Without a chosen approver, the three next_executer fields are sent as empty strings.
			paramUtils.addBizParam("next_executer_id", "");
			paramUtils.addBizParam("next_executer_name", "");
			paramUtils.addBizParam("next_executer_login_id", "");
		}
		mLoginDialog.show();
		paramUtils.addBizParam("u_id", info.getUser_id());
		paramUtils.addBizParam("u_name", info.getTrue_name());
		String url = UrlUtils.getUrl("agreeApprove");
		
		httpUtils.send(HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoginDialog.dismiss();
				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				// A server message containing "Incorrect string" is replaced by the
				// unsupported-format text; any other message is shown as sent.
				ToastUtils.show(getApplicationContext(), (resp.getMsg().contains("Incorrect string"))?"输入格式暂时不支持":resp.getMsg());
				if (resp.getCode() == 0) {
					popupWindow.dismiss();
					getApprovesdetail();
					
					// The detail fetch is asynchronous, so in the meantime the chosen approver is
					// put at the head of item's person list with status 0. The fresh detail then
					// replaces item.
					if (mExecuter != null) {
						AuditPerson auditPerson = new AuditPerson();
						auditPerson.setAudit_content("");
						auditPerson.setExecuter_head_img(mExecuter.getImg());
						auditPerson.setExecuter_id(mExecuter.getExecuter_id());
						auditPerson.setExecuter_name(mExecuter.getExecuter_name());
						auditPerson.setStatus(0);
						item.getAudit_person_list().add(0, auditPerson);
					}
					mWebView.reload();
				}else {
					ToastUtils.show(ApprovalDetailH5Activity.this, Parser.getMsg(responseInfo.result));
					MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----agreeApprove----"+Parser.getMsg(responseInfo.result));
				}
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				mLoginDialog.dismiss();
				MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----agreeApprove----"+msg+"----"+error.getMessage());
				ToastUtils.showCenter(getApplicationContext(), "请求失败");
			}
		});
	}
	
	/**
	 * 不同意，返回修改
	 *
	 */
	private void disagreeapprove(String uid,String uname,String content) {
		
		// Same reply flow as agreeApprove, but with no approver fields and no local change to the
		// person list.
		mLoginDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("audit_id", mAuditId);
		paramUtils.addBizParam("audit_content", content);
		paramUtils.addBizParam("u_id", uid);
		paramUtils.addBizParam("u_name", uname);
		String url = UrlUtils.getUrl("disagreeapprove");
		
		httpUtils.send(HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoginDialog.dismiss();
				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				ToastUtils.show(getApplicationContext(), resp.getMsg());
				if (resp.getCode() == 0) {
					popupWindow.dismiss();
					getApprovesdetail();
					mWebView.reload();
				}else {
					ToastUtils.show(ApprovalDetailH5Activity.this, Parser.getMsg(responseInfo.result));
					MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----disagreeapprove----"+Parser.getMsg(responseInfo.result));
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				mLoginDialog.dismiss();
				MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----disagreeapprove----"+msg+"----"+error.getMessage());
				ToastUtils.showCenter(getApplicationContext(), "请求失败");
			}
		});
	}
	/**
	 * 转审 弹框
	 *
	 */
	@SuppressLint("InflateParams") 
	private void showApproveNext() {
		// Same popup layout as showApproveMenu, prefilled for pass-on. Here the approver picker is
		// always visible.
		view = LayoutInflater.from(this).inflate(R.layout.popuwindow_approve_deal, null);
		View parent=LayoutInflater.from(this).inflate(R.layout.activity_approvaldetail, null);
		popupWindow=new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final EditText content = (EditText) view.findViewById(R.id.content);
		TextView confirm = (TextView) view.findViewById(R.id.sure);
		RelativeLayout choose_executer = (RelativeLayout) view.findViewById(R.id.layout_executer);
		ImageView close = (ImageView) view.findViewById(R.id.close);
		content.setText("转审批");
		content.setSelection(content.getText().toString().length());
		confirm.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) {

				// A next approver must be chosen first. Text that is blank after trim falls back
				// to the default wording.
				if (mExecuter == null) {
					ToastUtils.show(ApprovalDetailH5Activity.this, "请选择下一个审批人");
				}else {
					String str = content.getText().toString().trim();
					if(TextUtils.isEmpty(str))
						nextAuditPerson("转审批人");
					else
						nextAuditPerson(str);
				}
			}
		});
		choose_executer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the requester as AppLoader.approve_sender_id before opening the picker.
				// onActivityResult clears it when a pick comes back with RESULT_OK.
				AppLoader.approve_sender_id = item.getU_id();
				Intent intent = new Intent();
				intent.setClass(ApprovalDetailH5Activity.this, MailListActivity.class);
				intent.putExtra("executer_type", 2);
				startActivityForResult(intent, 10);
			}
		});
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// PopupWindow消失和屏幕变为半透明状态
		popupWindow.setOnDismissListener(this);
		//设置弹出窗体可点击
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.HKDialogLoading);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Dims after showing here, where showApproveMenu dims before showing; onDismiss restores
		// the window in both cases.
		setBackground();
	}
	
	/**
	 * 转审批人
	 *
	 * @param content 转审批内容
	 */
	public void nextAuditPerson(String content) {
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils utils = new ParamUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.mUserInfo;
		utils.addBizParam("audit_id", mAuditId);
		utils.addBizParam("audit_content", content);
		utils.addBizParam("u_id", info.getUser_id());
		utils.addBizParam("u_name", info.getTrue_name());
		// Precondition: mExecuter is non-null. The confirm handler in showApproveNext checks this
		// before calling.
		utils.addBizParam("next_executer_id", mExecuter.getExecuter_id());
		utils.addBizParam("next_executer_name", mExecuter.getExecuter_name());
		String url = UrlUtils.getUrl("nextauditperson");
		httpUtils.send(HttpMethod.POST, url, utils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				ToastUtils.show(ApprovalDetailH5Activity.this, resp.getMsg());
				if (resp.getCode() == 0) {
					popupWindow.dismiss();
					getApprovesdetail();
					mWebView.reload();
					// On code 0, the new approver is put at the head of item's person list with
					// status 0, as in agreeApprove, until the fresh detail replaces item.
					if (mExecuter != null) {
						AuditPerson auditPerson = new AuditPerson();
						auditPerson.setAudit_content("");
						auditPerson.setExecuter_head_img(mExecuter.getImg());
						auditPerson.setExecuter_id(mExecuter.getExecuter_id());
						auditPerson.setExecuter_name(mExecuter.getExecuter_name());
						auditPerson.setStatus(0);
						item.getAudit_person_list().add(0, auditPerson);
					}
					
				}else {
					MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----nextAuditPerson----"+Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----nextAuditPerson----"+msg+"----"+error.getMessage());
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 更换审批人
	 *
	 * @param userInfo 新审批人
	 */
	public void alterAuditPerson(ContactUserInfo userInfo) {
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils utils = new ParamUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.mUserInfo;
		utils.addBizParam("audit_id", mAuditId);
		utils.addBizParam("u_id", info.getUser_id());
		// Called from the request 100 reply with the first contact picked, sending its id, login
		// id and name as the next approver. Neither outcome shows a toast; failures go only to
		// analytics.
		utils.addBizParam("next_executer_id", userInfo.getId());
		utils.addBizParam("next_executer_login_id", userInfo.getLogin_id());
		utils.addBizParam("next_executer_name", userInfo.getName());
		String url = UrlUtils.getUrl("alterperson");
		httpUtils.send(HttpMethod.POST, url, utils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				if (resp.getCode() == 0) {
					getApprovesdetail();
					mWebView.reload();
				}else {
					MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----alterAuditPerson----"+Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MobclickAgent.onEvent(ApprovalDetailH5Activity.this, "ApprovalDetailH5Activity----alterAuditPerson----"+msg+"----"+error.getMessage());
				dialog.dismiss();
			}
		});
	}

	@OnClick(R.id.iv_back)
	private void setBackClick(View v) {
		finish();
	}
	// 消失
	@Override
	public void onDismiss() {
		// Dismiss listener of the approve and pass-on popups; it undoes the dimming done by
		// setBackground.
		restoreBackground();
	}
	// 设置屏幕透明度
	private void setBackground() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Alpha applies to the whole activity window, so everything behind the popup is dimmed.
		params.alpha = 0.65f;
		getWindow().setAttributes(params);
	}
	// 恢复屏幕不透明
	private void restoreBackground() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1f;
		getWindow().setAttributes(params);
	}
	
	private Drawable getDrawableLeft(int id){
		Drawable drawable = getResources().getDrawable(id);
		// Bounds taken from the minimum size are required because setCompoundDrawables draws
		// nothing for a drawable that has no bounds.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
	
    private void initWebView(String httpUrl) {
		// Looked up and configured again on every onResume, which also reloads the page.
		mWebView = (WebView) findViewById(R.id.web_approval_h5);
		mWebView.getSettings().setJavaScriptEnabled(true);	
		// With LOAD_NO_CACHE each load goes to the network, so a reload after an action shows the
		// server's current state.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new IhandyWebChromeClient());
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		mWebView.loadUrl(httpUrl);
		mProgress.show();
		WebSettings webSettings = mWebView.getSettings();
		
		// Built-in pinch zoom stays on below, while the on-screen zoom buttons are hidden on API
		// levels above HONEYCOMB.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		}
		
		// Remote debugging of the page is turned on only for debuggable builds on KitKat and
		// later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		// Images load automatically only on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			webSettings.setLoadsImagesAutomatically(true);
		else
			webSettings.setLoadsImagesAutomatically(false);
		
		// Shown here and dismissed by the first onProgressChanged report.
		dialog.show();
	}
	
	class MyWebViewClient extends WebViewClient {
		/**
		 * tel:/mailto: 链接交给系统处理
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// mailto: and tel: links start an ACTION_VIEW intent and return true, so the WebView
			// does not try to load them. Every other URL returns false and loads in place.
			boolean overrideUrlResult = false;
			if (url.startsWith(WebView.SCHEME_MAILTO)
					|| url.startsWith(WebView.SCHEME_TEL)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
				overrideUrlResult = true;
			}
			return overrideUrlResult;
		}

		/**
		 * 网页开始加载的时候
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			String tmp = "/cgi-bin/today";
		    Log.e("onPageStarted", tmp);
		    url.indexOf(tmp);
		    // Makes the WebView visible again, undoing the hide done in onReceivedError.
		    mWebView.setVisibility(View.VISIBLE);
		}

		/**
		 * 网页完成的时候
		 */
		public void onPageFinished(WebView view, String url) {
			mProgress.hide();
			super.onPageFinished(view, url);
		}

		/**
		 * 加载错误的时候会回调
		 */
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// After any load error the WebView stays hidden until the next page load starts.
			mWebView.setVisibility(View.GONE);
		}
	}
	/**
	 * 辅助WebView处理Javascript的对话框,站内提示等相关事宜，譬如alert的弹出
	 */
	public class IhandyWebChromeClient extends WebChromeClient {
	    @Override
	    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
	                                        long estimatedSize,
	                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
	        // Grants twice the estimated size; for example, an estimate of 5 MB gives a 10 MB
	        // quota.
	        quotaUpdater.updateQuota(2 * estimatedSize);
	    }

	    @Override
	    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
	                                         WebStorage.QuotaUpdater quotaUpdater) {
	        // Grants twice the space needed, the same rule as for the database quota.
	        quotaUpdater.updateQuota(2 * spaceNeeded);
	    }

	   
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	        super.onProgressChanged(view, newProgress);
	        // Each progress step also dismisses the shared dialog, so the first report closes it
	        // whatever else showed it.
	        mProgress.setWebProgress(newProgress);
	        dialog.dismiss();
	    }

	    @Override
	    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
	        return super.onJsAlert(view, url, message, result);
	    }

	    @Override
	    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
	        return super.onJsConfirm(view, url, message, result);
	    }

	    @Override
	    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
	        // Returning true tells the WebView the prompt is handled here, and the page waits on
	        // result. OK, Cancel and a back-key cancel each resolve it.
	        LayoutInflater inflater = LayoutInflater.from(ApprovalDetailH5Activity.this);
	        final View promptLayout = inflater.inflate(R.layout.javascript_prompt_dialog, null);
	        message = message == null ? "" : message;
	        ((TextView)promptLayout.findViewById(R.id.prompt_message_text)).setText(message);
	        ((EditText)promptLayout.findViewById(R.id.prompt_input_field)).setText(defaultValue);

	        AlertDialog.Builder builder = new AlertDialog.Builder(ApprovalDetailH5Activity.this);
	        builder.setTitle("Prompt");
	        builder.setView(promptLayout);
	        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                String value = ((EditText) promptLayout.findViewById(R.id.prompt_input_field)).getText().toString();
	                result.confirm(value);
	            }
	        });
	        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                result.cancel();
	            }
	        });
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialog) {
	                result.cancel();
	            }
	        });
	        builder.show();
	        return true;
	    }

	    @Override
	    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
	        return super.onConsoleMessage(consoleMessage);
	    }
	    
	    /**
	     * 上传图片
	     */
	    @Override
	    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
	        // A request still pending is answered with null first, so the earlier file input is
	        // not left waiting when a new chooser opens.
	        if (mFilePathCallback != null) {
	            mFilePathCallback.onReceiveValue(null);
	        }
	        mFilePathCallback = filePathCallback;

	        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // The camera option is added only if some app handles image capture and the temp file
	        // was created; otherwise takePictureIntent is null and only the gallery entry appears.
	        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
	            // Create the File where the photo should go
	            File photoFile = null;
	            try {
	                photoFile = createImageFile();
	                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
	            } catch (IOException ex) {
	                // Error occurred while creating the File
	            }

	            // Continue only if the File was successfully created
	            if (photoFile != null) {
	                // The file: prefix gives onActivityResult a string it can parse back into a
	                // URI.
	                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
	                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	                        Uri.fromFile(photoFile));
	            } else {
	                takePictureIntent = null;
	            }
	        }

	        // Picking an image through ACTION_GET_CONTENT is the main target; the camera intent,
	        // if any, is added as an extra initial option.
	        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
	        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
	        contentSelectionIntent.setType("image/*");

	        Intent[] intentArray;
	        if (takePictureIntent != null) {
	            intentArray = new Intent[]{takePictureIntent};
	        } else {
	            intentArray = new Intent[0];
	        }

	        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
	        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
	        
	        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
	        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

	        // The result comes back under REQUEST_CODE_LOLIPOP, where onActivityResult hands the
	        // chosen file or photo to mFilePathCallback.
	        startActivityForResult(chooserIntent, REQUEST_CODE_LOLIPOP);

	        return true;
	    	}
	    
	    // 选择图片上传
	    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	    	// Each overload stores the callback in mUploadMessage and opens a chooser under
	    	// RESULT_CODE_ICE_CREAM. This one offers images only.
	    	mUploadMessage = uploadMsg;

	    	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	    	i.addCategory(Intent.CATEGORY_OPENABLE);
	    	i.setType("image/*");
	    	startActivityForResult(
	    			Intent.createChooser(i, "File Chooser")
	    			,RESULT_CODE_ICE_CREAM
	    			);
	    }

	    // 选择任意文件上传
	    public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
	    	mUploadMessage = uploadMsg;
	    	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	    	i.addCategory(Intent.CATEGORY_OPENABLE);
	    	i.setType("*/*");
	    	startActivityForResult(
	    			Intent.createChooser(i, "File Browser")
	    			,RESULT_CODE_ICE_CREAM
	    			);
	    }

	    // 选择图片上传
	    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	    	mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	    	i.addCategory(Intent.CATEGORY_OPENABLE);
	    	i.setType("image/*");
	    	startActivityForResult(Intent.createChooser(i, "File Chooser"), RESULT_CODE_ICE_CREAM);
	    }

    }
	
	// 拍照存储路径的设置
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// The pattern gives JPEG_ followed by date and time digits and an underscore.
		// createTempFile adds random digits and .jpg, so two calls in the same second still get
		// different files.
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
		return imageFile;
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Takes the text after the first "=" up to the first "." after it in the header; when
			// the header lacks either, the name guessed from the download is used without its
			// extension.
			String str;
			// For example, with "attachment; filename=report.pdf", eq is 20 and dot is 27, so str
			// is "report".
			int eq = contentDisposition == null ? -1 : contentDisposition.indexOf("=");
			int dot = eq < 0 ? -1 : contentDisposition.indexOf(".", eq + 1);
			if (dot > eq) {
				str = contentDisposition.substring(eq + 1, dot);
			} else {
				String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
				// Only the part after the last dot is dropped; for example, a guessed
				// "scan.v2.png" gives "scan.v2". A name with no dot, or only a leading dot, is
				// kept whole.
				int ext = name.lastIndexOf(".");
				str = ext > 0 ? name.substring(0, ext) : name;
			}
			// Hands the base name and URL to MyDocumentActivity instead of letting the WebView
			// download the file.
			Intent intent = new Intent();
			intent.setClass(ApprovalDetailH5Activity.this, MyDocumentActivity.class);
			intent.putExtra("filename", str);
			intent.putExtra("url", url);
			startActivity(intent);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// File chooser replies are handled first and return early. A cancelled chooser still
		// delivers null through onReceiveValue, which the page needs before it can open another
		// chooser.
		if (requestCode == REQUEST_CODE_LOLIPOP && mFilePathCallback != null) {
			Uri[] results = null;
			if (resultCode == RESULT_OK) {
				// An OK reply with no data string is taken as the camera reply and returns the
				// photo created in onShowFileChooser. A gallery pick returns its content URI.
				if (data == null || data.getDataString() == null) {
					if (mCameraPhotoPath != null)
						results = new Uri[]{Uri.parse(mCameraPhotoPath)};
				} else {
					results = new Uri[]{Uri.parse(data.getDataString())};
				}
			}
			mFilePathCallback.onReceiveValue(results);
			mFilePathCallback = null;
			return;
		}
		if (requestCode == 100 && resultCode == RESULT_OK) {
			List<ContactUserInfo> mchoose = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			// Request 100 is the pass-on pick started by onAgreeClick. An empty pick changes
			// nothing; otherwise only the first contact is used.
			if (mchoose == null || mchoose.size() == 0) {
				return;
			}
			alterAuditPerson(mchoose.get(0));
		}
		if(requestCode == 10 && resultCode == RESULT_OK){
			AppLoader.approve_sender_id = "";
			List<ContactUserInfo> mChoose = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			// Request 10 comes from the approver picker in either popup. The first contact becomes
			// mExecuter, and its name is written into the popup view still held in view.
			if (mChoose != null && mChoose.size() > 0) {
				mExecuter = new Executer();
				mExecuter.setExecuter_id(mChoose.get(0).getId());
				mExecuter.setExecuter_name(mChoose.get(0).getName());
				mExecuter.setExecuter_login_id(mChoose.get(0).getLogin_id());
				mExecuter.setImg(mChoose.get(0).getAvatar());
				TextView tv_executer = (TextView) view.findViewById(R.id.tv_executer);
				tv_executer.setText("下一个审批人: " + mChoose.get(0).getName());
			}
		}
	}
	
}
