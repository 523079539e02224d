/*
 * Shows one approval record fetched from the server and lets the user forward it or view its
 * number. onCreate injects the views and calls init, which reads the intent extras and builds the
 * progress dialog. Each onResume sends a fresh GET request; a successful reply is stored in item
 * and drives initData, setAttachmentView and the approver list adapter, in that order. The field
 * content_imageurl is shared between these steps: initData picks the image shown beside the
 * content text, and setAttachmentView drops that image from the attachment grid. The operate menu
 * reads item, so it only appears once a detail has loaded.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ApproveDetailAdapter;
import com.velvitro.smarteducation.adapter.ImageAdapter;
import com.velvitro.smarteducation.adapter.RelatedApproveAdapter;
import com.velvitro.smarteducation.adapter.SupplementAdapter;
import com.velvitro.smarteducation.bean.ApproveDetail;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.AuditPerson;
import com.velvitro.smarteducation.bean.RelatedApprove;
import com.velvitro.smarteducation.bean.Supplement;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.NoScroolListView;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.MenuItem;
import com.velvitro.smarteducation.widget.NoScroolGridView;
import com.velvitro.smarteducation.widget.PopupMenu;
import com.lidroid.xutils.BitmapUtils;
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
import java.util.List;

/**
 * Receives the popup menu's item selections through onItemSelected, and restores the window alpha
 * through onDismiss when a popup window closes.
 */
@ContentView(R.layout.activity_approval_simple)
public class ApprovalDetailActivitySimple extends BaseActivity implements PopupMenu.OnItemSelectedListener, PopupWindow.OnDismissListener{
	/**
	 * Rebuilt on every successful response around the approver list of that response.
	 */
	private ApproveDetailAdapter adapter;
	@ViewInject(R.id.listview)
	private NoScroolListView listview;
	@ViewInject(R.id.gv_attachments)
	private NoScroolGridView gv_attachments;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	// 附件
	@ViewInject(R.id.layout_attachment)
	private View layout_attachment;
	//失败
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;

