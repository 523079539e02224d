/*
 * Composes a work report (daily, weekly, monthly or general, chosen by the report_type extra) with
 * text, file attachments, receivers and CC recipients, then submits it or saves it as a
 * server-side draft. Attachments live in mList as local paths or server URLs, with an "add" cell
 * kept last. Recipients are held as person and organization lists, which updateExexuter flattens
 * into the display lists behind the two grids. Submitting and saving share one path: the "add"
 * cell is removed, uploadImage uploads each local file in turn and records its URL in mList and
 * imgUrls, and the last entry normally triggers addReport or AddDynamicApprove depending on
 * isDraft. A draft passed in the extras is loaded into the form by initApproval.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;
import com.velvitro.smarteducation.adapter.GridPhotoAdapter;
import com.velvitro.smarteducation.bean.AddDraftsEntity;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.DraftsReportBean;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.filepicker.FilePicker;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DateUtil;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.NoScroolListView;
import com.velvitro.smarteducation.util.PictureUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
import com.velvitro.smarteducation.widget.NoScroolGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is bound by the ContentView annotation, and the ViewInject fields are filled by
 * ViewUtils.inject in onCreate, so no view field may be used before that call.
 */
@ContentView(R.layout.activity_report)
public class NewReportActivity extends BaseActivity{
	@ViewInject(R.id.attach_grid)
	private NoScroolGridView attach_grid ;
	@ViewInject(R.id.listview)
	private NoScroolListView listview;
	@ViewInject(R.id.executer_gridview)
	private NoScroolGridView executer_gridview ;
	@ViewInject(R.id.sender_gridview)
	private NoScroolGridView sender_gridview ;
	@ViewInject(R.id.content)
	private EditText mEtcontent ;
	@ViewInject(R.id.tv_public_send)
	private TextView send ;
	@ViewInject(R.id.tv_public_title)
	private TextView mtvTitle;
	@ViewInject(R.id.txt_public_view)
	private TextView tvPubView;
	/**
	 * Attachment entries in display order: local file paths before upload, and server URLs after
	 * upload or when restored from a draft. While editing, the literal "add" cell sits at the end,
	 * and positions match the attach_grid cells.
	 */
	private List<String> mList = new ArrayList<String>();
	/**
	 * Scratch list holding the result of Util.rankList before it is copied back into mList.
	 */
	private List<String> rankList = new ArrayList<String>();
	/**
	 * Server-side attachment records sent as attachment_list. They are filled from a draft in
	 * initApproval, and each successful upload appends one.
	 */
	private List<Attachment> imgUrls = new ArrayList<Attachment>();
	private Dialog dialog;
	private UserInfo info;
	private String content;
	private SqlDAO sqlDao;
	private GridPhotoAdapter mAdapter;
	/**
	 * Display lists backing the two grids: index 0 is always a blank PersonSelected acting as the
	 * picker button, followed by organizations, then people, then an optional show-all or collapse
	 * cell.
	 */
	private List<PersonSelected> mExecuterSelecteds = new ArrayList<PersonSelected>();
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
	private ChooseExecuterAdapter executerAdapter ;
	private ChooseExecuterAdapter senderAdapter ;
	private List<ContactUserInfo> allExecuterlist = new ArrayList<ContactUserInfo>();//用来存放抄送人，收件人
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
	private List<Contact> mExcuterContacts = new ArrayList<Contact>();//存储收件人组织架构
	private List<Contact> mSenderContacts = new ArrayList<Contact>();//存储抄送人组织架构
	List<ContactUserInfo> mSenderlist = new ArrayList<ContactUserInfo>();
	/**
	 * Display mode passed to updateExexuter: true cuts lists longer than ten cells to nine plus a
	 * "全部" cell, and false shows every cell plus a "收起" cell. Both flags start false and become
	 * true once the picker is opened.
	 */
	private boolean initExecuter;//收件人按钮
	private boolean initSender;//抄送按钮
	private DraftsReportBean draftsEny;
	/**
	 * Id of the draft being edited, taken from the mailExpires extra or from the last save_draft
	 * response; it is null until one exists.
	 */
	private String draftid;
	/**
	 * Tells the end of the uploadImage chain whether to save a draft or submit the report.
	 */
	private boolean isDraft = false;
	@ViewInject(R.id.tv_public_send)
	private TextView mtvSendView;
	/**
	 * Set on the save-and-exit paths so that a successful draft save also finishes the activity.
	 */
	private boolean isExit = false;
	private int type;
	/**
	 * Captured once, when the activity object is created, and sent with the report as open_time.
	 */
	private String openTime = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
	/**
	 * Receives the answer from the unsaved-content prompt shown through PopupWindowUtil.showEdit.
	 * Message 6002 saves the trimmed text as a draft and finishes on success; 6004 finishes
	 * without saving.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6002:
				isExit = true;
				// When the trimmed text is empty, only a toast is shown, so the user stays on the
				// screen.
				content = mEtcontent.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					ToastUtils.show(NewReportActivity.this, "汇报内容不能为空");
					
				}else{
					
					saveDraft();
					
				}
				
				break;
			case 6004:
				finish();
				break;
			default:
				break;
			}
		}
	};
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				isExit = true;
				AddDynamicApprove();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// A missing value defaults to 1, and setTitle leaves the title empty for any value outside
		// 1 to 4.
		type = getIntent().getIntExtra("report_type", 1);
		dialog = DialogUtil.getLoginDialog(this, "数据提交中...");
		setTitle();
		initData();
	}
	
	private void setTitle() {
		String title = "";
		if (type == 1) {
			title = "新建日报";
		} else if (type == 2) {
			title = "新建周报";
		} else if (type == 3) {
			title = "新建月报";
		} else if (type == 4) {
			title = "新建工作汇报";
		}
		mtvTitle.setText(title);
	}
	
	private void initData() {
		// The public view text is relabeled as the save-draft button, which onAddDynamic handles.
		tvPubView.setText(getResources().getString(R.string.save_draft));
		tvPubView.setTextColor(getResources().getColor(R.color.white));
		sqlDao = new SqlDAO(this);
		// The grid starts with only the "add" cell. GridPhotoAdapter receives this same list
		// object, so later edits to mList appear after notifyDataSetChanged.
		mList.add("add");
		mAdapter = new GridPhotoAdapter(this,mList, true);
		attach_grid.setAdapter(mAdapter);
		attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Only the trailing "add" cell reacts. Because mList includes that cell, a size of
				// 10 means nine attachments are already present, and the menu is refused.
				if("add".equals(mList.get(position))) {
					if (mList.size() >= 10) {
						ToastUtils.show(NewReportActivity.this,"最多只能选择10个附件");
					}else{
						showPopupwindow();
					}
				} 
			}
		});
		
		// The display lists must already hold their leading picker cell when the adapters are
		// created.
		initGridviewData();
		executerAdapter = new ChooseExecuterAdapter(mExecuterSelecteds, this,ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER);
		executer_gridview.setAdapter(executerAdapter);
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this,ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
		sender_gridview.setAdapter(senderAdapter);
		executer_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Cell 0 opens the contact picker with the current selection, and the result
				// returns to onActivityResult under request code 10. Collapsed mode is switched on
				// for the list built from that result.
				if(position == 0){
					Intent intent = new Intent();
					intent.setClass(NewReportActivity.this, MailListActivity.class);
					intent.putExtra("executer_type", 1);
					intent.putExtra("organize", (Serializable)mExcuterContacts);
					intent.putExtra("choose_list", (Serializable)allExecuterlist);
					startActivityForResult(intent, 10);
					initExecuter = true;
				}else if((position == mExecuterSelecteds.size() - 1) && mExecuterSelecteds.get(position).isShowall()){
					if(position == 9){
						initExecuter = false;
						updateExexuter(allExecuterlist, mExcuterContacts,ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER,initExecuter);
					}else{
						initExecuter = true;
						updateExexuter(allExecuterlist, mExcuterContacts,ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER,initExecuter);
					}
				}
			}
		});
		sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Same handling for the CC grid, using request code 9.
				if(position == 0){
					Intent intent = new Intent();
					intent.setClass(NewReportActivity.this, MailListActivity.class);
					intent.putExtra("executer_type", 1);
					intent.putExtra("organize", (Serializable)mSenderContacts);
					intent.putExtra("choose_list", (Serializable)allSenderlist);
					startActivityForResult(intent, 9);
					initSender = true;
				}else if((position == mSenderSelecteds.size() - 1) && mSenderSelecteds.get(position).isShowall()){
					if(position == 9){
						initSender = false;
						updateExexuter(allSenderlist, mSenderContacts,ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,initSender);
					}else{
						initSender = true;
						updateExexuter(allSenderlist, mSenderContacts,ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,initSender);
					}
				}
			}
		});
		// An opened draft arrives as a DraftsReportBean under mailData, with its id under
		// mailExpires; without a bean the screen starts empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			draftsEny = (DraftsReportBean) bundle
					.getSerializable("mailData");
			draftid = bundle.getString("mailExpires");
			if (draftsEny != null) {
				initApproval();
			}
		}
		
	}
	
	/**
	 * 获取草稿数据填充界面
	 */
	private void initApproval() {
		// Restores the text, attachments and both recipient lists from draftsEny. It must run
		// after the adapters exist, because it calls notifyDataSetChanged and updateExexuter.
		mEtcontent.setText(draftsEny.getReport_content());
		if (draftsEny.getAttachment_list() != null
				&& draftsEny.getAttachment_list().size() > 0) {
			// Draft attachments become both grid entries and imgUrls records, replacing any
			// earlier imgUrls list. The "add" cell is removed first and appended again after
			// ranking, so it stays last.
			mList.remove("add");
			List<String> selectedPicture = new ArrayList<String>();
			imgUrls = new ArrayList<Attachment>();
			for (int i = 0; draftsEny.getAttachment_list().size() > i; i++) {
				selectedPicture
						.add(draftsEny.getAttachment_list().get(i).getAttach_url());
				Attachment attachment = new Attachment();
				attachment.setAttach_name(draftsEny.getAttachment_list().get(i).getAttach_name());
				attachment.setAttach_suffix(draftsEny.getAttachment_list().get(i).getAttach_suffix());
				attachment.setAttach_url(draftsEny.getAttachment_list().get(i).getAttach_url());
				imgUrls.add(attachment);
			}
			mList.addAll(selectedPicture);
			rankList.clear();
			rankList = Util.rankList(mList);
			mList.clear();
			mList.addAll(rankList);
			mList.add("add");
			mAdapter.notifyDataSetChanged();
		}
		if (draftsEny.getReceiver_list() != null&& draftsEny.getReceiver_list().size() > 0) {
			
			if(allExecuterlist == null){
				allExecuterlist = new ArrayList<ContactUserInfo>();
			}
			
			for (int i = 0;i < draftsEny.getReceiver_list().size(); i++) {
				AppLoader.getInstance();
				// The logged-in user is left out of the receivers. Each receiver is looked up in
				// the local contacts table by user id, taking its cid, name and avatar. When no
				// row exists, the draft's own id and name are used and no avatar is set.
				if(!AppLoader.getmUserInfo().getUser_id().equals(draftsEny.getReceiver_list().get(i).getUser_id())){
					ContactUserInfo contactInfo = new ContactUserInfo();
					ContactsBean conTab = sqlDao.getContactsByUserId(draftsEny.getReceiver_list().get(i).getUser_id());
					
					if(conTab != null){
						contactInfo.setId(conTab.getCid());
						contactInfo.setName(conTab.getName());
						contactInfo.setAvatar(conTab.getAvatar());
					}else{
						contactInfo.setId(draftsEny.getReceiver_list().get(i).getUser_id());
						contactInfo.setName(draftsEny.getReceiver_list().get(i).getUser_name());
					}
					
					allExecuterlist.add(contactInfo);
				}
			}
			
			// Uses the current initExecuter, which is still false at this point, so a restored
			// receiver list is shown expanded.
			updateExexuter(allExecuterlist, mExcuterContacts,ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER, initExecuter);
			executerAdapter.notifyDataSetChanged();
		}
		
		if (draftsEny.getCc_list() != null
				&& draftsEny.getCc_list().size() > 0) {
			
			// CC entries are resolved the same way, but the current user is not filtered out.
			for (int i = 0;i < draftsEny.getCc_list().size(); i++) {
				ContactUserInfo contactInfo = new ContactUserInfo();
				ContactsBean conTab = sqlDao.getContactsByUserId(draftsEny.getCc_list().get(i).getUser_id());
				
				if(conTab != null){
					contactInfo.setId(conTab.getCid());
					contactInfo.setName(conTab.getName());
					contactInfo.setAvatar(conTab.getAvatar());
				}else{
					contactInfo.setId(draftsEny.getCc_list().get(i).getUser_id());
					contactInfo.setName(draftsEny.getCc_list().get(i).getUser_name());
				}
				
				allSenderlist.add(contactInfo);
			}
			
			updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
		}
		
	}
	
