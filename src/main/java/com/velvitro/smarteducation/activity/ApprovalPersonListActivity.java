/*
 * Shows the carbon-copy recipients of one approval item and, when the starting intent allows it,
 * lets the user edit and save that list. onCreate reads the approval id and edit flag,
 * getSenderList fetches the current recipients into mList and oldList, and Init turns them into
 * GridView rows. Entering edit mode puts a blank "add" row at index 0, and tapping it opens
 * MailListActivity with request code 9; the returned picks and deleteExecuter both rebuild the
 * rows through updateExexuter. Saving drops row 0, getResultlist compares the rows against
 * oldList, and modifyOperators posts the changes, then finishes with RESULT_OK on success.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter.EXECUTER_TYPE;
import com.velvitro.smarteducation.bean.ApproveSenderPerson;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.Person;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.PersonSelected.CHOOSETYPE;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批的抄送人界面
 */
@ContentView(R.layout.activity_approvalperson)
public class ApprovalPersonListActivity extends BaseActivity {
	/**
	 * Read from the "approve_item" extra; it goes into the GET URL and is posted as audit_id.
	 */
	String approval_id;
	/**
	 * Read from the "is_speak" extra, defaulting to false; it only decides whether the edit button
	 * is shown.
	 */
	boolean isSender;
	/**
	 * One progress dialog serves both requests: each request shows it, and each of its callbacks
	 * dismisses it.
	 */
	Dialog dialog;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.tv_public_send)
	private TextView send;
	@ViewInject(R.id.tv_empty)
	private TextView mTvempty;
	// 用于显示抄送人列表信息的GridView
	@ViewInject(R.id.sender_gridview)
	private GridView sender_gridview;
	// 显示抄送人的适配器
	private ChooseExecuterAdapter senderAdapter;
	// 用于保存GET请求返回的抄送人列表信息
	private List<Person> mList = new ArrayList<Person>();
	/**
	 * Baseline of the recipients the server returned. Deletions change mList but never this list,
	 * so getResultlist can compute what was added and what was removed.
	 */
	private List<Person> oldList = new ArrayList<Person>();
	// 根据抄送人数据组织成PersonSelected列表
	// 用于传递给适配器
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
	// 用于抄送人编辑操作时的临时列表
	private List<PersonSelected> temp = new ArrayList<PersonSelected>();
	// 从MailListActivity返回的组织列表
	private List<Contact> mSenderContacts = new ArrayList<Contact>();
			
	// 用于保存从MailListActivity返回的用户信息列表
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
	UserInfo info;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Injection has to run before title and send are used, because the @ViewInject fields stay
		// null until it does.
		ViewUtils.inject(this);
		approval_id = getIntent().getStringExtra("approve_item");
		isSender = getIntent().getBooleanExtra("is_speak", false);
		info = AppLoader.getInstance().mUserInfo;
		title.setText("抄送范围");		
		if (isSender) {
			send.setVisibility(View.VISIBLE);
			send.setText("编辑");
		}else{
			send.setVisibility(View.GONE);
		}
		// Created before getSenderList, which calls dialog.show() straight away.
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");		
		getSenderList();
	}
	/**
	 * 初始化GridView
	 */
	private void Init() {
		// Cleared so that calling Init again rebuilds the rows instead of appending duplicates;
		// the adapter is recreated over this same list instance.
		mSenderSelecteds.clear();
		// 遍历保存抄送人列表信息的List
				// 转换为GridView可以适配的列表信息
				for (Person person : mList) {
					PersonSelected personSelected = new PersonSelected();
					personSelected.setAvatar(person.getImage());
					personSelected.setId(person.getId());
					personSelected.setName(person.getName());
					personSelected.setShow_delete(false);
					personSelected.setShow_add_image(false);
					mSenderSelecteds.add(personSelected);
				}
				// 生成GridView适配器
				senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds,ApprovalPersonListActivity.this,EXECUTER_TYPE.SENDER);
				sender_gridview.setAdapter(senderAdapter);
				// GridView点击事件处理函数
				sender_gridview.setOnItemClickListener(new OnItemClickListener() {
					// Only position 0 reacts to a tap; in edit mode that is the blank row that
					// onEditClick or updateExecuter puts first.
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// 点击"+"后跳转到添加新成员页面
						if (arg2 == 0){							
								Intent intent = new Intent();
								intent.setClass(ApprovalPersonListActivity.this, MailListActivity.class);
								// Passes the current organization and person picks so the chooser
								// starts from them; request code 9 is the one onActivityResult
								// checks for.
								intent.putExtra("executer_type", 1);
								intent.putExtra("organize", (Serializable)mSenderContacts);
								intent.putExtra("choose_list", (Serializable)allSenderlist);
								startActivityForResult(intent, 9);				
						}									
					}
				});
	}
	// 退出当前界面
	@OnClick(R.id.tv_public_back)
	private void onBackClick(View v) {
		finish();		
	}
	// 编辑抄送人
	@OnClick(R.id.tv_public_send)
	private void onEditClick(View view) {
		// The button label doubles as the mode flag: "编辑" means not editing yet, anything else
		// means save.
		if (send.getText().toString().trim().equals("编辑")) {
			// The adapter is still null if the GET has not succeeded yet; Init then builds it from
			// whatever mList holds, possibly nothing.
			if (senderAdapter == null) {
				Init();
			}
			send.setText("保存");
			// The rows are copied out through temp so a blank PersonSelected can be inserted at
			// index 0 while the adapter keeps the same list instance.
			temp.clear();
			temp.addAll(mSenderSelecteds);
			mSenderSelecteds.clear();
			mSenderSelecteds.add(new PersonSelected());
			mSenderSelecteds.addAll(temp);
			// The loop starts at 1 so the blank add row gets no delete marker.
			for (int i = 1; i < mSenderSelecteds.size(); i++) {
				mSenderSelecteds.get(i).setShow_delete(true);
			}
			sender_gridview.setAdapter(senderAdapter);
		} else {
			send.setText("编辑");
			// Index 0 is the blank row added on entering edit mode, or again by updateExexuter, so
			// removing it leaves only real recipients.
			mSenderSelecteds.remove(0);
			for (int i = 0; i < mSenderSelecteds.size(); i++) {
				mSenderSelecteds.get(i).setShow_delete(false);
				mSenderSelecteds.get(i).setShow_add_image(false);
			}
			senderAdapter.notifyDataSetChanged();
			// Must run before modifyOperators, which posts the add and remove lists that this call
			// fills.
			getResultlist();
			modifyOperators();			
		}
	}
	private void getSenderList() {
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("getapproalsenderlist", AppLoader
				.getInstance().mUserInfo.getUser_id(), AppLoader.getInstance().mUserInfo
				.getTrue_name(), approval_id);
		RequestParams params = new ParamUtils().getBaseRequestParams();
		// On success, each ApproveSenderPerson becomes one Person appended to both mList and
		// oldList (the same object in both); nothing is cleared first, and onCreate is the only
		// caller.
		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							List<ApproveSenderPerson> infoList = Parser.toListEntity(responseInfo, ApproveSenderPerson.class);
							for (ApproveSenderPerson son : infoList) {
								Person person = new Person();
								person.setId(son.getU_id());
								person.setName(son.getU_name());
								person.setImage(son.getU_head_img());
								mList.add(person);
								oldList.add(person);
							}
							// Init runs even for an empty result so that senderAdapter exists
							// before any edit or delete.
							Init();
							if (infoList.size() == 0) {
								mTvempty.setText("没有抄送人");
								mTvempty.setVisibility(View.VISIBLE);
							}else{
								mTvempty.setVisibility(View.GONE);
							}				
						} else {
							ToastUtils.show(ApprovalPersonListActivity.this,Parser.getMsg(responseInfo.result));
							MobclickAgent.onEvent(ApprovalPersonListActivity.this, "ApprovalPersonListActivity----getSenderList----"+Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						MobclickAgent.onEvent(ApprovalPersonListActivity.this, "ApprovalPersonListActivity----getSenderList----"+arg1+"----"+arg0.getMessage());
						ToastUtils.show(ApprovalPersonListActivity.this,R.string.request_failed);
					}
				});
	}
	
	private void modifyOperators(){
		dialog.show();
		String url = UrlUtils.getUrl("changeapprovereceivers");
		UserInfo userInfo = AppLoader.getInstance().mUserInfo;
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils request = new ParamUtils();
		request.addBizParam("audit_id", approval_id);
		request.addBizParam("u_id", userInfo.getUser_id());
		request.addBizParam("u_name", userInfo.getTrue_name());
		// Additions and removals come from the diff, but organizations are sent as the full
		// current mSenderContacts; for an empty list getOrgList gives null.
		request.addBizParam("remove_receiver_list",getRemoveReceiverList(remove_receiver_list));
		request.addBizParam("add_receiver_list", getAddReceiverList(add_receiver_list));
		request.addBizParam("add_receiver_org_list", getOrgList(mSenderContacts));
		
		RequestParams params = request.getRequestParams();
		httpUtils.send(HttpMethod.POST, url,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				MobclickAgent.onEvent(ApprovalPersonListActivity.this, "ApprovalPersonListActivity----modifyOperators----"+arg1+"----"+arg0.getMessage());
				ToastUtils.show(ApprovalPersonListActivity.this, R.string.request_failed);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				if (Parser.isSuccess(arg0)) {
					ToastUtils.show(ApprovalPersonListActivity.this, "成功");	
					Intent mIntent = new Intent();
					// RESULT_OK tells the calling screen that the recipients changed.
					setResult(RESULT_OK,mIntent);
					finish();
				}else{
					MobclickAgent.onEvent(ApprovalPersonListActivity.this, "ApprovalPersonListActivity----modifyOperators----"+Parser.getMsg(arg0.result));
					ToastUtils.show(ApprovalPersonListActivity.this, Parser.getMsg(arg0.result));
				}
				
			}
		});
		
	}
	
	/**
	 * Maps each row to {receiver_id, receiver_name}. An empty list gives an empty array; null
	 * comes back only if a JSONException is thrown.
	 */
	private JSONArray getAddReceiverList(List<PersonSelected> conlist){
		try {
			JSONArray mArray = new JSONArray();
			for (PersonSelected info : conlist) {
				JSONObject map = new JSONObject();
				map.put("receiver_id", info.getId());
				map.put("receiver_name", info.getName());
				mArray.put(map);
			}
				return mArray;
		} catch (JSONException e) {
		}
		return null;		
	}
	/**
	 * Same shape as getAddReceiverList, but built from Person entries of oldList.
	 */
	private JSONArray getRemoveReceiverList(List<Person> conlist){
		try {
			JSONArray mArray = new JSONArray();
			for (Person info : conlist) {
				JSONObject map = new JSONObject();
				map.put("receiver_id", info.getId());
				map.put("receiver_name", info.getName());
				mArray.put(map);
			}
				return mArray;
		} catch (JSONException e) {
		}
		return null;		
	}
	
	
	/**
	 * Returns null for a null or empty list, otherwise one {org_id, org_code} object per
	 * organization.
	 */
	private JSONArray getOrgList(List<Contact> list){
		if (list!=null) {
			if (list.size()!=0) {
				try {
					JSONArray mArray = new JSONArray();
					for (Contact ment : list) {
						JSONObject map = new JSONObject();
								map.put("org_id", ment.getId());
								map.put("org_code", ment.getCode());
								
						mArray.put(map);
					}
						return mArray;
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	/**
	 * Filled by getResultlist on each save and read by modifyOperators.
	 */
	List<Person> remove_receiver_list = new ArrayList<Person>();
	List<PersonSelected> add_receiver_list = new ArrayList<PersonSelected>();
	List<PersonSelected> add_receiver_org_list = new ArrayList<PersonSelected>();
	/**
	 * Example: oldList ids {A,B}, rows A (loaded from the server, type unset) and C (type PERSON).
	 * set1 starts as {A,B}; only C is PERSON and new, so add = [C]. set2 = {A,C}; B is missing
	 * from it, so remove = [B]. Only PERSON rows count as additions, so rows rebuilt from mList
	 * are never re-sent, and set1.add rejects an id that is already present.
	 */
	private void getResultlist(){
		add_receiver_list.clear();
		remove_receiver_list.clear();
		Set<String> set1 = new HashSet<String>();
		for (int i = 0; i < oldList.size(); i++) {
			set1.add(oldList.get(i).getId());
		}
		for (int i = 0; i < mSenderSelecteds.size(); i++) {
			if (mSenderSelecteds.get(i).getType() == PersonSelected.CHOOSETYPE.PERSON) {
				// HashSet.add returns false for an id already present, which filters out both old
				// recipients and duplicate picks.
				if (set1.add(mSenderSelecteds.get(i).getId())) {
					add_receiver_list.add(mSenderSelecteds.get(i));
				}
			}						
		}
		
		Set<String> set2 = new HashSet<String>();
		for (int i = 0; i < mSenderSelecteds.size(); i++) {
			set2.add(mSenderSelecteds.get(i).getId());
		}
		for (int i = 0; i < oldList.size(); i++) {
			if (set2.add(oldList.get(i).getId())) {
				remove_receiver_list.add(oldList.get(i));
			}
		}
		
	}
	// 删除指定抄送人
	@Override
	public void deleteExecuter(int position, EXECUTER_TYPE executer_sender) {
		if (mSenderSelecteds.get(position).getType() == CHOOSETYPE.ORGINZATION) {
			for (int i = 0; i < mSenderContacts.size(); i++) {
				if (mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
					mSenderContacts.remove(i);
				}
			}	
		}else{
			for (int i = 0; i < allSenderlist.size(); i++) {
				if (allSenderlist.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
					allSenderlist.remove(i);
				}
			}
		}
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
				mList.remove(i);
			}
		}		
		// The rows are regenerated instead of removing one entry, so the blank add row and the
		// type order stay consistent.
		updateExexuter(allSenderlist, mSenderContacts, executer_sender);
		if (allSenderlist.size() == 0 && mSenderContacts.size() == 0 && mSenderSelecteds.size() == 0) {
			mTvempty.setText("没有抄送人");
			mTvempty.setVisibility(View.VISIBLE);
		}else{
			mTvempty.setVisibility(View.GONE);
		}
	}
	// 当抄送人列表信息被修改后，重新生成GridView的数据
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
			List<Contact> contacts, EXECUTER_TYPE executer_type) {
		// Row order is: blank add row, organizations, recipients loaded from the server (mList),
		// then persons newly picked in MailListActivity.
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
		for (Contact contact : contacts) {
			PersonSelected personSelected = new PersonSelected();
			personSelected.setAvatar("##");
			personSelected.setId(contact.getId());
			personSelected.setName(contact.getName());
			personSelected.setType(CHOOSETYPE.ORGINZATION);
			mSenderSelecteds.add(personSelected);
		}
		for (Person person : mList) {
			PersonSelected personSelected = new PersonSelected();
			personSelected.setAvatar(person.getImage());
			personSelected.setId(person.getId());
			personSelected.setName(person.getName());
			personSelected.setShow_delete(false);
			mSenderSelecteds.add(personSelected);
		}
		for (ContactUserInfo contactUserInfo : mContactUserInfos) {
			PersonSelected personSelected = new PersonSelected();
			personSelected.setAvatar(contactUserInfo.getAvatar());
			personSelected.setId(contactUserInfo.getId());
			personSelected.setName(contactUserInfo.getName());
			personSelected.setType(CHOOSETYPE.PERSON);
			mSenderSelecteds.add(personSelected);
		}
		// Every row, the blank one included, gets the delete flag, because this method only runs
		// in edit mode.
		for (int j = 0; j < mSenderSelecteds.size(); j++) {
			mSenderSelecteds.get(j).setShow_delete(true);
		}
		// The list instance is kept, so notifying the existing adapter is enough; senderAdapter
		// must already exist, which Init ensures.
		senderAdapter.notifyDataSetChanged();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// 9 matches the request code used when opening MailListActivity from the add row.
		if (resultCode == RESULT_OK && requestCode == 9) {
			// The returned lists replace the stored picks, and a missing extra clears them; mList
			// is left as it is, so server recipients stay shown alongside the new picks.
			if (data.getSerializableExtra("select_contact") != null) {
				allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			}else{
				allSenderlist.clear();
			}
			if (data.getSerializableExtra("organize")!=null) {										
				mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
			}else{
				mSenderContacts.clear();
			}	
			updateExexuter(allSenderlist,mSenderContacts, EXECUTER_TYPE.SENDER);
			if (allSenderlist.size() == 0 && mSenderContacts.size() == 0) {
				mTvempty.setText("没有抄送人");
				mTvempty.setVisibility(View.VISIBLE);
			}else{
				mTvempty.setVisibility(View.GONE);
			}
		}		
	}
}
