/*
 * Shows the user's phone-conference history and starts new calls from it. On each resume, a worker
 * thread pulls conference records from the remote API, matches phone numbers against a local copy
 * of the contacts, and saves matching rows through MySQLiteDAO. A main-thread Handler then
 * rebuilds the list from the database. Rows open call details, restart a call with the same
 * people, or delete a record after a long press. A broadcast receiver registered in init and
 * unregistered in onDestroy disables calling when the conference login fails.
 */
package com.velvitro.smarteducation.db.bean;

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

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.MailListActivity;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.RECConfRecordBean;
import com.velvitro.smarteducation.bean.TELConfRecordBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.dao.MySQLiteDAO;
import com.velvitro.smarteducation.tel.TelClass;
import com.velvitro.smarteducation.tel.TelDetailsActivity;
import com.velvitro.smarteducation.tel.TelPrepareActivity;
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

/** 电话会议记录列表 */
public class TelListActivity extends BaseActivity implements View.OnClickListener{
	private ImageView imgBack;
	private TextView tvTitle;
	private LinearLayout llView;
	private String[] callPhone;
	private RelativeLayout rlButtomBtn,rlHint,rlPopup;
	private TextView telBtn,txtCall;
	private List<ContactUserInfo> mChoose;
	private MySQLiteDAO myDao;
	/**
	 * Record picked by the latest long press; the delete confirmation in onClick acts on it.
	 */
	private TELConfRecordBean delConfRecord;
	private UserInfo user;
	private TelClass telClass;
	private PopupWindowUtils popUtils;
	private List<TELConfRecordBean> telConfList;
	private List<ConfRecordSubDetail> details;
	/**
	 * Snapshot of the contacts taken in init; the worker thread in onResume matches conference
	 * phone numbers against it.
	 */
	private List<ContactsTel> conTelList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(View.inflate(TelListActivity.this,R.layout.activity_tel_list_itc,null));
		// The layout is set before super.onCreate, and initView runs afterwards, so every
		// findViewById sees the inflated views.
		super.onCreate(savedInstanceState);
		initView();
		init();
	}

	/** 视图控件 */
	private void initView() {
		imgBack = (ImageView) this.findViewById(R.id.iv_public_back);
		imgBack.setOnClickListener(this);
		llView = (LinearLayout) this.findViewById(R.id.ll_tel_item);
		rlButtomBtn = (RelativeLayout) this.findViewById(R.id.rl_btn_bottom);
		rlButtomBtn.setOnClickListener(this);

		tvTitle = (TextView) this.findViewById(R.id.tv_public_title);
		tvTitle.setText("电话会议");

		rlHint = (RelativeLayout) this.findViewById(R.id.rl_empty_hint);
		rlHint.setOnClickListener(this);

		rlPopup = (RelativeLayout) this.findViewById(R.id.tel_list_popup);
		txtCall = (TextView) this.findViewById(R.id.txt_tel_call_btn);
	}
	/** 加载数据 */
	private void init(){
		user  = AppLoader.getInstance().getmUserInfo();
		myDao = new MySQLiteDAO(TelListActivity.this);
		telClass = new TelClass(TelListActivity.this,user.getMobile_phone());
		mChoose = new ArrayList<ContactUserInfo>();
		telConfList = new ArrayList<TELConfRecordBean>();
		conTelList = new ArrayList<ContactsTel>();
		// Each contact is copied field by field into a ContactsTel. If no contacts are loaded, the
		// list stays empty and onResume can match no numbers.
		if(AppLoader.getInstance().contactBean != null){
			for(int i = 0;i<AppLoader.getInstance().contactBean.size();i++){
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

		// These four actions come from the conference SDK side; mReceiver handles them, and
		// onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.tc.login.err");
		filter.addAction("action.tc.voc.disconnected");
		filter.addAction("action.tc.conf.idle");
		filter.addAction("action.tc.conf.clear");
		this.registerReceiver(mReceiver, filter, null, null);

	}
	@Override
	protected void onResume() {
		super.onResume();
		new Thread(){
			public void run() {
				// This is a network pull, so it runs off the main thread; the map pairs each
				// conference with its per-participant details.
				Map<ConfRecordDetail, List<ConfRecordSubDetail>> map = telClass.getApi().pullConfRecord();
			Set<ConfRecordDetail> keys = map.keySet();
				for (ConfRecordDetail key : keys){
					// Only records with confmbmode 1 are imported. One UUID is shared by the
					// master row and all its sub rows so they stay linked in the database.
					if(key.confmbmode == 1){
						UUID uuid = UUID.randomUUID();
						UserInfo infoU = new UserInfo();
						for(int i = 0; i<conTelList.size(); i++){
							// The master row is inserted once for every contact whose mobile
							// number equals the conference master's number, so duplicate numbers
							// insert it more than once.
							if(conTelList.get(i).getMoblie_phone() != null && conTelList.get(i).getMoblie_phone().equals(key.confmastertel.toString()) ){
								infoU.setUser_id(conTelList.get(i).getCid());
								infoU.setMobile_phone(conTelList.get(i).getMoblie_phone());
								infoU.setTrue_name(conTelList.get(i).getName());
								infoU.setHead_img(conTelList.get(i).getAvatar());
								myDao.insertTel(key, infoU, uuid.toString());
							}
							// The sub-detail scan sits inside the contact loop, so every contact
							// is compared with every participant. Sub rows are inserted whether or
							// not the master number matched.
							if(map.get(key) != null)
							for(int j =0; j<map.get(key).size(); j++){
								if(conTelList.get(i).getMoblie_phone() != null && conTelList.get(i).getMoblie_phone().equals(map.get(key).get(j).telno.toString())){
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
				// The worker thread cannot touch views, so it posts to the Handler to rebuild the
				// list on the main thread once the import has finished.
				handler.sendMessage(new Message());
			}

		}.start();
		// This refresh shows what is already stored at once, before the background import
		// completes.
		handler.sendMessage(new Message());
	}

	/** 刷新列表 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			initAdapter();
		};
	};

	private void initAdapter() {
		// The rows are rebuilt from scratch from the database each time, and telConfList is
		// replaced, so the row index tags always match the current list.
		llView.removeAllViews();
		telConfList = myDao.getTel(user.getUser_id());
		if(telConfList == null || telConfList.size() == 0){
			llView.setVisibility(View.GONE);
			rlHint.setVisibility(View.VISIBLE);
		}else{
			llView.setVisibility(View.VISIBLE);
			rlHint.setVisibility(View.GONE);

			for(int i = 0;i < telConfList.size();i++){
				String name = "";
				int q = 0;
				List<UserInfo> contactUserInfos = new ArrayList<UserInfo>();
				// Builds the participant label. The current user appears as "我", and other people
				// are added only if their true name has not been seen. Items are joined by "、",
				// with none after the last. Example: participants [A, me, A] give "A、" (q=1), then
				// "A、我、" (q=2); the last A is skipped as a duplicate, and the trailing "、" is
				// trimmed to "A、我", shown as 2 people.
				for(int j = 0 ; j < telConfList.get(i).getConfSub().size() ; j++){
					if (j == telConfList.get(i).getConfSub().size() - 1) {
						if(AppLoader.getInstance().mUserInfo.getUser_id().equals(telConfList.get(i).getConfSub().get(j).getInfo().getUser_id())){
							// The current user is never added to contactUserInfos, so "我" is not
							// deduplicated.
							name = name + "我";
							q = q+1;
						}else{
							boolean isbo = true;
							for(int z = 0; contactUserInfos.size()>z; z++){
								if(contactUserInfos.get(z).getTrue_name() != null && contactUserInfos.get(z).getTrue_name().equals(telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name())){
									isbo= false;
								}
							}
							if(isbo){
								// A null true name adds nothing to the label but still counts
								// toward q and is stored for the duplicate check.
								name = name + (telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name() == null?"":telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name());
								contactUserInfos.add(telConfList.get(i).getConfSub().get(j).getInfo());
								q = q+1;
							}
						}
					} else{
						if(AppLoader.getInstance().mUserInfo.getUser_id().equals(telConfList.get(i).getConfSub().get(j).getInfo().getUser_id())){
							name = name +"我、";
							q = q+1;
						}else{
							boolean isbo = true;
							for(int z = 0; contactUserInfos.size()>z; z++){
								if(contactUserInfos.get(z).getTrue_name() != null && contactUserInfos.get(z).getTrue_name().equals(telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name())){
									isbo= false;
								}
							}
							if(isbo){
								name = name + (telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name() == null?"":(telConfList.get(i).getConfSub().get(j).getInfo().getTrue_name()+"、"));
								contactUserInfos.add(telConfList.get(i).getConfSub().get(j).getInfo());
								q = q+1;
							}
						}
					}
				}

				final View view = View.inflate(TelListActivity.this,R.layout.tel_adapter, null);
				final TextView tvName = (TextView) view.findViewById(R.id.tv_tel_name);
				final TextView tvPson = (TextView) view.findViewById(R.id.tv_tel_pson);
				final TextView tvTelMsg = (TextView) view.findViewById(R.id.tv_tel_message);
				final TextView tvTelDetails = (TextView) view.findViewById(R.id.tv_tel_btn_details);
				final TextView tvDate = (TextView) view.findViewById(R.id.tv_tel_date);
				final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_tel_item_btn);

				// return leaves initAdapter entirely, so a record without a conference record
				// stops every row after it from being added.
				if(telConfList.get(i).getConfRec() == null){
					return;
				}
				if(name.endsWith("、")){
					name = name.substring(0,name.length()-1);
				}
				tvName.setText(name);
				// The end-of-call description is shown only when it says that fewer than two
				// parties were online.
				if (telConfList.get(i).getConfRec().cleardesc.contains("在线成员不足两方")) {
					tvTelMsg.setText(telConfList.get(i).getConfRec().cleardesc);
				}
				tvDate.setText(DateUtil.HH_mmAndYyyy_MM_dd(telConfList.get(i).getConfRec().st));
				tvPson.setText(q+"人通话");
				// The row index is kept as a tag and parsed back on click, so each listener reads
				// telConfList at click time rather than capturing the record.
				tvTelDetails.setTag(i);
				tvTelDetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final int t = Integer.parseInt(v.getTag().toString());
						Intent intent = new Intent(TelListActivity.this,TelDetailsActivity.class);
						// TelDetailsActivity receives the conference id and start time, not the
						// whole record.
						intent.putExtra("confsid",telConfList.get(t).getConfRec().confsid);
						intent.putExtra("telDate", telConfList.get(t).getConfRec().st);
						startActivity(intent);
					}
				});

				view.setTag(i);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click redials the same conference. Every participant except the
						// current user is passed to TelPrepareActivity, using the number stored in
						// the sub record.
						mChoose = new ArrayList<ContactUserInfo>();
						final int i = Integer.parseInt(v.getTag().toString());
						List<String> name = new ArrayList<String>();
						for(int j = 0;j < telConfList.get(i).getConfSub().size();j++){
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
							intent.putExtra("choose", (Serializable)mChoose);
							startActivity(intent);
					}
				});
				view.setTag(i);
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int i = Integer.parseInt(v.getTag().toString());
						// A long press opens a bottom popup with a single delete option. The
						// second option is hidden, and the confirm and cancel rows route to this
						// activity's onClick.
						final View view = View.inflate(TelListActivity.this, R.layout.popup_group_main, null);

						TextView txtOne = (TextView) view.findViewById(R.id.tv_popupOneSelect);
						RelativeLayout rl_popupYes = (RelativeLayout) view.findViewById(R.id.rl_popupYes);
						RelativeLayout rl_popupNo = (RelativeLayout) view.findViewById(R.id.rl_popupNo);
						rl_popupNo.setVisibility(View.GONE);
						RelativeLayout rl_popupCannel = (RelativeLayout) view.findViewById(R.id.rl_popupCannel);

						popUtils = new PopupWindowUtils(TelListActivity.this, view,rlPopup);
						txtOne.setText("删除此记录");
						popUtils.sharedWindowBottom();

						rl_popupYes.setOnClickListener(TelListActivity.this);
						rl_popupCannel.setOnClickListener(TelListActivity.this);
						// The chosen record is kept in a field because the confirmation arrives
						// later, through a different callback.
						delConfRecord = telConfList.get(i);
						// Returning true consumes the long press, so the plain click does not also
						// fire.
						return true;
					}
				});
				llView.addView(view);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_back:
			finish();
			break;
		// Opens the contact picker with request code 10, a limit of 15 people, and an empty
		// preselection; the result comes back in onActivityResult.
		case R.id.rl_btn_bottom:
			mChoose = new ArrayList<ContactUserInfo>();
			Intent intent = new Intent();
			intent.setClass(TelListActivity.this, MailListActivity.class);
			intent.putExtra("executer_type", 1); 
			intent.putExtra("tel_limit", 15); 
			intent.putExtra("choose_list", (Serializable) mChoose);
			startActivityForResult(intent, 10);

			break;
		case R.id.rl_popupYes:
			// Deletion runs in order: remove the record remotely, remove it from the in-memory
			// list, delete its rows by confsid, then rebuild the list from the database.
			popUtils.shared_popupWindow.dismiss();
			telClass.getApi().DelConfRecord(delConfRecord.getConfRec().userid, delConfRecord.getConfRec().confsid);
			telConfList.remove(delConfRecord);
			myDao.deletTelItem(delConfRecord.getConfRec().confsid);
			initAdapter();
			break;
		case R.id.rl_popupCannel:
			popUtils.shared_popupWindow.dismiss();
			rlPopup.setVisibility(View.GONE);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the picker started with request code 10 is handled.
		if(requestCode == 10 && resultCode == RESULT_OK){
			mChoose = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			List<ContactUserInfo> conMCho = new ArrayList<ContactUserInfo>();
			for(int i = 0; mChoose.size()>i; i++){
				// The current user is filtered out, since TelPrepareActivity receives only the
				// other parties.
				if(!AppLoader.getInstance().mUserInfo.getUser_id().equals(mChoose.get(i).getId())){
					conMCho.add(mChoose.get(i));
				}
			}
			// The check uses the unfiltered selection. Selecting only yourself still starts
			// TelPrepareActivity, with an empty list.
			if (mChoose != null && mChoose.size() > 0) {
					Intent intent = new Intent(TelListActivity.this,TelPrepareActivity.class);
					intent.putExtra("choose", (Serializable)conMCho);
					startActivity(intent);
			}
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String str = intent.getAction();
			switch (str) {
			// A failed conference login reports that calling is not enabled, greys the call text
			// and disables the new-call button until the activity is recreated.
			case "action.tc.login.err":
				ToastUtils.show(TelListActivity.this, "您的权限尚未开通");
				txtCall.setBackgroundColor(getResources().getColor(R.color.menu_section_header));
				rlButtomBtn.setEnabled(false);
				break;
			// The other three actions are only logged.
			case "action.tc.voc.disconnected":
				Log.e("==clear==", "action.tc.conf.disconnected");
				break;
			case "action.tc.conf.idle":
				Log.e("==clear==", "action.tc.conf.idle");
				break;
			case "action.tc.conf.clear":
				Log.e("==clear==", "action.tc.conf.clear");
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init.
		unregisterReceiver(mReceiver);
	}
}
