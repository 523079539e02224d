/*
 * Lets the user change who executes, receives and is in charge of a task, then sends the changes
 * to the server. init reads the task passed in through the intent and shows its charge user. It
 * fills two grids whose backing lists start with a blank placeholder entry, followed by the task's
 * current people. Tapping the placeholder opens MailListActivity, and onActivityResult replaces
 * the chosen organisations and persons; updateExexuter then rebuilds the grid, folding it to ten
 * cells behind a "全部" toggle when it is longer. On confirm, getResultlist diffs the shown persons
 * against the people the task started with, and modifyOperators posts the adds, removals, org
 * lists and charge user.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter.EXECUTER_TYPE;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.PersonSelected.CHOOSETYPE;
import com.velvitro.smarteducation.bean.TaskDetailBean;
import com.velvitro.smarteducation.bean.Taskmember;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.NoScroolGridView;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更人员
 *
 */
@ContentView(R.layout.activity_task_manageexecutors)
public class ManageTaskExecutors extends BaseActivity implements View.OnClickListener {

    /**
     * Grid for receivers; its rows come from mSenderSelecteds through senderAdapter.
     */
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview; // 收件人
    @ViewInject(R.id.executer_gridview)
    private NoScroolGridView executer_gridview; // 执行人
    /**
     * Shows the charge user's avatar, or the task sender's avatar when the task has no charge
     * user.
     */
    @ViewInject(R.id.charge_user_image)
    private CircleImage charge_image;  // 负责人头像
    @ViewInject(R.id.charge_user_name)
    private TextView charge_name; // 负责人，没有负责人时显示发起人