	/**
	 * Resets both display lists to just the leading picker cell.
	 */
	private void initGridviewData(){
		mExecuterSelecteds.clear();
		mExecuterSelecteds.add(new PersonSelected());
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
	}
	
	/**
	 * Rebuilds the display list for the given grid from scratch. It adds the picker cell, then one
	 * cell per organization with avatar "##" and type ORGINZATION, then one per person with type
	 * PERSON. A list above ten cells is then either cut to nine plus "全部" when init is true, or
	 * given a trailing "收起" cell when false. Finally the matching adapter is refreshed; the source
	 * lists are only read.
	 */
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos,List<Contact> contacts ,ChooseExecuterAdapter.EXECUTER_TYPE type , boolean init){
		if(ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER == type){
			mExecuterSelecteds.clear();
			mExecuterSelecteds.add(new PersonSelected());
		}else if(ChooseExecuterAdapter.EXECUTER_TYPE.SENDER == type){
			mSenderSelecteds.clear();
			mSenderSelecteds.add(new PersonSelected());
		}
		for (Contact contact : contacts) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar("##");
			selected.setId(contact.getId());
			selected.setName(contact.getName());
			selected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
			if(ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER == type){
				mExecuterSelecteds.add(selected);
			}else if(ChooseExecuterAdapter.EXECUTER_TYPE.SENDER == type){
				mSenderSelecteds.add(selected);
			}
		}
		for(ContactUserInfo info : mContactUserInfos){
			PersonSelected selected = new PersonSelected();
			selected.setAvatar(info.getAvatar());
			selected.setId(info.getId());
			selected.setName(info.getName());
			selected.setType(PersonSelected.CHOOSETYPE.PERSON);
			if(ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER == type){
				mExecuterSelecteds.add(selected);
			}else if(ChooseExecuterAdapter.EXECUTER_TYPE.SENDER == type){
				mSenderSelecteds.add(selected);
			}
		}
		if(ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER == type){
			if(init){
				if(mExecuterSelecteds.size() > 10){
					int size = mExecuterSelecteds.size();
					// Removes cells from the end down to index 9, leaving indices 0 to 8. The "全部"
					// cell then lands at index 9, which the grid click listeners test for.
					for(int i = size - 1; i > 8 ;i --){
						mExecuterSelecteds.remove(i);
					}
					PersonSelected selected = new PersonSelected();
					selected.setName("全部");
					selected.setShowall(true);
					mExecuterSelecteds.add(selected);
				}
			}else{
				if(mExecuterSelecteds.size() > 10){
					PersonSelected selected = new PersonSelected();
					selected.setName("收起");
					selected.setShowall(true);
					mExecuterSelecteds.add(selected);
				}
			}
			executerAdapter.notifyDataSetChanged();
		}else if(ChooseExecuterAdapter.EXECUTER_TYPE.SENDER == type){
			if(init){
				if(mSenderSelecteds.size() > 10){
					int size = mSenderSelecteds.size();
					for(int i = size - 1; i > 8 ;i --){
						mSenderSelecteds.remove(i);
					}
					PersonSelected selected = new PersonSelected();
					selected.setName("全部");
					selected.setShowall(true);
					mSenderSelecteds.add(selected);
				}
			}else{
				if(mSenderSelecteds.size() > 10){
					PersonSelected selected = new PersonSelected();
					selected.setName("收起");
					selected.setShowall(true);
					mSenderSelecteds.add(selected);
				}
			}
			senderAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * The type of the cell at position decides whether its id is removed from the organization
	 * list or from the person list. The display list is then rebuilt with that grid's current
	 * collapse mode. Position is read from the display list as currently shown, before the
	 * rebuild.
	 */
	@Override
	public void deleteExecuter(int position , ChooseExecuterAdapter.EXECUTER_TYPE type) {
		if(type == ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER){//收件人
			if(mExecuterSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION){
				for(int i = 0 ; i < mExcuterContacts.size(); i ++){
					if(mExcuterContacts.get(i).getId().equals(mExecuterSelecteds.get(position).getId())){
						mExcuterContacts.remove(i);
					}
				}
			}else{
				for(int i = 0 ; i < allExecuterlist.size(); i ++){
					if(allExecuterlist.get(i).getId().equals(mExecuterSelecteds.get(position).getId())){
						allExecuterlist.remove(i);
					}
				}
			}
			updateExexuter(allExecuterlist, mExcuterContacts, type , initExecuter);
		}else if(type == ChooseExecuterAdapter.EXECUTER_TYPE.SENDER){//抄送人
			if(mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION){
				for(int i = 0 ; i < mSenderContacts.size(); i ++){
					if(mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(position).getId())){
						mSenderContacts.remove(i);
					}
				}
			}else{
				for(int i = 0 ; i < allSenderlist.size(); i ++){
					if(allSenderlist.get(i).getId().equals(mSenderSelecteds.get(position).getId())){
						allSenderlist.remove(i);
					}
				}
			}
			updateExexuter(allSenderlist, mSenderContacts, type , initSender);
		}
	};
	
	/** 返回   */
	@OnClick(value = { R.id.iv_public_back })
	private void onBackClick(View v) {
		// With the text box empty, back finishes at once; otherwise the save-and-exit prompt
		// answers through handler.
		if (check()) {
			finish();
		}else {
			PopupWindowUtil.showEdit(this, R.id.activity_report, handler, "内容尚未保存，是否保存退出?",null);
		}
	}
	
	/**
	 * 底部发送器
	 * */
	@OnClick(value = { R.id.tv_public_send })
	private void onSendClick(View v) {
		// Clears any draft flag so that the upload chain ends in addReport.
		isDraft = false;
		
		content = mEtcontent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, "描述不能为空");
		} else if (allExecuterlist.size() == 0 && mExcuterContacts.size() == 0) {
			ToastUtils.show(this, "请选择汇报人");
		} else {
			// The send button is disabled while the confirmation popup is up, and the popup's
			// dismiss listener enables it again.
			mtvSendView.setEnabled(false);
			showDialog();
		}
	}
	
	/***
	 * 添加汇报
	 * **/
	private void addReport(){
		// Posts the report to addworkreport with the current user, type, text, the four recipient
		// arrays and an attachment_list built from imgUrls. It must therefore run after the upload
		// chain has filled imgUrls. Empty organization lists are sent as null, and empty person
		// lists as an empty array.
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils paramUtils = new ParamUtils();
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		paramUtils.addBizParam("created_id", info.getUser_id());
		paramUtils.addBizParam("created_name", info.getTrue_name());
		paramUtils.addBizParam("report_type",type);//1日报2周报3月报4工作汇报
		paramUtils.addBizParam("report_content",content);
		paramUtils.addBizParam("receiver_list",getExecuterList());//汇报人
		paramUtils.addBizParam("receiver_org_list",getOrgList(mExcuterContacts));//汇报部门
		paramUtils.addBizParam("cc_list",getReceiverList());//抄送人
		paramUtils.addBizParam("cc_org_list",getOrgList(mSenderContacts));//抄送部门
		paramUtils.addBizParam("attachment_list",getAttachMentList());
		paramUtils.addBizParam("open_time", openTime);
		String url = UrlUtils.getUrl("addworkreport");
		httpUtils.send(HttpRequest.HttpMethod.POST, url ,paramUtils.getRequestParams() , new RequestCallBack<String>(){
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The dialog and the add cell are restored before the result is checked, so a
					// rejected submit leaves the form editable.
					dialog.dismiss();
					restoreAddCell();
					if(Parser.isSuccess(responseInfo))
			    	{
						RespEntity entity = Parser.toRespEntity(responseInfo, String.class);
						ToastUtils.show(getApplicationContext(), entity.getMsg());
						// Only code 0 counts as sent: the source draft, if any, is deleted, a
						// success count event is recorded and the screen closes. Any other code
						// only shows the server message.
						if(entity.getCode() == 0){
							Map<String, String> map = new HashMap<String, String>();
							if(draftid != null && !draftid.isEmpty()){
								delDraftsData();
							}
							map.put("approval_type", "新建汇报");
							map.put("is_success", "true");
							map.put("org_name", info.getNick_name());
							JCustomUtils.setCountEvent(NewReportActivity.this, "Action_Report_Detail", map);
							finish();
						}
					}
					else
					{
						// A response that Parser.isSuccess does not accept shows the server
						// message and records a failure count event.
						ToastUtils.show(getApplicationContext(), Parser.getMsg(responseInfo.result));
						Map<String, String> map = new HashMap<String, String>();
						map.put("approval_type", "新建汇报");
						map.put("is_success", "false");
						map.put("org_name", info.getNick_name());
						JCustomUtils.setCountEvent(NewReportActivity.this, "Action_Report_Detail", map);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.show(getApplicationContext(), msg);
					MobclickAgent.onEvent(NewReportActivity.this, "NewReportActivity----addReport----"+error.getMessage()+"----"+msg);
					dialog.dismiss();
					restoreAddCell();
				}
		});
	}
	
	/**
	 * 删除草稿箱数据
	 */
	private void delDraftsData() {
		// Deletes the draft whose id is passed in the draftids query string, with the secret flag
		// set on the params. The outcome is not shown to the user; only a failure is logged as an
		// analytics event.
		String url = UrlUtils.getUrl("delete_draft");
		url += "?draftids=" + draftid;
		ParamUtils params = new ParamUtils();
		params.setSecret(true);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						MobclickAgent.onEvent(NewReportActivity.this, "NewReportActivity----delDraftsData----"+arg0.getMessage()+"----"+arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

					}
				});
	}
	
	/**
	 * Serializes organizations as org_id and org_code pairs. Returns null for a null or empty
	 * list, and also when building the array fails.
	 */
	private JSONArray getOrgList(List<Contact> list){
		JSONArray array = null;
		if (list ==null||list.size()==0) {
			return null;
		}
		try {
			array = new JSONArray();
			for (Contact ment : list) {
				JSONObject map = new JSONObject();
				map.put("org_id", ment.getId());
				map.put("org_code", ment.getCode());
				array.put(map);
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}
	
	/**
	 * Serializes the receiver people as user_id and user_name pairs. An empty list gives an empty
	 * array, not null.
	 */
	private JSONArray getExecuterList(){
		JSONArray array = null;
		try{
			array = new JSONArray();
			for (ContactUserInfo ment : allExecuterlist) {
				JSONObject object = new JSONObject();
				object.put("user_id", ment.getId());
				object.put("user_name", ment.getName());
				array.put(object);
			}
		}catch(JSONException e){
			array = null;
		}
		return array;
	}
	
	/**
	 * Same format as getExecuterList, built from the CC people.
	 */
	private JSONArray getReceiverList(){
		JSONArray array = null;
		try{
			array = new JSONArray();
			for (ContactUserInfo ment : allSenderlist) {
				JSONObject object = new JSONObject();
				object.put("user_id", ment.getId());
				object.put("user_name", ment.getName());
				array.put(object);
			}
		}catch(JSONException e){
			array = null;
		}
		return array;
		
	}
	
	/**
	 * Serializes imgUrls as objects with attach_name, attach_suffix and attach_url.
	 */
	private JSONArray getAttachMentList(){
		JSONArray array = null;
		try{
			array = new JSONArray();
			for (Attachment info : imgUrls) {
				JSONObject map = new JSONObject();
				map.put("attach_name", info.getAttach_name());
				map.put("attach_suffix", info.getAttach_suffix());
				map.put("attach_url", info.getAttach_url());
				array.put(map);
			}
		}catch(JSONException e){
			array = null;
		}
		return array;
	}

	/**
	 * Handles the mList entry at index and then moves on to index + 1, so one call at index 0
	 * walks the whole list one request at a time. Non-images go to the file upload URL as the raw
	 * file. Images go to the picture upload URL after PictureUtil.bitmapToFile. Reaching the last
	 * index ends the chain with AddDynamicApprove or addReport, according to isDraft.
	 */
	private void uploadImage(final String imageFile, final int index) {
		// The timestamp is sent as t and is also formatted into the signed string, so both must
		// come from this one value.
		long timestamp = System.currentTimeMillis();
		String uploadUrl ="",signSrc = "";
		File file = null;
		if(!Util.isImage(imageFile)){
			uploadUrl = UrlUtils.getUploadFileUrl();
			signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
			file = new File(imageFile);
		}else{
			signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
			uploadUrl = UrlUtils.getUploadUrl();
			file = PictureUtil.bitmapToFile(imageFile);
		}
		// A path containing "http" is an attachment already on the server, restored from a draft or uploaded earlier
		// and already present in imgUrls, so it is skipped and the chain moves straight to the
		// next entry or, at the last one, to submitting.
		if (imageFile.contains("http")) {
			if (index < mList.size() - 1) {
				uploadImage(mList.get(index + 1), index + 1);
			} else if (index == mList.size() - 1) {
				if (isDraft) {
					AddDynamicApprove();
				} else {
					addReport();
				}
			}
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("u", UrlUtils.getUploadUserId());
			// The signature s is the MD5 of the format string filled with the upload user id, the
			// upload secret and the timestamp. Its ID part is oa_file for files and oa_pic for
			// images.
			params.addBodyParameter("s", MD5.encrypt(String.format(signSrc, UrlUtils.getUploadUserId(),UrlUtils.getUploadSecret(),String.valueOf(timestamp))));
			params.addBodyParameter("t", String.valueOf(timestamp));
			params.addBodyParameter("file", file);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					uploadUrl,	params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							UploadInfo upload = gson.fromJson(
									responseInfo.result, UploadInfo.class);
							// State 1 means stored: the returned name, extension and URL become an
							// attachment record, and the URL replaces the local path in mList. Any
							// other state shows a toast with the index and moves on without a
							// record for this file.
							if (upload.getState() == 1) {
								Attachment attachment = new Attachment();
								attachment.setAttach_name(upload.getName());
								attachment.setAttach_suffix(upload.getExt());
								attachment.setAttach_url(upload.getUrl());
								imgUrls.add(attachment);
								mList.set(index, upload.getUrl());
								// Both branches submit once the last index is reached, so a
								// rejected upload does not stop the report.
								if (index == mList.size() - 1) {
									if (isDraft) {
										AddDynamicApprove();
									} else {
										addReport();
									}
								}
							} else {
								ToastUtils.show(NewReportActivity.this,"上传失败,index=" + index + Parser.getMsg(responseInfo.result));
								if (index == mList.size() - 1) {
									if (isDraft) {
										AddDynamicApprove();
									} else {
										addReport();
									}
								}
							}
							// The chain then continues with the next entry. Example: with three
							// local files, calls run for 0, 1 and 2, and the callback for 2
							// submits.
							if (index < mList.size() - 1) {
								uploadImage(mList.get(index + 1), index + 1);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MobclickAgent.onEvent(NewReportActivity.this, "NewReportActivity----uploadImages----"+error.getMessage()+"----"+msg);
							// A transport failure skips to the next entry. On the last entry the
							// chain stops here: the button, dialog and add cell are restored and
							// nothing is submitted.
							if (index < mList.size() - 1) {
								uploadImage(mList.get(index + 1), index + 1);
							} else {
								mtvSendView.setEnabled(true);
								dialog.dismiss();
								restoreAddCell();
							}
						}
					});
		}
	}
	
	/**
	 * Confirmation popup created by showDialog; it is kept as a field so that its button listeners
	 * can dismiss it.
	 */
	PopupWindow popupWindow;

	// 显示对话框
	private void showPopupwindow() {
		// ButtomMenuDialog offers the attachment sources. Inside this method the local name dialog
		// hides the progress-dialog field.
		final ButtomMenuDialog dialog = new ButtomMenuDialog(this,Const.OPERATOR_FILE,false); 
		dialog.show();
		dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent;
				// size first counts the attachments, leaving out the "add" cell, and then becomes
				// the number still allowed. Example: three attachments give an mList size of 4, so
				// size is 3 and the picture picker may return up to 7.
				int size = mList.size() - 1;
				if(size < 10){
					size = 10 - size;
					// Item 0 picks pictures with request code 5. Item 1 opens the file picker at
					// its default root, and item 2 opens it at Const.FILE_DOWN.
					switch (position) {
					case 0:
						intent = new Intent();
						intent.setClass(NewReportActivity.this, SelectPictureActivity.class);
						intent.putExtra("intent_max_num", size);
						startActivityForResult(intent, 5);
						break;
					case 1:
						showFilePicker("");
						break;
					case 2:
						showFilePicker(Const.FILE_DOWN);
						break;
					default:
						
						break;
					}
					dialog.dismiss();
				}else{
					ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
				}
			}
		});

	}
	
	/***
	 * 文件选择器
	 * 
	 * @param dir
	 *            要打开的路径
	 */
	private void showFilePicker(String dir) {
		// A picked path is rejected when it is already listed or when Util.isCanUploadFile refuses
		// it. Otherwise it is added, the list is reordered by Util.rankList, and the "add" cell is
		// appended last again.
		FilePicker filePicker = new FilePicker(NewReportActivity.this,1);
		if (!TextUtils.isEmpty(dir)) {
			filePicker.setRootPath(dir);
		}
		filePicker.setShowHideDir(false);
		filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

			@Override
			public void onFilePicked(String currentPath) {
				//防止重复选中
				if(mList.contains(currentPath)){
					ToastUtils.show(NewReportActivity.this, "已选择该文件");
					return;
				}
				if(!Util.isCanUploadFile(currentPath)){
					ToastUtils.show(NewReportActivity.this, "请选择正确的文件格式上传");
					return;
				}
				mList.remove("add");
				mList.add(currentPath);
				//对文件排序
				rankList.clear();
				rankList = Util.rankList(mList);
				mList.clear();
				mList.addAll(rankList);
				mList.add("add");
				mAdapter.notifyDataSetChanged();
			}
		});
		filePicker.show();
	}
	
	private boolean check() {
		// Returns true when the untrimmed text is empty, which lets back leave without a prompt;
		// whitespace-only text still prompts.
		return TextUtils.isEmpty(mEtcontent.getText().toString());
	}
	
	/** Saves the report as a draft, uploading the picked files first. */
	private void saveDraft() {
		// isDraft routes the end of the upload chain to AddDynamicApprove. With no attachments,
		// the draft is saved straight away.
		isDraft = true;
		dialog.show();
		mList.remove("add");
		if (mList.size() > 0) {
			uploadImage(mList.get(0), 0);
		} else {
			AddDynamicApprove();
		}
	}
	
	/**
	 * Puts the "add" cell back after the submit or save path removed it. The contains check
	 * prevents a second cell when one is already present.
	 */
	private void restoreAddCell() {
		if (!mList.contains("add")) {
			mList.add("add");
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shows a centered confirmation popup at 80% of the screen width, for example 864 pixels on a
	 * 1080-pixel display. Confirm removes the "add" cell and starts the upload chain, or submits
	 * directly when there are no attachments.
	 */
	public void showDialog() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
		View parentView = findViewById(R.id.activity_report);
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(contentView,	(int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) contentView.findViewById(R.id.title);
		TextView sure = (TextView) contentView.findViewById(R.id.confirm);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		title.setText("确定提交汇报？");
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				mtvSendView.setEnabled(true);
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				dialog.show();
				mList.remove("add");
				if (mList.size() > 0) {
					uploadImage(mList.get(0), 0);
				} else {
					if(isDraft){
						AddDynamicApprove();
					}else{
						addReport();
					}
				}
			}
		});
		PopupWindowUtil.setBackground(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Undoes PopupWindowUtil.setBackground and re-enables the send button, whether the popup
		// closed by confirm, by cancel or by an outside touch.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewReportActivity.this);
				mtvSendView.setEnabled(true);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key down behaves like the back arrow: it leaves when the text is empty and
		// otherwise prompts to save.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (check()) {
				finish();
			}else {
				PopupWindowUtil.showEdit(this, R.id.activity_report, handler, "内容尚未保存，是否保存退出?",null);
			}
		}
		// The back key is consumed here. Other keys are passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied. Codes 9 and 10 replace the CC or receiver person and
		// organization lists with the picker's returned lists, or clear them when an extra is
		// absent, and then rebuild that grid. Code 5 appends the picked pictures.
		if (resultCode == RESULT_OK) {
			//抄送人
			if(requestCode == 9){
				if(data.getSerializableExtra("select_contact") != null){
					allSenderlist = (List<ContactUserInfo>)data.getSerializableExtra("select_contact");
				}else{
					allSenderlist.clear();
				}
				if(data.getSerializableExtra("organize") != null){
					mSenderContacts = (List<Contact>)data.getSerializableExtra("organize");
				}else{
					mSenderContacts.clear();
				}
				
				updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
			}else if(requestCode == 10){
				if(data.getSerializableExtra("select_contact") != null){
					allExecuterlist = (List<ContactUserInfo>)data.getSerializableExtra("select_contact");
				}else{
					allExecuterlist.clear();
				}

				if(data.getSerializableExtra("organize") != null){
					mExcuterContacts = (List<Contact>)data.getSerializableExtra("organize");
				}else{
					mExcuterContacts.clear();
				}
				updateExexuter(allExecuterlist, mExcuterContacts, ChooseExecuterAdapter.EXECUTER_TYPE.EXECUTER, initExecuter);
			}
			if (requestCode == 5) {
					// The "add" cell is taken out before ranking and appended afterwards, so it
					// always stays last.
					mList.remove("add");
					List<String> selectedPicture = (ArrayList<String>)data.getSerializableExtra("intent_selected_picture");
					mList.addAll(selectedPicture);
					rankList.clear();
					rankList = Util.rankList(mList);
					mList.clear();
					mList.addAll(rankList);
					mList.add("add");
					mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 保存草稿
	 */
	@OnClick(value = { R.id.txt_public_view })
	public void onAddDynamic(View v) {
		// Asks for confirmation; the answer comes back through reportHandler.
		PopupWindowUtil.show(this, R.id.activity_report, "您编辑的内容将会存至草稿箱?",reportHandler);
	}
	
	/**
	 * Message 2 saves a draft unless the text is empty. Unlike the exit prompt, the untrimmed text
	 * is saved and isExit is not set here, so the screen normally stays open after saving.
	 */
	private Handler reportHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				if(mEtcontent.getText().toString().equals("")){
					ToastUtils.show(NewReportActivity.this, "请输入汇报内容");
					break;
				}
				content = mEtcontent.getText().toString();
				saveDraft();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 新建汇报保存为草稿
	 */
	private void AddDynamicApprove(){
		// Sends the same fields as addReport, except open_time, to save_draft. The query string
		// carries the user id, draft type 5 and the current draftid, which is sent empty when
		// missing.
		ParamUtils params = new ParamUtils();
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		params.addBizParam("created_id", info.getUser_id());
		params.addBizParam("created_name", info.getTrue_name());
		params.addBizParam("report_type",type);//1日报2周报3月报4工作汇报
		params.addBizParam("report_content",content);
		params.addBizParam("receiver_list",getExecuterList());
		params.addBizParam("receiver_org_list",getOrgList(mExcuterContacts));
		params.addBizParam("cc_list",getReceiverList());
		params.addBizParam("cc_org_list",getOrgList(mSenderContacts));
		params.addBizParam("attachment_list",getAttachMentList());
		
		String url = UrlUtils.getUrl("save_draft");
		AppLoader.getInstance();
		url += "?u_id=" + AppLoader.getmUserInfo().getUser_id()
				+ "&draftype=5&draftid=" + (draftid==null?"":draftid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(),
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
				        dialog.dismiss();
						restoreAddCell();
						if (Parser.isSuccess(responseInfo)) {
							Gson gson = new Gson();
							AddDraftsEntity addDraftsEntity = gson.fromJson(
									responseInfo.result, AddDraftsEntity.class);
							// The returned draft id is kept, so the next save sends it as draftid
							// and a later successful report deletes it through delDraftsData.
							draftid = addDraftsEntity.getData().getDraftid();
							ToastUtils.show(NewReportActivity.this, "保存成功");
							// isDraft is reset after each response; isExit decides whether the
							// saved draft also closes the screen.
							isDraft = false;
							if(isExit){
								finish();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						dialog.dismiss();
						MobclickAgent.onEvent(NewReportActivity.this, "NewReportActivity----AddDynamicApprove----"+arg0.getMessage()+"----"+arg1);
						restoreAddCell();
						isDraft = false;
					}
				});
	}
}
