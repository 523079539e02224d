/*
 * Shows the user's phone-conference history and starts new conference calls. Each onResume starts
 * a worker thread that pulls conference records through the TelClass API. It matches the host and
 * member numbers against a contact snapshot taken in init, writes matching rows to the local
 * database, and then messages the handler, which rebuilds the list from that database on the UI
 * thread. Tapping a row reopens TelPrepareActivity with that call's other members, a long press
 * offers deletion, and the bottom button goes through the contact picker. A broadcast receiver
 * registered in init and unregistered in onDestroy reacts to conference-service events.
 */
package com.velvitro.smarteducation.tel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.MailListActivity;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.RECConfRecordBean;
import com.velvitro.smarteducation.bean.TELConfRecordBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsTel;
import com.velvitro.smarteducation.db.dao.MySQLiteDAO;
import com.velvitro.smarteducation.util.DateUtil;
import com.velvitro.smarteducation.util.PopupWindowUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;
import com.zenririo.tcsdk.voc.openapi.ConfRecordSubDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 电话会议
 */
public class TelListActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView imgBack;
	private LinearLayout llView;
	private RelativeLayout rlButtomBtn;
	private TextView tvTitle;
	private List<ContactUserInfo> mChoose;// 成员
	private PopupWindowUtils popUtils;
	private RelativeLayout rlHint,rlPopup;
	/**
	 * Records loaded from the database by initAdapter; each row view's tag is an index into this
	 * list, so it is only reassigned there, just before the rows are rebuilt.
	 */
	private List<TELConfRecordBean> telConfList;
	private List<ConfRecordSubDetail> details;
	private String[] callPhone ;
	private TelClass telClass;
	private TextView telBtn,txtCall;
	private UserInfo user;
	private MySQLiteDAO myDao;
	/**
	 * Record chosen by the last long press, kept until the confirm button in onClick deletes it.
	 */
	private TELConfRecordBean delConfRecord;
	/**
	 * Snapshot of the shared contact list taken once in init; the worker thread in onResume
	 * matches phone numbers only against this copy.
	 */
	private List<ContactsTel> conTelList; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(android.view.View.inflate(this, R.layout.activity_tel_list_itc, null));
		super.onCreate(savedInstanceState);
		initView();
		init();
	}
	/** 视图初始化 */
	private void initView() {
		imgBack = (ImageView) findViewById(R.id.iv_public_back);
		imgBack.setOnClickListener(this);
		//列表容器
		llView = (LinearLayout) findViewById(R.id.ll_tel_item);
		//添加成员
		rlButtomBtn = (RelativeLayout) findViewById(R.id.rl_btn_bottom);
		rlButtomBtn.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_public_title);
		tvTitle.setText("电话会议");
		//空提示
		rlHint = (RelativeLayout) findViewById(R.id.rl_empty_hint);
		rlHint.setOnClickListener(this);
		rlPopup = (RelativeLayout) findViewById(R.id.tel_list_popup);
		txtCall = (TextView) findViewById(R.id.txt_tel_call_btn);
	}
	/** 参数初始化 */
	private void init() {
		user = AppLoader.getInstance().getmUserInfo();
		myDao = new MySQLiteDAO(this);
		// The API wrapper is keyed by the current user's mobile number, read from the same shared
		// user info as the user field above.
		telClass = new TelClass(this, AppLoader.getInstance().getmUserInfo().getMobile_phone());
		this.mChoose = new ArrayList<ContactUserInfo>();
		telConfList = new ArrayList<TELConfRecordBean>();
		conTelList = new ArrayList<ContactsTel>();
		// If the shared contact list is null, conTelList stays empty and onResume stores no
		// records, because every insert depends on a contact match.
		if(AppLoader.getInstance().contactBean != null) {
			for(int i = 0; i < AppLoader.getInstance().contactBean.size(); i++) {
				ContactsTel contel = new ContactsTel();
				contel.setAvatar(AppLoader.getInstance().contactBean.get(i).getAvatar());
				contel.setTelephone(AppLoader.getInstance().contactBean.get(i).getTelephone());
				contel.setName(AppLoader.getInstance().contactBean.get(i).getName());
				contel.setCid(AppLoader.getInstance().contactBean.get(i).getCid());
				contel.setEmail(AppLoader.getInstance().contactBean.get(i).getEmail());
				contel.setInitial(AppLoader.getInstance().contactBean.get(i).getInitial());
				contel.setDepartment(AppLoader.getInstance().contactBean.get(i).getDepartment());
				contel.setMoblie_phone(AppLoader.getInstance().contactBean.get(i).getMoblie_phone());
				contel.setNick_name(AppLoader.getInstance().contactBean.get(i).getNick_name());
				contel.setOrg_id(AppLoader.getInstance().contactBean.get(i).getOrg_id());
				contel.setOrg_code(AppLoader.getInstance().contactBean.get(i).getOrg_code());
				contel.setOrg_name(AppLoader.getInstance().contactBean.get(i).getOrg_name());
				contel.setPinyin(AppLoader.getInstance().contactBean.get(i).getPinyin());
				conTelList.add(contel);
			}
		}
		//broadcast
		IntentFilter itFilter = new IntentFilter();
		// These four actions are the only ones mReceiver handles; the matching unregisterReceiver
		// is in onDestroy.
		itFilter.addAction("action.tc.login.err");
		itFilter.addAction("action.tc.voc.disconnected");
		itFilter.addAction("action.tc.conf.idle");
		itFilter.addAction("action.tc.conf.clear");
		registerReceiver(mReceiver, itFilter, null, null);
	}
	protected void onResume() {
		super.onResume();
		// 拉取会议记录并存入本地数据库
		new Thread() {
			@Override
			public void run() {
				// The pull and the database writes run on this worker thread, so the UI thread
				// only sees their result through the handler.
				Map<ConfRecordDetail, List<ConfRecordSubDetail>> map = telClass.getApi().pullConfRecord();
				
				Set<ConfRecordDetail> keys = map.keySet();
				for(ConfRecordDetail key : keys) {
					// Only records whose confmbmode is 1 are stored; all others are skipped.
					if(key.confmbmode == 1) {
						// The conference's confsid links the master row written by insertTel and
						// the member rows written by insertRec, and names it to DelConfRecord.
						String uuid = key.confsid;
						UserInfo infoU = new UserInfo();
						// For each contact, insertTel runs when the contact's mobile equals the
						// host number. Then insertRec runs for every member whose number matches
						// that contact. A member whose number is in no contact is never stored,
						// and a number held by two contacts is stored twice.
						for(int i =0; i < conTelList.size(); i++) {
							if(conTelList.get(i).getMoblie_phone() != null && conTelList.get(i).getMoblie_phone().equals(key.confmastertel.toString())) {
								infoU.setUser_id(conTelList.get(i).getCid());
								infoU.setMobile_phone(conTelList.get(i).getMoblie_phone());
								infoU.setTrue_name(conTelList.get(i).getName());
								infoU.setHead_img(conTelList.get(i).getAvatar());
								myDao.insertTel(key, infoU, uuid.toString());
							}
							// A key with no member list still gets its host row but no member
							// rows.
							if(map.get(key) != null) {
							for(int j = 0; j < map.get(key).size(); j++) {
								
								if(conTelList.get(i).getMoblie_phone() != null && conTelList.get(i).getMoblie_phone().equals(map.get(key).get(j).telno.toString())) {
									UserInfo infoUser = new UserInfo();
									infoUser.setUser_id(conTelList.get(i).getCid());
									infoUser.setMobile_phone(conTelList.get(i).getMoblie_phone());
									infoUser.setTrue_name(conTelList.get(i).getName());
									infoUser.setHead_img(conTelList.get(i).getAvatar());
									
									myDao.insertRec(map.get(key).get(j), infoUser, uuid.toString());
								}
							}
							}
						}
					}	
				}
				// Runs after every insert has finished, so this second rebuild shows the newly
				// pulled records.
				handler.sendMessage(new Message());
			}
		}.start();
		// Redraws at once from what is already stored, before the pull above completes.
		handler.sendMessage(new Message());
	}
	/**
	 * Rebuilds every row from the database, not from memory, so any change must be written to the
	 * database before this is called.
	 */
	private void initAdapter() {
		llView.removeAllViews();
		telConfList = myDao.getTel(user.getUser_id());
		// With no stored records, the list is hidden and the empty hint is shown instead.
		if(telConfList == null || telConfList.size() == 0) {
			llView.setVisibility(View.GONE);
			rlHint.setVisibility(View.VISIBLE);
			return;
		}else {
			llView.setVisibility(View.VISIBLE);
			rlHint.setVisibility(View.GONE);
		}
		//循环添加view
		for(int i = 0; i < telConfList.size(); i++) {
			// name collects the member label and q counts the people shown. Example with members
			// me, Li, Wang, Li: "我、", "Li、" and "Wang、" are added and q reaches 3, while the last
			// Li is skipped as a repeat. The trailing separator is then stripped, giving
			// "我、Li、Wang" and "3人通话".
			String name="";
			int q=0;
			List<UserInfo> contactUserInfos = new ArrayList<>();
			for(int j = 0; j < telConfList.get(i).getConfSub().size(); j++) {
				// The last member gets no trailing separator; earlier ones get 、, which is also
				// stripped below if the last member was skipped.
				if(j == telConfList.get(i).getConfSub().size()-1){
					if(AppLoader.getInstance().mUserInfo.getUser_id().equals(telConfList.get(i).getConfSub().get(j).getInfo().getUser_id())){
						name = name + "我";
						q++;
					}else{
						boolean isbo=true;
						for (int z=0;contactUserInfos.size()>z;z++){
							// Members are deduplicated by true name, not user id, so two different
							// people with the same name are counted once. A stored name that is
							// null never matches.
							if(contactUserInfos.get(z).getTrue_name() != null && contactUserInfos.get(z).getTrue_name().equals(telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name())){
								isbo=false;
							}
						}
						if(isbo){
							name=name+(telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name()==null?"":telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name());
							contactUserInfos.add(telConfList.get(i).getConfSub().get(j).getInfo());
							q++;
						}
					}
				}else{
					if(AppLoader.getInstance().mUserInfo.getUser_id().equals(telConfList.get(i).getConfSub().get(j).getInfo().getUser_id())){
						name = name + "我、";
						q++;
					}else{
						boolean isbo=true;
						for (int z=0;contactUserInfos.size()>z;z++){
							if(contactUserInfos.get(z).getTrue_name() != null && contactUserInfos.get(z).getTrue_name().equals(telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name())){
								isbo=false;
							}
						}
						if(isbo){
							// A member with a null name adds nothing to the label, not even a
							// separator, but still counts toward q.
							name=name+(telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name()==null?"":telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name()+"、");
							contactUserInfos.add(telConfList.get(i).getConfSub().get(j).getInfo());
							q++;
						}
					}
				}
			}
			View view = View.inflate(this, R.layout.tel_adapter, null);
			TextView tvName = (TextView) view.findViewById(R.id.tv_tel_name);
			TextView tvPson = (TextView) view.findViewById(R.id.tv_tel_pson);
			TextView tvTelMsg = (TextView) view.findViewById(R.id.tv_tel_message);
			TextView tvTelDetails = (TextView) view.findViewById(R.id.tv_tel_btn_details);
			TextView tvDate = (TextView) view.findViewById(R.id.tv_tel_date);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_tel_item_btn);
			// A record without a conference part ends the whole loop here, so the rows after it
			// are not added.
			if(telConfList.get(i).getConfRec() == null) return;
			if(name.endsWith("、")){
				name=name.substring(0,name.length()-1);
			}
			tvName.setText(name);
			// Only a clear description containing this phrase is shown; otherwise the message view
			// keeps its layout text.
			if(telConfList.get(i).getConfRec().cleardesc.contains("在线成员不足两方")) {
				tvTelMsg.setText(telConfList.get(i).getConfRec().cleardesc);
			}
			tvDate.setText(DateUtil.HH_mmAndYyyy_MM_dd(telConfList.get(i).getConfRec().st));
			tvPson.setText(q+"人通话");
			//查看详情按钮
			tvTelDetails.setTag(i);
			tvTelDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int t = Integer.parseInt(v.getTag().toString());
					Intent intent = new Intent(TelListActivity.this, TelDetailsActivity.class);
					intent.putExtra("confsid", telConfList.get(t).getConfRec().confsid);
					intent.putExtra("telDate", telConfList.get(t).getConfRec().st);
					startActivity(intent);
				}
			});
			//点击事件
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rebuilds the selection from this record's members, leaving out the current
					// user. Each member's number comes from its own sub-record telno.
					mChoose = new ArrayList<ContactUserInfo>();
					int i = Integer.parseInt(v.getTag().toString());
					new ArrayList<ContactUserInfo>();

					for (int j = 0; j < telConfList.get(i).getConfSub().size(); j++) {
						if(!AppLoader.getInstance().mUserInfo.getUser_id().equals(telConfList.get(i).getConfSub().get(j).getInfo().getUser_id())){
							ContactUserInfo conInfo = new ContactUserInfo();
							conInfo.setId(telConfList.get(i).getConfSub().get(j).getInfo().getUser_id());
							conInfo.setMobile_phone(telConfList.get(i).getConfSub().get(j).getConfRec().telno);
							conInfo.setAvatar(telConfList.get(i).getConfSub().get(j).getInfo().getHead_img());
							conInfo.setName(telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name());
							mChoose.add(conInfo);
						}
					}
					Intent intent = new Intent(TelListActivity.this,TelPrepareActivity.class);
					intent.putExtra("choose",(Serializable)mChoose);
					startActivity(intent);
				}
			});
			//长按弹窗
			view.setTag(i);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int i = Integer.parseInt(v.getTag().toString());
					View view = View.inflate(TelListActivity.this, R.layout.popup_group_main, null);
					TextView txtOne = (TextView) view.findViewById(R.id.tv_popupOneSelect);
					RelativeLayout rl_popupYes = (RelativeLayout) view.findViewById(R.id.rl_popupYes);
					RelativeLayout rl_popupNo = (RelativeLayout) view.findViewById(R.id.rl_popupNo);
					rl_popupNo.setVisibility(View.GONE);
					RelativeLayout rl_popupCannel = (RelativeLayout) view.findViewById(R.id.rl_popupCannel);
					// The popup's confirm and cancel buttons use the activity's onClick, which
					// reads delConfRecord set just below.
					popUtils = new PopupWindowUtils(TelListActivity.this, view, rlPopup);
					txtOne.setText("删除此记录");
					popUtils.sharedWindowBottom();
					rl_popupYes.setOnClickListener(TelListActivity.this);
					rl_popupCannel.setOnClickListener(TelListActivity.this);
					
					delConfRecord = telConfList.get(i);
					// Returning true consumes the long press so the normal click does not fire.
					return true;
				}
			});
			llView.addView(view);
		}

	}
	
	/**
	 * Handles the back button, the bottom add-members button and the delete popup's two buttons.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_back://返回
			this.finish();
			break;
		case R.id.rl_btn_bottom://底部按钮
			//清空已选择的
			this.mChoose = new ArrayList<ContactUserInfo>();
			//跳转到联系人
			Intent intent = new Intent();
			intent.setClass(this, MailListActivity.class);
			intent.putExtra("executer_type", 1);
			intent.putExtra("tel_limit", 15);
			intent.putExtra("choose_list", (Serializable) mChoose);
			startActivityForResult(intent, 10);
			break;
		case R.id.rl_popupYes://通话记录删除
			// Deletes on the server by user id and confsid, drops the record from memory and
			// deletes its rows in the database by confsid. The rebuild then reloads from the
			// database, so the local delete has to come first.
			popUtils.shared_popupWindow.dismiss();
			//删除通话记录
			telClass.getApi().DelConfRecord(delConfRecord.getConfRec().userid,delConfRecord.getConfRec().confsid);
			telConfList.remove(delConfRecord);
			myDao.deletTelItem(delConfRecord.getConfRec().confsid);
			initAdapter();
			break;
		case R.id.rl_popupCannel:
			popUtils.shared_popupWindow.dismiss();
			rlPopup.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Created as an activity field, so it runs on the UI thread; every message, whatever its
	 * content, just rebuilds the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			initAdapter();
		}
	};

	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10
				&& resultCode == RESULT_OK) {
			// The picker's selection replaces mChoose; conMCho is the same list without the
			// current user, matched by id.
			mChoose = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			//去除自己
			List<ContactUserInfo> conMCho = new ArrayList<ContactUserInfo>();
			for(int i = 0; mChoose.size()>i; i ++ ){
				if(!AppLoader.getInstance().mUserInfo.getUser_id().equals(mChoose.get(i).getId())){
					conMCho.add(mChoose.get(i));
				}
			}
			JSONArray.toJSONString(conMCho);
			if (null != mChoose && mChoose.size() > 0) {
				// The call screen receives the filtered list, not the raw selection.
				Intent telIntent = new Intent(this,TelPrepareActivity.class);
				telIntent.putExtra("choose",(Serializable)conMCho);
				startActivity(telIntent);
			}
		}
	}
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String act =  intent.getAction();
			switch (act) {
			// A login error disables the bottom button and greys the call label; the other three
			// actions are only logged.
			case "action.tc.login.err":
				ToastUtils.show(TelListActivity.this,"您的权限尚未开通");
				txtCall.setBackgroundColor(getResources().getColor(R.color.menu_section_header));
				rlButtomBtn.setEnabled(false);
				break;
			case "action.tc.voc.disconnected":
				Log.e("==clear==", "action.tc.conf.disconnected");
				break;
			case "action.tc.conf.idle":
				Log.e("==clear==", "action.tc.conf.idle");
				break;
			case "action.tc.conf.clear":
				Log.e("==clear==", "action.tc.conf.clear");
				break;
			}
			
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in init so the receiver does not outlive the activity.
		unregisterReceiver(mReceiver);
	}
}