    /**
     * Backing list of the executer grid: index 0 is always a blank placeholder that opens the
     * picker, and the last entry may be a show-all or collapse toggle.
     */
    private List<PersonSelected> mExecuterSelecteds = new ArrayList<PersonSelected>();
    /**
     * Backing list of the receiver grid, with the same placeholder and toggle layout as
     * mExecuterSelecteds.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
    /**
     * Task read from the "task_item" extra in init; init dereferences it without a null check, so
     * the starting intent must carry it.
     */
    TaskDetailBean bean;
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.tv_public_send)
    private TextView sure;

    /**
     * Both adapters share this activity's lists, so each rebuild of a list must be followed by
     * notifyDataSetChanged.
     */
    private ChooseExecuterAdapter executerAdapter;
    private ChooseExecuterAdapter senderAdapter;

    @ViewInject(R.id.sender_count)
    private TextView sender_count; // 收件人数量
    @ViewInject(R.id.executer_count)
    private TextView executer_count; // 执行人数量

    @ViewInject(R.id.change_charge_user)  // 修改负责人
    private RelativeLayout change_charge_user;

    //老的人员列表
    List<Taskmember> oldOperator = new ArrayList<Taskmember>();
    /**
     * Receivers the task had on entry, kept in Taskmember's executer fields; getResultlist diffs
     * against this list.
     */
    List<Taskmember> oldReceiver = new ArrayList<Taskmember>();

    List<Taskmember> allOperator = new ArrayList<Taskmember>();
    List<Taskmember> allReceiver = new ArrayList<Taskmember>();

    List<Taskmember> listOperator = new ArrayList<Taskmember>();
    List<Taskmember> listReceiver = new ArrayList<Taskmember>();

    //提交的参数
    //新增执行人员列表
    List<Taskmember> task_executer_list = new ArrayList<Taskmember>();
    //新增接收人员列表
    List<Taskmember> task_receiver_list = new ArrayList<Taskmember>();

    //移除执行人员列表
    List<Taskmember> remove_executer_list = new ArrayList<Taskmember>();
    //移除接收人员列表
    List<Taskmember> remove_receiver_list = new ArrayList<Taskmember>();

    //负责人的id
    private String charge_user_id = "123";

    boolean operator_showall;
    boolean receiver_showall;

    /**
     * Placeholder value; init always overwrites it with the charge user's or sender's name.
     */
    private String charge_user_name = "123";
    /**
     * Passed as updateExexuter's init flag: true folds a long executer grid behind "全部", false
     * shows it in full with "收起".
     */
    private boolean initExecuter;
    private boolean initSender;
    /**
     * Persons currently chosen as executers; sent to the picker as "choose_list" and replaced by
     * its "select_contact" result.
     */
    private List<ContactUserInfo> allExecuterlist = new ArrayList<ContactUserInfo>();
    private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
    /**
     * Organisations currently chosen as executers; shown as ORGINZATION entries and sent as
     * executer_org_list.
     */
    private List<Contact> mExcuterContacts = new ArrayList<Contact>();
    private List<Contact> mSenderContacts = new ArrayList<Contact>();
	private BitmapUtils mBitmapUtils;
	

    /**
     * Progress dialog shown for the length of the submit request in modifyOperators.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout, the @ViewInject fields and @OnClick handlers; it must run
        // before init, which uses those views.
        ViewUtils.inject(this);
        init();
    }


	/**
	 * Copies each of the task's executers into three lists: a grid entry, a picker selection and a
	 * Taskmember in oldOperator. Because it appends, initGridviewData must have run first so that
	 * the placeholder stays at index 0.
	 */
	private void initOperatordata() {
    	for(int i=0;i<bean.getTask_executer_list().size();i++){
    		PersonSelected ps = new PersonSelected();
    		ps.setId(bean.getTask_executer_list().get(i).getExecuter_id());
    		ps.setName(bean.getTask_executer_list().get(i).getExecuter_name());
    		ps.setAvatar(bean.getTask_executer_list().get(i).getHead_img());
    			
    		mExecuterSelecteds.add(ps);
    		
    		ContactUserInfo cuf = new ContactUserInfo();
    		cuf.setId(bean.getTask_executer_list().get(i).getExecuter_id());
    		cuf.setName(bean.getTask_executer_list().get(i).getExecuter_name());
    		cuf.setAvatar(bean.getTask_executer_list().get(i).getHead_img());
    			
    		allExecuterlist.add(cuf);
    			
    		Taskmember member = new Taskmember();
    		member.setExecuter_id(bean.getTask_executer_list().get(i).getExecuter_id());
    		member.setExecuter_name(bean.getTask_executer_list().get(i).getExecuter_name());
    		member.setHead_img(bean.getTask_executer_list().get(i).getHead_img());
    			
    		oldOperator.add(member);
    	}
    }
	
	/**
	 * Same as initOperatordata for receivers. Receiver ids and names are stored in Taskmember's
	 * executer fields, which getReceiverList later maps back to receiver_* keys.
	 */
	private void initReceiverdata() {
	
		for(int i=0;i<bean.getTask_receiver_list().size();i++){
    		PersonSelected ps1 = new PersonSelected();
    		ps1.setId(bean.getTask_receiver_list().get(i).getReceiver_id());
    		ps1.setName(bean.getTask_receiver_list().get(i).getReceiver_name());
    		ps1.setAvatar(bean.getTask_receiver_list().get(i).getHead_img());
    		mSenderSelecteds.add(ps1);
    		
    		ContactUserInfo cuf = new ContactUserInfo();
    		cuf.setId(bean.getTask_receiver_list().get(i).getReceiver_id());
    		cuf.setName(bean.getTask_receiver_list().get(i).getReceiver_name());
    		cuf.setAvatar(bean.getTask_receiver_list().get(i).getHead_img());
    			
    		allSenderlist.add(cuf);
    		
    		Taskmember member = new Taskmember();
    		member.setExecuter_id(bean.getTask_receiver_list().get(i).getReceiver_id());
    		member.setExecuter_name(bean.getTask_receiver_list().get(i).getReceiver_name());
    		member.setHead_img(bean.getTask_receiver_list().get(i).getHead_img());
    			
    		oldReceiver.add(member);
    	}
		
	}


	/**
	 * Sets up the title bar, reads the task, picks the charge user and fills both grids. It then
	 * wires the grid taps: cell 0 opens the picker, and the last cell, when it is a toggle,
	 * switches between the folded and full views.
	 */
	private void init() {
		
		mBitmapUtils = Util.getBitmapUtils(this);
		Util.getDiskCacheDir(this, "bitmap");
        // Created once here and reused by every modifyOperators call.
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        title.setText("变更人员");
        sure.setVisibility(View.VISIBLE);
        sure.setText("确定");
        sure.setOnClickListener(this);

 
        bean = (TaskDetailBean) getIntent().getSerializableExtra("task_item");

        // Both count labels are hidden just below, so these texts are set but not shown.
        executer_count.setText(bean.getTask_executer_list().size() + "人");

        executer_count.setVisibility(View.GONE);
        sender_count.setVisibility(View.GONE);

        if (bean.getTask_receiver_list().size() == 0) {
            sender_count.setVisibility(View.GONE);
        } else {
            sender_count.setText(bean.getTask_receiver_list().size() + "人");
        }

        // When the task has no charge user, the sender fills in. Their id and name are what
        // modifyOperators submits unless the user picks someone else.
        if (TextUtils.isEmpty(bean.getCharge_user_id())) {

            charge_user_id = bean.getSender_user_id();
            charge_user_name = bean.getSender_user_name();
            
            mBitmapUtils.display(charge_image, bean.getHead_img());
            
        } else {
            
            charge_user_id = bean.getCharge_user_id();
            charge_user_name = bean.getCharge_user_name();
            
            mBitmapUtils.display(charge_image, bean.getCharge_head_img());
        }
        
        charge_name.setText(charge_user_name);


        
        // Must come before initOperatordata and initReceiverdata so that the placeholder sits at
        // index 0 ahead of the existing people.
        initGridviewData();
        
        initOperatordata();
        initReceiverdata();
         
        executerAdapter = new ChooseExecuterAdapter(mExecuterSelecteds, this, EXECUTER_TYPE.EXECUTER);
        executer_gridview.setAdapter(executerAdapter);
        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);


        executer_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 is the placeholder cell; request code 10 routes the picker's result
                // to the executer branch of onActivityResult.
                if (arg2 == 0) {
                    Intent intent = new Intent();
                    intent.setClass(ManageTaskExecutors.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mExcuterContacts);
                    intent.putExtra("choose_list", (Serializable) allExecuterlist);
                    startActivityForResult(intent, 10);
                    // The grid returns from the picker in folded mode.
                    initExecuter = true;

                } else if (arg2 == (mExecuterSelecteds.size() - 1) && mExecuterSelecteds.get(arg2).isShowall()) {

                    // A toggle at index 9 is the "全部" cell of a folded grid, so the grid unfolds.
                    // A toggle at any other last index is "收起", so it folds. Example: 15 entries
                    // fold to 9 plus "全部"; tapping index 9 shows all 15 plus "收起".
                    if (arg2 == 9) {
                        initExecuter = false;
                        updateExexuter(allExecuterlist, mExcuterContacts, EXECUTER_TYPE.EXECUTER, initExecuter);

                    } else {
                        initExecuter = true;
                        updateExexuter(allExecuterlist, mExcuterContacts, EXECUTER_TYPE.EXECUTER, initExecuter);
                    }

                }
            }
        });

        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Same as the executer grid, but the request code is 9, which onActivityResult
                // handles as the receiver branch.
                if (arg2 == 0) {
                    Intent intent = new Intent();
                    intent.setClass(ManageTaskExecutors.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mSenderContacts);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, 9);

                    initSender = true;
                } else if (arg2 == (mSenderSelecteds.size() - 1) && mSenderSelecteds.get(arg2).isShowall()) {
                    if (arg2 == 9) {
                        initSender = false;
                        updateExexuter(allSenderlist, mSenderContacts, EXECUTER_TYPE.SENDER, initSender);
                    } else {
                        initSender = true;
                        updateExexuter(allSenderlist, mSenderContacts, EXECUTER_TYPE.SENDER, initSender);
                    }

                }
            }
        });

    }

    /**
     * Resets both grids to just their placeholder entry, which must stay at index 0 because the
     * item click handlers treat position 0 as the picker button.
     */
    private void initGridviewData() {
        mExecuterSelecteds.clear();
        mExecuterSelecteds.add(new PersonSelected());

        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
    }


    /**
     * Rebuilds one grid's list: placeholder first, then organisations (avatar "##", type
     * ORGINZATION), then persons (type PERSON). If the result has more than 10 entries, folded
     * mode keeps indices 0 to 8 and appends a "全部" toggle. Full mode keeps everything and appends
     * "收起". Lists of 10 or fewer get no toggle.
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
                                List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type,
                                boolean init) {

        if (EXECUTER_TYPE.EXECUTER == type) {
            mExecuterSelecteds.clear();
            mExecuterSelecteds.add(new PersonSelected());
        } else if (EXECUTER_TYPE.SENDER == type) {
            mSenderSelecteds.clear();
            mSenderSelecteds.add(new PersonSelected());
        }

        for (Contact contact : contacts) {
            PersonSelected mPersonSelected = new PersonSelected();
            mPersonSelected.setAvatar("##");
            mPersonSelected.setId(contact.getId());
            mPersonSelected.setName(contact.getName());
            mPersonSelected.setType(CHOOSETYPE.ORGINZATION);

            if (EXECUTER_TYPE.EXECUTER == type) {
                mExecuterSelecteds.add(mPersonSelected);
            } else if (EXECUTER_TYPE.SENDER == type) {
                mSenderSelecteds.add(mPersonSelected);
            }
        }

        int size = 0;

        for (ContactUserInfo info : mContactUserInfos) {
            PersonSelected mPersonSelected = new PersonSelected();
            mPersonSelected.setAvatar(info.getAvatar());
            mPersonSelected.setId(info.getId());
            mPersonSelected.setName(info.getName());
            mPersonSelected.setType(CHOOSETYPE.PERSON);
            if (EXECUTER_TYPE.EXECUTER == type) {
                mExecuterSelecteds.add(mPersonSelected);
            } else if (EXECUTER_TYPE.SENDER == type) {
                mSenderSelecteds.add(mPersonSelected);
            }
        }

        if (EXECUTER_TYPE.EXECUTER == type) {
            if (init) {
                if (mExecuterSelecteds.size() > 10) {
                    size = mExecuterSelecteds.size();
                    // Removes from the end down to index 9, leaving 9 entries. Example: 13 entries
                    // lose indices 12 to 9, and "全部" becomes the tenth cell at index 9, which the
                    // click handler checks for.
                    for (int i = size - 1; i > 8; i--) {
                        mExecuterSelecteds.remove(i);
                    }
                    PersonSelected mPersonSelected = new PersonSelected();
                    mPersonSelected.setName("全部");
                    mPersonSelected.setShowall(true);
                    mExecuterSelecteds.add(mPersonSelected);
                }
            } else {
                // Full mode appends the collapse toggle after all entries, so its index is size-1,
                // which the click handler checks for.
                if (mExecuterSelecteds.size() > 10) {
                    PersonSelected mPersonSelected = new PersonSelected();
                    mPersonSelected.setName("收起");
                    mPersonSelected.setShowall(true);
                    mExecuterSelecteds.add(mPersonSelected);
                }
            }
            executerAdapter.notifyDataSetChanged();
        } else if (EXECUTER_TYPE.SENDER == type) {
            if (init) {
                if (mSenderSelecteds.size() > 10) {
                    size = mSenderSelecteds.size();
                    for (int i = size - 1; i > 8; i--) {
                        mSenderSelecteds.remove(i);
                    }
                    PersonSelected mPersonSelected = new PersonSelected();
                    mPersonSelected.setName("全部");
                    mPersonSelected.setShowall(true);
                    mSenderSelecteds.add(mPersonSelected);
                }
            } else {
                if (mSenderSelecteds.size() > 10) {
                    PersonSelected mPersonSelected = new PersonSelected();
                    mPersonSelected.setName("收起");
                    mPersonSelected.setShowall(true);
                    mSenderSelecteds.add(mPersonSelected);
                }
            }
            senderAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void deleteExecuter(int position, EXECUTER_TYPE type) {
        if (type == EXECUTER_TYPE.EXECUTER){
        	//点击的是公司或者部门
        	if(mExecuterSelecteds.get(position).getType() == CHOOSETYPE.ORGINZATION){
        		for(int i=0;i<mExcuterContacts.size();i++){
        			if(mExcuterContacts.get(i).getId().equals(mExecuterSelecteds.get(position).getId())){
        				mExcuterContacts.remove(i);
        			}
        		}

        	}else{
        		for(int i=0;i<allExecuterlist.size();i++){
        			if(allExecuterlist.get(i).getId().equals(mExecuterSelecteds.get(position).getId())){
        				allExecuterlist.remove(i);
        			}
            	}
        	}
            updateExexuter(allExecuterlist,mExcuterContacts,type,initExecuter);
        }
        else if (type == EXECUTER_TYPE.SENDER){
        	if(mSenderSelecteds.get(position).getType() == CHOOSETYPE.ORGINZATION){
        		for(int i=0;i<mSenderContacts.size();i++){
        			if(mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(position).getId())){
        				mSenderContacts.remove(i);
        			}
        		}

        	}else{
        		for(int i=0;i<allSenderlist.size();i++){
        			if(allSenderlist.get(i).getId().equals(mSenderSelecteds.get(position).getId())){
        				allSenderlist.remove(i);
        			}
            	}
        	}
            updateExexuter(allSenderlist,mSenderContacts,type,initSender);
        }
    }

    /**
     * Only the confirm button is routed here; getResultlist must fill the add and remove lists
     * before modifyOperators reads them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_public_send:
            	getResultlist();
                modifyOperators();
                break;
        }
    }

    
    //点击确定按钮后的处理逻辑
    private void getResultlist() {
		//获取新增人员（员工）
    	HashSet<String> hs1 = new HashSet<String>();
    	for(int i=0;i<oldOperator.size();i++){
    		hs1.add(oldOperator.get(i).getExecuter_id());
    	}
    	for(int i=0;i<mExecuterSelecteds.size();i++){
			// True only for a person whose id is neither an original executer nor already added in
			// this pass, so duplicates in the grid produce one member.
			if(mExecuterSelecteds.get(i).getType() == CHOOSETYPE.PERSON && (hs1.add(mExecuterSelecteds.get(i).getId()))){
				//判断无重复元素，设置新执行用户参数
				Taskmember member = new Taskmember();
    			member.setExecuter_id(mExecuterSelecteds.get(i).getId());
    			member.setExecuter_name(mExecuterSelecteds.get(i).getName());
    			member.setHead_img(mExecuterSelecteds.get(i).getAvatar());
    			
    			task_executer_list.add(member);
			}
		}
    	
    	HashSet<String> hs2 = new HashSet<String>();
    	for(int i=0;i<oldReceiver.size();i++){
    		hs2.add(oldReceiver.get(i).getExecuter_id());
    	}
    	for(int i=0;i<mSenderSelecteds.size();i++){
			if(mSenderSelecteds.get(i).getType() == CHOOSETYPE.PERSON && (hs2.add(mSenderSelecteds.get(i).getId()))){
				//判断无重复元素，设置新接受用户参数
				Taskmember member = new Taskmember();
    			member.setExecuter_id(mSenderSelecteds.get(i).getId());
    			member.setExecuter_name(mSenderSelecteds.get(i).getName());
    			member.setHead_img(mSenderSelecteds.get(i).getAvatar());
    			
    			task_receiver_list.add(member);
			}
		}
    	
		//获取被移除的人员
		HashSet<String> hs3 = new HashSet<String>();
    	// Collects the id of every shown entry, including the placeholder, organisations and any
    	// toggle, so that only original members absent from the grid count as removed.
    	for(int i=0;i<mExecuterSelecteds.size();i++){
    		hs3.add(mExecuterSelecteds.get(i).getId());
    	}

    	for(int i=0;i<oldOperator.size();i++){
    		// add succeeds only when this original executer's id is not in the shown set; that
    		// member is then submitted for removal.
    		if((hs3.add(oldOperator.get(i).getExecuter_id()))){
    			remove_executer_list.add(oldOperator.get(i));
			}
    	}
    	
    	
    	HashSet<String> hs4 = new HashSet<String>();
    	for(int i=0;i<mSenderSelecteds.size();i++){
    		hs4.add(mSenderSelecteds.get(i).getId());
    	}
    	for(int i=0;i<oldReceiver.size();i++){
    		if((hs4.add(oldReceiver.get(i).getExecuter_id()))){
    			remove_receiver_list.add(oldReceiver.get(i));
			}
    	}
    	
    	

	}

	/**
     * 点击选取负责人
     *
     * @param view
     */
    @OnClick(R.id.change_charge_user)
    private void onChargeuserClick(View view) {
    	 Intent intent = new Intent();
         intent.setClass(ManageTaskExecutors.this, MailListActivity.class);
         intent.putExtra("executer_type", 2);
         startActivityForResult(intent, 100);
    }
    
    
    
    @OnClick(R.id.btn_public_back)
    private void onBackClick(View view) {
        finish();
    }

	/**
	 * Shows the progress dialog and posts the task id, the four diff lists, both org lists and the
	 * charge user to the "changetaskexecuters" endpoint. Both callbacks dismiss the dialog. On
	 * success it returns RESULT_OK and finishes; otherwise it toasts the server or network message
	 * and logs it as a MobclickAgent event.
	 */
	private void modifyOperators() {

    	dialog.show();
    	
    	String url = UrlUtils.getUrl("changetaskexecuters");
    	HttpUtils utils = new HttpUtils();
        ParamUtils params = new ParamUtils();

        params.addBizParam("task_id",bean.getTask_id());
        // Receivers go through getReceiverList so that their ids leave as receiver_id and
        // receiver_name rather than the executer fields they are stored in.
        params.addBizParam("task_executer_list", getExecuterList(task_executer_list));
        params.addBizParam("task_receiver_list", getReceiverList(task_receiver_list));
        params.addBizParam("remove_executer_list", getExecuterList(remove_executer_list));
        params.addBizParam("remove_receiver_list", getReceiverList(remove_receiver_list));
        // getOrgList gives null when no organisations are chosen, so the param carries no array in
        // that case.
        params.addBizParam("executer_org_list",getOrgList(mExcuterContacts));
        params.addBizParam("receiver_org_list",getOrgList(mSenderContacts));
        params.addBizParam("charge_user_id",charge_user_id);
        params.addBizParam("charge_user_name",charge_user_name);


        utils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                // A failed parse stays on this screen, and the computed lists remain as they are.
                if (Parser.isSuccess(responseInfo)) {
                    ToastUtils.show(ManageTaskExecutors.this, "成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(ManageTaskExecutors.this,
                            Parser.getMsg(responseInfo.result));
                    MobclickAgent.onEvent(ManageTaskExecutors.this, "ManageTaskExecutors----modifyOperators----"
                            + Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                dialog.dismiss();
                ToastUtils.show(ManageTaskExecutors.this, msg);
                MobclickAgent.onEvent(ManageTaskExecutors.this, "ManageTaskExecutors----modifyOperators----" + msg
                        + "----" + e.getMessage());
            }
        });
    }

	/**
	 * Turns members into objects with receiver_id and receiver_name, read from Taskmember's
	 * executer fields. An empty list gives an empty array, and a JSONException gives null.
	 */
	private JSONArray getReceiverList(List<Taskmember> task_executer_list2) {
		JSONArray data = null;
		try {
			data = new JSONArray();

			int len = task_executer_list2.size();
			for (int i = 0; i < len; i++) {
				Taskmember info = task_executer_list2.get(i);
				JSONObject map = new JSONObject();
				map.put("receiver_id",
						info.getExecuter_id());
				map.put("receiver_name", info.getExecuter_name());
				data.put(map);
			}
		} catch (JSONException e) {
			data = null;
		}
		return data;
		
	}

	/**
	 * Turns members into objects with executer_id and executer_name; it returns an empty array for
	 * an empty list and null if any put throws.
	 */
	private JSONArray getExecuterList(List<Taskmember> task_executer_list2) {
		JSONArray data = null;
		try {
			data = new JSONArray();

			int len = task_executer_list2.size();
			for (int i = 0; i < len; i++) {
				Taskmember info = task_executer_list2.get(i);
				JSONObject map = new JSONObject();
				map.put("executer_id",
						info.getExecuter_id());
				map.put("executer_name", info.getExecuter_name());
				data.put(map);
			}
		} catch (Exception e) {
			data = null;
		}
		return data;
	}

	/**
	 * Turns organisations into objects with org_id and org_code. A null or empty list returns null
	 * rather than an empty array, and so does any exception.
	 */
	private JSONArray getOrgList(List<Contact> list) {
		JSONArray data = null;
		if (list == null || list.size() == 0)
			return data;
		try {
			data = new JSONArray();
			for (Contact ment : list) {
				JSONObject map = new JSONObject();
				map.put("org_id", ment.getId());
				map.put("org_code", ment.getCode());
				data.put(map);
			}
		} catch (Exception e) {
			data = null;
		}
		return data;
	}
		
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
		// Cancelled pickers leave every selection unchanged; only RESULT_OK results are applied.
		if (resultCode == RESULT_OK){
			if(requestCode == 9){
				
				// A missing extra means nothing was chosen, so the current list is cleared rather
				// than kept; a present extra replaces the list object outright.
				if(data.getSerializableExtra("select_contact")!=null){					
					allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				}else{
					allSenderlist.clear();
				}
				if(data.getSerializableExtra("organize")!=null){
					mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
				}else{
					mSenderContacts.clear();
				}
				
				// Rebuilds in the mode the click handler set; after opening the picker that is
				// folded mode.
				updateExexuter(allSenderlist,mSenderContacts,EXECUTER_TYPE.SENDER,initSender);

			}else if(requestCode == 10){
				
				if(data.getSerializableExtra("select_contact")!=null){
					allExecuterlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				}else{
					allExecuterlist.clear();
				}
				
				if(data.getSerializableExtra("organize")!=null){
					mExcuterContacts = (List<Contact>) data.getSerializableExtra("organize");
				}else{
					mExcuterContacts.clear();
				}
				
				updateExexuter(allExecuterlist,mExcuterContacts,EXECUTER_TYPE.EXECUTER,initExecuter);

			}else if(requestCode == 100){
				// Only the first returned contact becomes the charge user; an empty or missing
				// result keeps the current charge user.
				List<ContactUserInfo> temp = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                if(temp==null || temp.size()==0){
                	
                }else{
                	//显示负责人头像，名字
                	charge_image.setVisibility(View.VISIBLE);
                    
                	mBitmapUtils.display(charge_image, temp.get(0).getAvatar());
                	charge_name.setText(temp.get(0).getName());
        			charge_user_id = temp.get(0).getId();
        			charge_user_name = temp.get(0).getName();
                }
			}
		}

	}

}
