/*
 * Lets the user pick contacts from a locally stored address book and returns the picks to the
 * calling activity. initData copies every stored contact into the shared AppLoader list and the
 * sorted list shown by ContactFragmentAdapter2, then marks any contacts the caller passed in as
 * "choose_list". The current picks live in delConBean and are drawn as an avatar strip with delete
 * buttons. Changes arrive as Handler messages from the adapter, popups and sub-pickers started
 * with request code 9. IntentQuit turns delConBean into ContactUserInfo objects, puts them in the
 * "select_contact" result and finishes.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ContactFragmentAdapter2;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.ContactsSqlBean;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.ContactsTable;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.organize.OrganizeActivity;
import com.velvitro.smarteducation.util.KeyBoardUtils;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.SelectPopupUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.QuickindexBar;
import com.velvitro.smarteducation.widget.QuickindexBar.OnSlideTouchListener;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailListActivity extends BaseActivity implements OnClickListener,OnSlideTouchListener{
	//控件
	/**列表*/
	private ListView mailListView;
	//回退
	private ImageView mImgBack;
	//popupwindow
	private SelectPopupUtils popupUtils;
	//title
	private TextView mTitle,txtCommit;
	//搜索布局
	private RelativeLayout searchLayout;
	// 底部快速索引条
	private QuickindexBar qbListView;
	//底部选中联系人布局
	private LinearLayout ll_maillistSelect;
	/**
	 * Container for the avatar strip of picked contacts. initViewItem adds one child per entry of
	 * delConBean, so callers clear it with removeAllViews before rebuilding, or avatars would
	 * appear twice.
	 */
	private LinearLayout llIndexWonderful;
	// 呈现主体对象
	private List<ContactsBean> contactBean;
	/**
	 * Current picks, unique by cid. Strip positions, delete messages and the confirm button count
	 * all index into this list. Adds from the adapter (message 2003) go to the front; adds from a
	 * confirm popup go to the end.
	 */
	public List<ContactsBean> delConBean;
	private ContactsSqlBean cBean;
	private SqlDAO sqlDao;
	private OrganizeSqlBean oBean;
	private ContactFragmentAdapter2 ConAdapter;
	private BitmapUtils mBitmapUtils;
	/**
	 * mailType comes from the "executer_type" extra and decides whether a row tap opens details or
	 * asks to confirm an approver; limitCount comes from "tel_limit", and 0 means no limit.
	 */
	private int mailType,limitCount;
	/**
	 * Holds the caller's preselection on entry and is rebuilt as the outgoing result in
	 * IntentQuit.
	 */
	private List<ContactUserInfo>  mChoose = new ArrayList<ContactUserInfo>();
	private PopupWindowUtil winPopup;
	private View view;
	private RelativeLayout rlPopup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_list_fragment);
		init();
	}

	private void init() {
		initView();
		initData();
	}

	private void initView() {
		// 头部
		mImgBack = (ImageView) findViewById(R.id.iv_public_back);
		mTitle = (TextView) findViewById(R.id.tv_public_title);
		mailListView = (ListView) findViewById(R.id.xlist_mailListView);
		qbListView = (QuickindexBar) findViewById(R.id.qb_mailslideBar);
		//Popup模块
		searchLayout = (RelativeLayout) findViewById(R.id.rl_mailSearchLayout);
		rlPopup = (RelativeLayout) findViewById(R.id.rl_popupSelect);
		//底部选择跳转提交
		ll_maillistSelect = (LinearLayout) findViewById(R.id.ll_maillistSelect);
		llIndexWonderful = (LinearLayout) findViewById(R.id.ll_indexWonderful);
		txtCommit = (TextView) findViewById(R.id.txt_commit);
		
		txtCommit.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
	}

	private void initData() {
		sqlDao = new SqlDAO(AppLoader.getInstance());
		contactBean = new ArrayList<ContactsBean>();
		mTitle.setText("通讯录");
		qbListView.setOnSlideTouchListener(MailListActivity.this);
		// 邮件列表选择类型
		mailType = this.getIntent().getIntExtra("executer_type", 0);
		// Both extras default to 0, so without "tel_limit" the over-limit check in initViewItem
		// never disables the confirm button.
		limitCount = getIntent().getIntExtra("tel_limit", 0);
		delConBean = new ArrayList<ContactsBean>();
		mBitmapUtils = Util.getBitmapUtils(MailListActivity.this, R.drawable.talk_portrait);
		winPopup = new PopupWindowUtil(this);

		// At this point delConBean is still empty, so this pass hides the strip and labels the
		// button "确定(0)". The strip for a preselection is drawn later, when onResume calls
		// initMailType again.
		if (mailType == 1) {
			initMailType();
		}
		AppLoader.getInstance();
		// AppLoader.contactBean is static and receives the same bean objects as contactBean.
		// Selection flags set here are therefore also seen by any other code that reads
		// AppLoader.contactBean.
		AppLoader.contactBean = new ArrayList<ContactsBean>();
		List<ContactsTable> conTab = sqlDao.getContacts(ContactsTable.class);
		// Copies each ContactsTable row field by field into a new ContactsBean. The stored
		// selecter value is copied, then the next loop clears it.
		for(int j=0;j<conTab.size();j++){
			ContactsBean conBean = new ContactsBean();
			conBean.setCid(conTab.get(j).getCid());
			conBean.setName(conTab.get(j).getName());
			conBean.setAvatar(conTab.get(j).getAvatar());
			conBean.setInitial(conTab.get(j).getInitial());
			conBean.setPinyin(conTab.get(j).getPinyin());
			conBean.setMoblie_phone(conTab.get(j).getMoblie_phone());
			conBean.setTelephone(conTab.get(j).getTelephone());
			conBean.setEmail(conTab.get(j).getEmail());
			conBean.setDepartment(conTab.get(j).getDepartment());
			conBean.setOrg_id(conTab.get(j).getOrg_id());
			conBean.setNick_name(conTab.get(j).getNick_name());
			conBean.setOrg_code(conTab.get(j).getOrg_code());
			conBean.setSort(conTab.get(j).getSort());
			conBean.setOrg_name(conTab.get(j).getOrg_name());
			conBean.setSign_text(conTab.get(j).getSign_text());
			conBean.setIs_collect(conTab.get(j).getIs_collect());
			conBean.setSelect_content(conTab.get(j).getSelect_content());
			conBean.setIs_collect(conTab.get(j).getIs_collect());
			conBean.setSelecter(conTab.get(j).isSelecter());
			AppLoader.getInstance();
			AppLoader.contactBean.add(conBean);
			contactBean.add(conBean);
		}
		
		// Starts every row unselected so that only the caller's "choose_list" and later user
		// actions decide what is checked.
		for(int i =0;i<contactBean.size();i++){
			contactBean.get(i).setSelecter(false);
		}
		
		// Sorting must come before the adapter is built. Adapter positions in messages 2001, 102
		// and 6005 index this sorted list, and onBack relies on rows with the same initial being
		// next to each other.
		Collections.sort(contactBean);
		// handMage is the adapter's channel back into this activity; every message code it handles
		// is listed in that handler.
		ConAdapter = new ContactFragmentAdapter2(
				contactBean, MailListActivity.this, 1, handMage, mailType);
		mailListView.setAdapter(ConAdapter);
		
		// Unchecked cast of the serialized extra; a missing extra gives null, which the next check
		// treats like an empty preselection.
		mChoose = (List<ContactUserInfo>) getIntent().getSerializableExtra("choose_list");
		if (mChoose != null && mChoose.size() > 0) {
			ll_maillistSelect.setVisibility(View.VISIBLE);
			delConBean = new ArrayList<ContactsBean>();
			
			for (int i = 0; i < mChoose.size(); i++) {
				ContactsBean ccEny = new ContactsBean();
					ccEny.setCid(mChoose.get(i).getId());
					ccEny.setName(mChoose.get(i).getName());
					ccEny.setNick_name(mChoose.get(i).getNick_name());
					ccEny.setAvatar(mChoose.get(i).getAvatar());
					ccEny.setDepartment(mChoose.get(i).getDepartment());
					ccEny.setEmail(mChoose.get(i).getEmail());
					ccEny.setInitial(mChoose.get(i).getInitial());
					ccEny.setIs_collect(mChoose.get(i).getIs_collect());
					ccEny.setMoblie_phone(mChoose.get(i).getMobile_phone());
					ccEny.setPinyin(mChoose.get(i).getPingyin());
					ccEny.setTelephone(mChoose.get(i).getTelephone());
					delConBean.add(ccEny);
					for(int j=0;j<contactBean.size();j++){
						Log.e("MAIL_LIST", contactBean.get(j).toString());
						// Marks every list row whose cid equals the preselected id. Each contact's
						// cid must be non-null here, or equals throws.
						if(contactBean.get(j).getCid().equals(delConBean.get(i).getCid())){
							contactBean.get(j).setSelecter(true);
						}
					}
			}
			ConAdapter.notifyDataSetChanged();
		} else {
			// 没有默认选中,隐藏底部布局
			ll_maillistSelect.setVisibility(View.GONE);
		}
	}

	private void initMailType() {
		switch (mailType) {
		case 1:
			llIndexWonderful.removeAllViews();
			initViewItem();
			break;
		}
	}
	
	/**
	 * Rebuilds the avatar strip from delConBean and refreshes the confirm button. Callers must
	 * clear llIndexWonderful first. The row tags hold the index into delConBean at build time,
	 * which stays valid only until the list changes and the strip is rebuilt.
	 */
	private void initViewItem(){
		if(delConBean.size() > 0){
			ll_maillistSelect.setVisibility(View.VISIBLE);
		}else{
			ll_maillistSelect.setVisibility(View.GONE);
		}
		for(int i=0;i<delConBean.size();i++){
			View view = View.inflate(this, R.layout.mail_list_image_item, null);
			ImageView imgView = (ImageView) view.findViewById(R.id.img_maillist_avatar);
			ImageView delImg = (ImageView) view.findViewById(R.id.img_maillist_del);
			imgView.setTag(i);
			mBitmapUtils.display(imgView, delConBean.get(i).getAvatar());
			imgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = Integer.parseInt(v.getTag().toString());
				}
			});
			
			// The delete button hands its strip index to winPopup along with handMessage;
			// handMessage's 6002 case later reads that index back from msg.obj.
			delImg.setTag(i);
			delImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					winPopup.show(MailListActivity.this, R.id.rl_popupSelect, handMessage, "是否确定删除?",pos);
				}
			});
			llIndexWonderful.addView(view);
		}
		// 超过最大转给限制提示
		if (limitCount > 0 && delConBean.size() > limitCount) {
			// Example: with limitCount 3 and five picks, the button is disabled and reads "超过2人";
			// with three picks it stays enabled and reads "确定(3)".
			txtCommit.setEnabled(false);
			txtCommit.setBackgroundColor(getResources().getColor(R.color.gray_ebebeb));
			txtCommit.setTextColor(getResources().getColor(R.color.red));
			txtCommit.setText("超过"+(delConBean.size()-limitCount)+"人");
		} else {
			txtCommit.setEnabled(true);
			txtCommit.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
			txtCommit.setTextColor(getResources().getColor(R.color.white));
			txtCommit.setText("确定("+delConBean.size()+")");
		}
	}

	@Override
	protected void onResume() {
		// onResume runs after onCreate and after onActivityResult, so this is where the strip is
		// drawn for a preselection or a sub-picker result. initMailType only rebuilds it when
		// mailType is 1.
		super.onResume();
		//没有默认选中,隐藏底部布局
		if (delConBean.size() == 0) {
			ll_maillistSelect.setVisibility(View.GONE);
		}
		// 重新加载
		initMailType();
	}

	/**
	 * 添加点击事件
	 */
	@Override
	public void onClick(View v) {
		// Three views route here: the confirm text returns the picks, the search bar is swapped
		// for the search popup, and the back icon opens an exit confirmation.
		switch(v.getId()){
		case R.id.txt_commit://确定
			IntentQuit();
			break;
		case R.id.rl_mailSearchLayout://搜索
			searchLayout.setVisibility(View.GONE);
			// The search bar is shown again by selectHandler when the popup reports type 6001 in
			// arg1.
			initPopupView(6001);
			break;
		case R.id.iv_public_back://返回
			View view = LayoutInflater.from(MailListActivity.this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
			View parent = findViewById(R.id.rl_popupSelect);
			WindowManager wManager = getWindowManager();
			int width = wManager.getDefaultDisplay().getWidth();
			// The dialog is 80% of the display width. For example, a 1080-pixel-wide display gives
			// 864.
			final PopupWindow popupWindow = new PopupWindow(view,
					(int) (width * 0.8), LayoutParams.WRAP_CONTENT);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView confirm = (TextView) view.findViewById(R.id.confirm);
			TextView cancel = (TextView) view.findViewById(R.id.cancel);

			title.setText("未保存数据，是否退出?");
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupWindowUtil.restoreBackground(MailListActivity.this);
					popupWindow.dismiss();
				}
			});
			confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// handleMessage is called directly rather than posted, so handMage's 6004 case
					// runs finish synchronously before the popup is dismissed.
					Message mess = new Message();
					mess.what = 6004;
					handMage.handleMessage(mess);
					PopupWindowUtil.restoreBackground(MailListActivity.this);
					popupWindow.dismiss();
				}
			});
			PopupWindowUtil.setBackground(MailListActivity.this);

			// PopupWindow needs a background drawable for outside touches to dismiss it. The
			// dismiss listener then restores the dimmed window background that setBackground
			// applied.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					PopupWindowUtil.restoreBackground(MailListActivity.this);
					popupWindow.dismiss();
				}
			});
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			// 设置PopupWindow的进入和退出动画
			popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
			// 显示PopupWindow
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			break;
		}
	}
	
	//初始化popupwindow
	private void initPopupView(int type){
		// The search popup reports to selectHandler and also receives handMage, so results picked
		// in the popup reach handMage's handler.
		popupUtils = new SelectPopupUtils(MailListActivity.this, selectHandler, type, rlPopup, null,mailType,handMage);
		popupUtils.SelectWindowBottom();
	}
	
	/**
	 * 选择提交
	 */
	private void IntentQuit() {
		// Builds the result from the database rather than from the beans in delConBean. A pick
		// whose cid is not found is silently left out.
		mChoose = new ArrayList<ContactUserInfo>();
		for (int i = 0; i < delConBean.size(); i++) {
			ContactUserInfo conInfo = new ContactUserInfo();
			// The lookup uses the upper-cased cid. getCid must be non-null for every pick.
			ContactsBean ctab = sqlDao.getContactsByUserId(delConBean.get(i)
					.getCid().toUpperCase());
			if (ctab != null) {
				conInfo.setId(ctab.getCid());
				conInfo.setName(ctab.getName());
				conInfo.setNick_name(ctab.getNick_name());
				conInfo.setAvatar(ctab.getAvatar());
				conInfo.setDepartment(ctab.getDepartment());
				conInfo.setEmail(ctab.getEmail());
				conInfo.setInitial(ctab.getInitial());
				conInfo.setIs_collect(ctab.getIs_collect());
				conInfo.setMobile_phone(ctab.getMoblie_phone());
				conInfo.setPingyin(ctab.getPinyin());
				conInfo.setTelephone(ctab.getTelephone());
				mChoose.add(conInfo);
			}
		}
		Intent intent1 = new Intent();
		intent1.putExtra("select_contact", (Serializable)mChoose);
		setResult(RESULT_OK, intent1);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key opens the popup. Position -1 tells handMage's
		// 6002 case to finish instead of removing a pick.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			winPopup.show(MailListActivity.this, R.id.rl_popupSelect, handMage, "未保存数据，是否退出?",-1);
			return true;
		}
		// Other keys still go on to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	// 字母索引条实现监听
	@Override
	public void onBack(String letter) {
		// Scrolls to the first contact whose pinyin starts with the tapped letter, compared
		// case-insensitively. If no contact matches, the list does not move. Every contact needs a
		// non-empty pinyin, since substring(0, 1) is taken before comparing.
		for (int i = 0; i < contactBean.size(); i++) {
			if (contactBean
					.get(i)
					.getPinyin()
					.toLowerCase()
					.substring(0, 1)
					.equals(letter.toLowerCase())) {
				mailListView.setSelection(i);
				break;
			}
		}
	}
	
	/**
	 * Unlike the other handlers, this one switches on arg1, not what.
	 */
	private Handler selectHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 6001:// popup中的搜索
				searchLayout.setVisibility(View.VISIBLE);
				popupUtils.shared_popupWindow.dismiss();
				KeyBoardUtils.closeAllKeybord(MailListActivity.this);
				break;
			
			}
		}
	};
	
	//底部删除
	private Handler handMessage = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Clears the selection flag on each list row that matches the removed pick. Each row
			// is checked inside its own try, so an exception skips only that row's check.
			case 6002:
				// 删除子选项
				for (int i = 0; i < contactBean.size(); i++) {
					try {
						if (delConBean.get(Integer.parseInt(msg.obj.toString())).getCid()
								.equals(contactBean.get(i).getCid())) {
							contactBean.get(i).setSelecter(false);
							ConAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						// 下标无效时忽略
					}
				}
				// parseInt yields an int, so this calls List.remove(int) and removes by position,
				// not by object.
				delConBean.remove(Integer.parseInt(msg.obj.toString()));
				if (delConBean.size() > 0) {
					llIndexWonderful.removeAllViews();
					initViewItem();
				} else {
					// 没有默认选中,隐藏底部布局
					ll_maillistSelect.setVisibility(View.GONE);
				}
				break;
			case 6004:
				winPopup.dismiss();
				break;
			}
		};
	};

	// 按对象选择审批人
	private Handler handMags = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6002:
				// Adds the confirmed bean if its cid is not picked yet and returns to the caller
				// at once. If it is already picked, nothing happens and the activity stays open.
				ContactsBean  contactEny = (ContactsBean) msg.obj;
				boolean bo = true;
				for(int j=0;j<delConBean.size();j++){
					if(delConBean.get(j).getCid().equals(contactEny.getCid())){
						bo = false;
					}
				}
				if(bo){
					delConBean.add(contactEny);
					IntentQuit();
				}
				break;
			case 6004:
				winPopup.dismiss();
				break;
			default:
				break;
			}
		};
	};

	
	//handler
	private Handler handMage = new Handler(){

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Adds a contact chosen in the list or the search popup. A cid already in delConBean
			// leaves the strip unchanged. The null checks on cid apply only in this dedupe loop.
			case 2003: {
				ContactsBean  contactEny = (ContactsBean) msg.obj;
				boolean bo = true;
				int i;
				for(i=0;i<delConBean.size();i++){
					if(delConBean.get(i).getCid() != null && contactEny.getCid() != null
							&& delConBean.get(i).getCid().equals(contactEny.getCid())){
						bo = false;
					}
				}
				if(bo){
					// New picks go to the front, so the strip shows the latest pick first and
					// every older strip index shifts up by one.
					delConBean.add(0, contactEny);
					llIndexWonderful.removeAllViews();
					ll_maillistSelect.setVisibility(View.VISIBLE);
					initViewItem();
				}
				// popupUtils is null until the search bar has been tapped once.
				if (popupUtils != null) {
					popupUtils.setEditEmpty();
				}
				// This only marks the first list row with the same cid. A row picked in this list
				// is the bean itself, which ContactFragmentAdapter2 marks once this returns.
				for(i=0;i<contactBean.size();i++){
					if(contactBean.get(i).getCid().equals(contactEny.getCid())){
						if (contactBean.get(i) != contactEny) {
							contactBean.get(i).setSelecter(true);
						}
						ConAdapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			}
			// Confirmation goes through the static PopupWindowUtil.show with handMags, which
			// receives the ContactsBean carried in msg.obj.
			case 4006:
				PopupWindowUtil.show(MailListActivity.this, R.id.rl_popupSelect, handMags, "确定选择此审批人?", msg.obj);
				break;
			case 102:  //确定选择此审批人？
				// Here msg.obj carries a position into contactBean, which handMagess's 6002 case
				// reads back after confirmation.
				int iposSele = Integer.parseInt(msg.obj.toString());
				winPopup.show(MailListActivity.this, R.id.rl_popupSelect, handMagess, "确定选择此审批人?", iposSele);
				KeyBoardUtils.closeAllKeybord(MailListActivity.this);
				break;
			case 2001: //跳转详情
				
				// For types 1 and 2, a row tap asks to confirm the approver instead of opening
				// details; arg1 is the row's position in the sorted contactBean.
				if (mailType == 1 || mailType == 2) {
					winPopup.show(MailListActivity.this, R.id.rl_popupSelect, handMagess, "确定选择此审批人?", msg.arg1);
					return;
				}
				Intent intentz = new Intent();
				intentz.setClass(MailListActivity.this,ContactDetailActivity2.class);
				// The detail screen gets the row's cid as "account" plus phone, email and name.
				intentz.putExtra("account", contactBean.get(msg.arg1).getCid());
				intentz.putExtra("contactMoblie",contactBean.get(msg.arg1).getMoblie_phone());
				intentz.putExtra("contactEmail",contactBean.get(msg.arg1).getEmail());
				intentz.putExtra("contactName",contactBean.get(msg.arg1).getName());
				startActivity(intentz);
				
				break;
			case 6002:
				// 删除子选项
				int pos = Integer.parseInt(msg.obj.toString());
				if (pos == -1) { // -1 来自返回键的退出确认
					finish();
					break;
				}
				// Index into delConBean. Any value other than -1 must be a valid strip position,
				// or get throws.
				ContactsBean cdEntity = delConBean.get(pos);
				for (int i = 0; i < contactBean.size(); i++) {
					if (contactBean.get(i).getCid().equals(cdEntity.getCid())) {
						contactBean.get(i).setSelecter(false); 
					}
				}
				delConBean.remove(pos);
				if (delConBean.size() > 0) {
					llIndexWonderful.removeAllViews();
					initViewItem();
				} else {
					// 没有默认选中,隐藏底部布局
					ll_maillistSelect.setVisibility(View.GONE);
				}

				// 刷新列表数据
				for (int i = 0; i < contactBean.size(); i++) {
					// The first loop already cleared the flags; this pass stops at the first row
					// with the removed cid and refreshes the adapter only when such a row exists.
					if (contactBean.get(i).getCid()
							.equals(cdEntity.getCid())) {
						contactBean.get(i).setSelecter(false);
						ConAdapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			case 6004:// 未保存数据，是否退出?
				finish();
				break;
			case 6006:
				// Both sub-pickers receive the current picks and the limit and report back under
				// request code 9, which onActivityResult handles.
				Intent intentSelect = new Intent(MailListActivity.this,CustomGroupActivity.class);
				intentSelect.putExtra("conIntentInteger", mailType);
				intentSelect.putExtra("tel_limit",limitCount);
				intentSelect.putExtra("choose_list", (Serializable)delConBean);
				startActivityForResult(intentSelect, 9);
				break;
			case 6003:
				Intent intentGroup = new Intent(MailListActivity.this,OrganizeActivity.class); 
				intentGroup.putExtra("intent_int", mailType);
				intentGroup.putExtra("delSelect", (Serializable) delConBean);
				intentGroup.putExtra("tel_limit", limitCount);
				startActivityForResult(intentGroup, 9);
				break;
			case 6005://删除子选项
				// ipos is a row in contactBean. The loop keeps the last index in delConBean with
				// that cid, and cpo stays -1 if the contact was not picked.
				int ipos = Integer.parseInt(msg.obj.toString());
				int cpo = -1;
				for(int i=0;i<delConBean.size();i++){
					if(contactBean.get(ipos).getCid().equals(delConBean.get(i).getCid())){
						cpo = i;
					}
				}
				if(cpo != -1){
					delConBean.remove(cpo);
				}
				if(delConBean.size() == 0){
					ll_maillistSelect.setVisibility(View.GONE);
				}
				ConAdapter.notifyDataSetChanged();
				// 删除底部数据
				llIndexWonderful.removeAllViews();
				initViewItem();
				break;
			default:
				break;
			}
		};
	};
	
	private Handler handMagess = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6002:
				// The confirmed row is taken from contactBean by position. As in handMags, a new
				// pick returns at once, and an existing pick changes nothing.
				int i = Integer.parseInt(msg.obj.toString());
				ContactsBean  contactEny = contactBean.get(i);
				boolean bo = true;
				for(int j=0;j<delConBean.size();j++){
					if(delConBean.get(j).getCid().equals(contactEny.getCid())){
						bo = false;
					}
				}
				if(bo){
					delConBean.add(contactEny);
					IntentQuit();
				}
				break;
			case 6004:
				// 取消选择
				if (mailType == 2) {
					 for (int q = 0; q < contactBean.size(); q++) {// 不选中全部删除
						contactBean.get(q).setSelecter(false);
					}
					ConAdapter.notifyDataSetChanged();
				}
				winPopup.dismiss();
				break;
			// Clears flags like 6004 but leaves the popup open.
			case 6007:
				if (mailType == 2) {
					 for (int q = 0; q < contactBean.size(); q++) {// 不选中全部删除
						contactBean.get(q).setSelecter(false);
					}
					ConAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The sub-picker's list fully replaces the current picks. A missing "select_contact" extra
		// leaves them empty.
		if (resultCode == RESULT_OK && requestCode == 9) {
			delConBean = new ArrayList<ContactsBean>();
			if(data.getSerializableExtra("select_contact") != null){
				List<ContactsBean> beanList = (List<ContactsBean>) data.getSerializableExtra("select_contact");
				delConBean.addAll(beanList);
			}else{
				delConBean.clear();
			}
			
			// When the sub-picker returns "conIntentInteger" 1, its picks are returned straight to
			// this activity's caller.
			if (data.getIntExtra("conIntentInteger", 0) == 1) {
				IntentQuit();
			} else {
				
				// Sets each row's flag to whether its cid is among the new picks. Rows missing
				// from the result become unselected.
				for(int j=0;j<contactBean.size();j++){
					boolean isbo = false;
					for(int i=0;i<delConBean.size();i++){
						if(delConBean.get(i).getCid().equals(contactBean.get(j).getCid())){
							isbo = true;
						}
					}
					contactBean.get(j).setSelecter(isbo);
				}
				
				if(delConBean.size() == 0){
					ll_maillistSelect.setVisibility(View.GONE);
				}
				// The strip is only cleared here. onResume, which runs after this method, redraws
				// it when mailType is 1.
				llIndexWonderful.removeAllViews();
				ConAdapter.notifyDataSetChanged();
				
			}

		}
	}

}