	/**
	 * Comes from the "audit_id" extra; it is sent in the request URL and also passed as the chat
	 * id when opening the discussion screen.
	 */
	private String mAuditId;             //审批id
	private String mAuditId_related;     //审批id_related
	/**
	 * Stays null until the first successful response; onOperateClick checks it, and onItemSelected
	 * reads it without a null check.
	 */
	private ApproveDetail item;          //审批详情
	private List<AuditPerson> list;
	private List<Attachment> attachmentsList;
	@ViewInject(R.id.approval_classify)
	private TextView approval_classify;
	@ViewInject(R.id.head_image)
	private CircleImage head_image;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.audit_no)
	private TextView audit_no;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.attachment_image)
	private ImageView attachment_image;
	@ViewInject(R.id.favourite)
	private ImageView favourite;
	@ViewInject(R.id.approve_status)
	private ImageView approve_status;
	@ViewInject(R.id.look_all_layout)
	private LinearLayout look_all_layout;
	@ViewInject(R.id.look_all)
	private TextView look_all;
	@ViewInject(R.id.approvedetail_related_layout1)
	private LinearLayout approvedetail_related_layout1;
	@ViewInject(R.id.approvedetail_related_layout2)
	private LinearLayout approvedetail_related_layout2;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.related_layout)
	private View related_layout;
	@ViewInject(R.id.tv_empty)
	private TextView mTvempty;
	@ViewInject(R.id.relate_listview)
	private NoScroolListView relate_listview;
	@ViewInject(R.id.relate_add_listview)
	private NoScroolListView relate_add_listview;
	@ViewInject(R.id.iv_speak_tag)
	private ImageView mSpeak;
	//是否是从讨论组入口进去的
	private boolean is_speak = false;
	//相关审批是否处于折叠状态
	private boolean is_fold = false;
	
	/**
	 * Replaced with the record's own list when initRelatedData runs; the empty list here is only
	 * the starting value.
	 */
	List<RelatedApprove> related_list = new ArrayList<RelatedApprove>(); //相关审批
	List<Supplement> related_add_list = new ArrayList<Supplement>(); //资料补充
	
	UserInfo info;
	Dialog dialog;
	BitmapUtils mBitmapUtils;
	
	/**
	 * Set by initData and read by setAttachmentView, so initData must run first on each response.
	 */
	String content_imageurl;
	String content_imagename;
	
	RelatedApproveAdapter mRelatedApproveAdapter;
	SupplementAdapter mSupplementAdapter;
	PopupWindow popupWindow;
	View view;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to come before init, because init writes to title and mOperate.
		ViewUtils.inject(this);
		init();

	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed before the superclass teardown.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the chat, person list or number screen shows
		// current data.
		getApprovesdetail();
	}
	/**
	 * 获取相关审批的审批详情
	 */
	private void getApprovesdetail() {
		// The dialog is created in init, which onCreate runs before the first onResume.
		dialog.show();
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		
		HttpUtils http = new HttpUtils();
		AppLoader.getInstance();
		// The user id comes from the static AppLoader.mUserInfo; if that is null, building the URL
		// throws.
		UserInfo info = AppLoader.mUserInfo;
		// The URL is built from a key plus the record id, the related id and the current user id.
		String url = UrlUtils.getUrl("getauditdetail_rel",mAuditId,mAuditId_related,info.getUser_id());
		http.send(HttpRequest.HttpMethod.GET,url,new ParamUtils().getBaseRequestParams(),new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the approver list is swapped for the retry layout, an
				// analytics event records the message, and a toast is shown.
				dialog.dismiss();
				showLoadFailLayout();
				MobclickAgent.onEvent(ApprovalDetailActivitySimple.this, "ApprovalDetailActivitySimple----getApprovesdetail----" + msg + "----" + error.getMessage());
				ToastUtils.show(ApprovalDetailActivitySimple.this, R.string.request_failed);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				if(Parser.isSuccess(responseInfo)){
					item = Parser.toDataEntity(responseInfo, ApproveDetail.class);
					// A success flag with no parsable body changes nothing, so the operate button
					// keeps whatever visibility it had.
					if(item!=null ){

						mOperate.setVisibility(View.VISIBLE);
						attachmentsList = item.getAttachment_list();
						list = item.getAudit_person_list();

						// initData has to run before setAttachmentView, because it sets
						// content_imageurl, which the grid step filters on.
						initData();

						setAttachmentView(item.getAttachment_list());
						
						adapter = new ApproveDetailAdapter(ApprovalDetailActivitySimple.this,list,item.getU_id(),item.getAudit_id(),1);
						listview.setAdapter(adapter);
					}
				} else {
					// Any error reply hides the operate button. Error code 305 also replaces the
					// whole scroll view with the server's message; other codes only show it as a
					// toast.
					findViewById(R.id.iv_operate).setVisibility(View.INVISIBLE);
					// 请求成功，返回错误消息
					if(Parser.getErrorCode(responseInfo) == 305){
						mTvempty.setVisibility(View.VISIBLE);
						findViewById(R.id.scrollView1).setVisibility(View.GONE);
						findViewById(R.id.iv_operate).setVisibility(View.INVISIBLE);
						mTvempty.setText(Parser.getMsg(responseInfo.result));
					} else {
						ToastUtils.show(ApprovalDetailActivitySimple.this, Parser.getMsg(responseInfo.result));
						MobclickAgent.onEvent(ApprovalDetailActivitySimple.this, "ApprovalDetailActivitySimple----getApprovesdetail----" + Parser.getMsg(responseInfo.result));
					}
				}
			}
		});
	}
	
	/**
	 * Both sections empty means the related area is hidden and counted as folded; otherwise it
	 * opens expanded with the fold arrow. Each sub-section is then shown or hidden on its own
	 * list's size, so a null list throws here.
	 */
	protected void initRelatedData() {
		// 如果是空数据则设置相关审批不可见，反之可见
		if(item.getRelated_list().size() == 0 && item.getSupplement_list().size() == 0){
			//相关审批不可见
			related_layout.setVisibility(View.GONE);
			look_all.setVisibility(View.GONE);
			is_fold = true;
		} else{
			//相关审批可见
			related_layout.setVisibility(View.VISIBLE);
			look_all.setText("收起");
			look_all.setVisibility(View.VISIBLE);
			setFoldArrow();
			is_fold = false;
		}
		//相关审批是否可见
		approvedetail_related_layout1.setVisibility(item.getRelated_list().size() == 0 ? View.GONE : View.VISIBLE);
		//补充审批是否可见
		approvedetail_related_layout2.setVisibility(item.getSupplement_list().size() == 0 ? View.GONE : View.VISIBLE);
		
		related_list = item.getRelated_list();
		mRelatedApproveAdapter = new RelatedApproveAdapter(related_list,this);
		relate_listview.setAdapter(mRelatedApproveAdapter);
		relate_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
			}
		});
		
		related_add_list = item.getSupplement_list();
		mSupplementAdapter = new SupplementAdapter(related_add_list,this);
		relate_add_listview.setAdapter(mSupplementAdapter);
	}
	
	/**
	 * Toggles the related area. The label and arrow always change together with is_fold, so the
	 * next click does the opposite.
	 */
	@OnClick(R.id.look_all)
	private void onLookallclick(View view) {
		if (is_fold) {
			related_layout.setVisibility(View.VISIBLE);
			look_all.setText("收起");
			is_fold = false;
			setFoldArrow();
		} else {
			related_layout.setVisibility(View.GONE);
			look_all.setText("查看全部");
			is_fold = true;
			setUnFoldArrow();
		}
	}
	
	/**
	 * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to its
	 * minimum size first; the third argument puts the arrow to the right of the text.
	 */
	private void setFoldArrow() {
		Drawable topDrawable = getResources().getDrawable(R.drawable.dialog_fold);
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
				topDrawable.getMinimumHeight());
		look_all.setCompoundDrawables(null, null, topDrawable, null);
	}
	
	private void setUnFoldArrow() {
		Drawable topDrawable = getResources().getDrawable(R.drawable.dialog_unfold);
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
				topDrawable.getMinimumHeight());
		look_all.setCompoundDrawables(null, null, topDrawable, null);
	}
	
	private void init() {
		dialog = DialogUtil.getprocessDialog(this,"请稍后...");
		AppLoader.getInstance();
		info = AppLoader.mUserInfo;
		mAuditId = getIntent().getStringExtra("audit_id");
		mAuditId_related = getIntent().getStringExtra("audit_id_relate");
		is_speak = getIntent().getBooleanExtra("is_speak", false);
		title.setText("审批详情");
		// Hidden until a detail loads; a tap goes straight to onOperateClick.
		mOperate.setVisibility(View.GONE);
		mOperate.setImageResource(R.drawable.menu_icon);
		mOperate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onOperateClick(v);
			}

		});
		// When opened from a discussion group, the chat screen starts at once on top of this
		// activity, which still loads its detail when it next resumes.
		if(is_speak){
			toSpeakActivity();
		}
	}
	
	/**
	 * Splits attachmentsList into images whose source type is not 0 and non-image files, then
	 * refills the passed list with images first and files after. Images with source type 0 are
	 * left out; initData uses those as the content image.
	 */
	private void setAttachmentView(List<Attachment> list) {
		if(list==null||list.size()==0){
			layout_attachment.setVisibility(View.GONE);
		}else{
			layout_attachment.setVisibility(View.VISIBLE);
			
			final List<Attachment> attachments = new ArrayList<Attachment>();
			final List<Attachment> imageList = new ArrayList<Attachment>();
			for(Attachment attachment : attachmentsList){
				if(Util.isImage(attachment.getAttach_url())){
					if(attachment.getSource_type()!=0){
						imageList.add(attachment);
					}
				}else{
					attachments.add(attachment);
				}
			}
			
			list.clear();
			list.addAll(imageList);
			list.addAll(attachments);
			//移除审批内容图片
			for(int i=0;i<list.size();i++){
				if(list.get(i).getAttach_url().equals(content_imageurl)){
					list.remove(i);
				}
			}
			
			if(list.size()>0){
				ImageAdapter tempAdapter = new ImageAdapter(list,this);
				gv_attachments.setAdapter(tempAdapter);
				// A grid position below imageList's size opens the preview, so the grid order must
				// keep images first. For example, [a.jpg source 0, b.png source 1, c.pdf] becomes
				// [b.png, c.pdf]: position 0 previews b.png, and position 1 opens the menu for
				// c.pdf.
				gv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						if(position<imageList.size()){	//预览图片
							showPrvImage(imageList,position);
						}else{
							Util.showMenu(ApprovalDetailActivitySimple.this, list.get(position).getAttach_name(),
									list.get(position).getAttach_url());
						}
						
					}
				});
			}else{
				gv_attachments.setVisibility(View.GONE);
			}
			
		}
		
	}

	/**
	 * 显示预览图片
	 * @param list
	 * @param position
	 */
	private void showPrvImage(List<Attachment> list, int position) {
		// The URLs are copied in list order, so position indexes the same attachment in the
		// preview. The name and attach type sent are those of that attachment.
		Intent intent = new Intent();
		intent.setClass(this, ImagePreviewActivity.class);
		String[] urls = new String[list.size()];
		for(int i=0;i<list.size();i++){
			urls[i] = list.get(i).getAttach_url();
		}
		intent.putExtra("extra_urls", urls);
		intent.putExtra("EXTRA_POS", position);
		
		intent.putExtra("extra_nickname", list.get(position).getAttach_name());
		intent.putExtra("extra_uid",list.get(position).getAttach_type());
		startActivity(intent);
	}

	/**
	 * Fills the header from item, then picks the content-side image, the favourite icon and the
	 * status stamp.
	 */
	private void initData() {
		
		mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
		mBitmapUtils.display(head_image, item.getU_head_img());
		name.setText(item.getU_name());
		approval_classify.setText(item.getAudit_type_name());
		approval_classify.setBackgroundResource(R.drawable.textview_approval_classify_nomal);
		time.setText(Util.getTimeLine(item.getCreated_time()));
		audit_no.setText("审批单编号："+item.getAudit_no());
		content.setText(item.getAudit_content());
		
		//根据审批内容前是否有图片，来判断审批内容右方图片是否显示
		if(item.getAttachment_list().size()>0){
			final List<Attachment> imageList = new ArrayList<Attachment>();
			// With exactly one attachment, it becomes the content image if it is an image,
			// whatever its source type.
			if(item.getAttachment_list().size()==1){
				if(Util.isImage(item.getAttachment_list().get(0).getAttach_url())){
					content_imageurl = item.getAttachment_list().get(0).getAttach_url();
					content_imagename = item.getAttachment_list().get(0).getAttach_name();
					mBitmapUtils.display(attachment_image, content_imageurl);
					imageList.add(item.getAttachment_list().get(0));
					attachment_image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showPrvImage(imageList,0);
						}
					});
				}else{
					attachment_image.setVisibility(View.GONE);
				}
			}else{
				
				//收集来源类型为0的图片，作为审批内容图片
				for(Attachment attachment : item.getAttachment_list()){
					if(Util.isImage(attachment.getAttach_url())){
						if(attachment.getSource_type()==0){
							imageList.add(attachment);
						}
					}
				}
				String image_url = "";
				for(int i=0;i<imageList.size();i++){
					if(imageList.get(i).getSource_type()==0){
						image_url = imageList.get(i).getAttach_url();
					}
				}
				// An empty image_url means no source-type-0 image was found, so the side image is
				// hidden.
				if(!TextUtils.isEmpty(image_url)){
					content_imageurl = image_url;
					mBitmapUtils.display(attachment_image, content_imageurl);
					attachment_image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showPrvImage(imageList,0);
						}
					});
				}else{
					attachment_image.setVisibility(View.GONE);
				}
				
			}
			
		}else{
			attachment_image.setVisibility(View.GONE);
		}
		
		//是否收藏
		if(item.isIs_concern()){
			favourite.setImageResource(R.drawable.favourite_cancel);
		}else{
			favourite.setImageResource(R.drawable.favourite_add);
		}
		
		//审批状态印章
		if(item.getStatus()==0){
			approve_status.setImageResource(R.drawable.shenpi_stamp_not_dealwith);
		}else if(item.getStatus()==10){
			approve_status.setImageResource(R.drawable.shenpi_stamp_agree);
		}else if(item.getStatus()==20){
			approve_status.setImageResource(R.drawable.shenpi_stamp_not_agree);
		}else if(item.getStatus()==30){
			approve_status.setImageResource(R.drawable.shenpi_stamp_cancel);
		}

	}
	

	/**
	 * 进入讨论组
	 */
	private void toSpeakActivity() {
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		// The record id doubles as the chat id, with a fixed speak_type of 2.
		intent.putExtra("speak_id", mAuditId);
		intent.putExtra("speak_type", 2);
		startActivity(intent);
	}

	@OnClick(R.id.iv_operate)
	private void onOperateClick(View v) {
		// The ids 18 and 193 added here are the values that onItemSelected switches on.
		if (item != null) {
			//发送审批和审批编号
            PopupMenu menu = new PopupMenu(this, this, 160);
            menu.setOnItemSelectedListener(this);
            menu.add(18, R.string.send_to, R.drawable.approve_new_senders);
            menu.add(193, R.string.approve_number, R.drawable.approve_new_number);
            menu.show(mOperate, 0, 15);
        }
	}

	@Override
	public void onItemSelected(MenuItem item) {
		// The menu item parameter shadows the item field, so the record is reached through
		// this.item.
		switch (item.getItemId()) {
			case 18:
				AppLoader.getInstance();
				UserInfo info = AppLoader.mUserInfo;
				boolean flag = false;
				// flag becomes true when the current user's id matches any approver's executer id;
				// the loop stops at the first match.
				for(int i=0;i<this.item.getAudit_person_list().size();i++){
					if(info.getUser_id().equals(this.item.getAudit_person_list().get(i).getExecuter_id())){
						flag = true;
						break;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("approve_item", this.item.getAudit_id());
				// is_speak is true only when the record's status is 0 and the user is an approver
				// or its creator. For example, status 10 always gives false, and status 0 for an
				// outsider also gives false.
				if((!flag && !info.getUser_id().equals(this.item.getU_id())) || (this.item.getStatus() != 0)) {
		    		 intent.putExtra("is_speak", false);
		    	} else {
		    		 intent.putExtra("is_speak", true);
		    	}
				intent.setClass(this, ApprovalPersonListActivity2.class);
				startActivity(intent);
				break;
			case 193:
				Intent intent1 = new Intent();
				intent1.setClass(this, ApprovalNumberActivity.class);
				// Passes the record's audit number under Const.APPROVE_NO.
				intent1.putExtra(Const.APPROVE_NO, this.item.getAudit_no());
				startActivity(intent1);
				break;

			default:
				break;
		}
	}
	/**
	 * 跳转返回
	 * @param v
	 */
	@OnClick(R.id.iv_back)
	private void setBackClick(View v) {
		finish();
	}

	/**
	 * 布局加载错误处理方法
	 */
	private void showLoadFailLayout() {
		// The reverse of the first lines of getApprovesdetail, which hide this layout and show the
		// list again before each request.
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	/**
	 * 恢复透明背景
	 */
	private void restoreBackground() {
		// Puts the window alpha back to fully opaque.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 1f;
		this.getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss() {
		// Called when a popup window this activity listens to is dismissed.
		restoreBackground();
	}
}
