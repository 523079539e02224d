/*
 * Shows the contacts picked for a group phone conference as a grid, starts the conference, follows
 * each member's state and lets the organizer add, mute, re-add or remove members. The "choose"
 * extra and the signed-in user are merged, deduplicated by phone and kept in mChoose, which
 * cEAdapter shows and every later step edits in place. Conference API requests report back through
 * Action callbacks and listeners that post numbered Messages to myHandler, so list edits and
 * adapter refreshes happen on that handler's thread. A call must succeed (message 0) before the
 * listeners are registered and before mute or live member additions apply. Other methods read wifi
 * RSSI and cellular signal strength to pick status icons.
 */
package com.velvitro.smarteducation.tel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.tel.adapter.PrepareAdapter;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.PopupWindowUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.zenririo.tcsdk.voc.openapi.Action;
import com.zenririo.tcsdk.voc.openapi.ConfDescription;
import com.zenririo.tcsdk.voc.openapi.ConfMemberStateNtyListener;
import com.zenririo.tcsdk.voc.openapi.ConfMembersRefreshListener;
import com.zenririo.tcsdk.voc.openapi.ConfStateNtyListener;
import com.zenririo.tcsdk.voc.openapi.ErrorResult;
import com.zenririo.tcsdk.voc.openapi.MemberState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TelPrepareActivity extends BaseActivity implements View.OnClickListener{
    private static String[] PERMISSIONS_STORAGE = {"android.permission.CALL_PHONE",
            "android.permission.MODIFY_PHONE_STATE", "android.permission.DISABLE_KEYGUARD",
            "android.permission.WAKE_LOCK"};
    private GridView gridView;
    private ImageView imgBack,imgCall;
    private PrepareAdapter cEAdapter;
    /**
     * Grid model. Index 0 is the signed-in user, then one entry per distinct phone, then an empty
     * ContactUserInfo with no phone that acts as the add cell, present only while there are fewer
     * than 16 entries. Handler cases and onActivityResult change it in place and then notify
     * cEAdapter.
     */
    private List<ContactUserInfo> mChoose;
    /**
     * Copy of mChoose without the user and the add cell, sent to the picker so it can show who is
     * already chosen.
     */
    private List<ContactUserInfo> mContactList;
    private UserInfo user;
    private RelativeLayout rlPopup;
    private PopupWindowUtils popupUtils;
    private PopupWindowUtil winPopup;
    /**
     * Built with the signed-in user's phone. Every conference request goes through its getApi().
     */
    private TelClass telClass;
    private LinearLayout llTelButtom;
    private RelativeLayout rlHangup;
    private Timer timer1;
    private TextView txtTelDate;
    private ImageView imgGuaDuan;
    /**
     * Non-null once the call timer has been scheduled. startClick uses it to start the counter
     * only once, and onDestroy uses it to decide whether to cancel timer1.
     */
    private TimerTask timerTask;
    /**
     * Contact whose options popup was opened last. The mute toggle, the confirmed delete (message
     * 6002) and removeMembers all act on it.
     */
    private ContactUserInfo currentUser;
    /**
     * Set only when the call succeeds (message 0). It shows the mute row in the popup and lets
     * picked contacts be added to the live conference.
     */
    private boolean isCall;
    /**
     * Last member mode requested from the popup: 2 when the member's state ID is 3, otherwise 3.
     */
    private int mode = 0;
    private ImageView imgWifi;
    private ImageView imgSignal;
    /**
     * Written by PhoneStatListener from each signal strength update.
     */
    public int mGsmSignalStrength;
    public TelephonyManager mTelephonyManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity's onCreate already finds the
        // content view in place.
        setContentView(View.inflate(this, R.layout.activity_tel_prepare, null));
        super.onCreate(savedInstanceState);
        init();
    }
    private void init() {
        // Views must be looked up first, because initData attaches the adapter and the click
        // listener to gridView.
        initView();
        initData();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gv_tel_prepare);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgCall = (ImageView) findViewById(R.id.img_call);
        imgBack.setOnClickListener(this);
        imgCall.setOnClickListener(this);
        rlPopup = (RelativeLayout) findViewById(R.id.rl_center_popup);
        llTelButtom = (LinearLayout) findViewById(R.id.ll_tel_prepare_Buttom);
        rlHangup = (RelativeLayout) findViewById(R.id.rl_tel_guaduan);
        txtTelDate = (TextView) findViewById(R.id.txt_tel_pre_date);
        imgGuaDuan = (ImageView) findViewById(R.id.img_call_guaduan);
        imgGuaDuan.setOnClickListener(this);
        imgWifi = (ImageView) findViewById(R.id.img_wifi);
        imgSignal = (ImageView) findViewById(R.id.img_signal);

    }

    /**
     * When no user is signed in, the activity finishes before anything is registered. Otherwise
     * the "choose" extra must be a non-null list that accepts add(0, ...), since the user's own
     * entry is put in front of it.
     */
    private void initData() {
        mChoose = (List<ContactUserInfo>) getIntent().getSerializableExtra("choose");
        user = AppLoader.getInstance().mUserInfo;
        winPopup = new PopupWindowUtil(this);
        // Stays false until the conference API reports a successful call.
        isCall = false;
        if(user == null){
            finish();
        } else {
            // Reads the phone through the static getter once a signed-in user has been found.
            telClass = new TelClass(TelPrepareActivity.this, AppLoader.getmUserInfo().getMobile_phone());
            // Entry for the signed-in user, with state ID and communication state both 0. It is
            // put at index 0 so that later code can skip position 0 as "self".
            ContactUserInfo conUser = new ContactUserInfo();
            conUser.setId(user.getUser_id());
            conUser.setName(user.getTrue_name());
            conUser.setAvatar(user.getHead_img());
            conUser.setMobile_phone(user.getMobile_phone());
            conUser.setStateID(0);
            conUser.setStateCommunication(0);
            mChoose.add(0, conUser);
            // The timer is created here but only scheduled by startClick when the conference first
            // reports a change.
            timer1 = new Timer();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.tc.session.expired");
            filter.addAction("action.tc.voc.disconnected");
            filter.addAction("action.tc.conf.idle");
            // The receiver only accepts broadcasts from senders holding this permission. It is
            // unregistered in onDestroy only when a user was found.
            registerReceiver(mReceiver, filter, "app.permission.tc.voc", null);
            // Deduplicates by phone and keeps the first entry seen, so the user at index 0 wins
            // over a picked contact with the same number. For example, phones [U, B, U, C] become
            // [U, B, C]. The phones of kept entries are compared with equals, so incoming entries
            // are expected to carry a phone.
            List<ContactUserInfo> contactUserInfos = new ArrayList<>();
            for (int i = 0; i < mChoose.size(); i++) {
                boolean isbo = true;
                for (int j = 0; j < contactUserInfos.size(); j++) {
                    if(contactUserInfos.get(j).getMobile_phone().equals(mChoose.get(i).getMobile_phone())){
                        isbo = false;
                    }
                }
                if(isbo){
                    contactUserInfos.add(mChoose.get(i));
                }
            }
            mChoose = contactUserInfos;
            // The add cell is appended only below 16 entries, which caps the grid at the user plus
            // 15 contacts. With the user and 15 contacts there is no add cell.
            if (mChoose.size() < 16) {
                mChoose.add(new ContactUserInfo());
            }
            cEAdapter = new PrepareAdapter(mChoose, TelPrepareActivity.this);
            gridView.setAdapter(cEAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last cell is taken to be the add cell. The list sent to the picker drops
                    // that last entry and the signed-in user at index 0, so only the other chosen
                    // contacts go out. Only a last entry with no phone counts as the add cell, so a
                    // real contact in the last cell opens the options popup instead.
                    if (position == mChoose.size() - 1 && mChoose.get(position).getMobile_phone() == null) {
                        mContactList = new ArrayList<>();
                        mContactList.addAll(mChoose);
                        mContactList.remove(mContactList.size() - 1);
                        mContactList.remove(0);
                        Intent intent = new Intent();
                        intent.setClass(TelPrepareActivity.this, MailListActivity.class);
                        intent.putExtra("executer_type", 1);
                        // The limit of 15 matches the 16 cells minus the signed-in user.
                        intent.putExtra("tel_limit", 15);
                        intent.putExtra("choose_list", (Serializable) mContactList);
                        // Request code 10 is matched in onActivityResult, which merges the
                        // returned contacts.
                        startActivityForResult(intent, 10);
                    } else {
                        // Tapping the signed-in user's own cell does nothing. The match is by user
                        // id, not by phone.
                        if (AppLoader.getInstance().mUserInfo.getUser_id().equals(mChoose.get(position).getId())) {
                        } else {
                            initPopup(mChoose.get(position));
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates a fresh options popup for one contact on each tap and records it as currentUser.
     * The popup has a mute or re-add row and a delete row. Before the call succeeds, the mute row
     * is always hidden, so only delete is offered.
     */
    private void initPopup(final ContactUserInfo contInfo){
        currentUser = contInfo;
        View view = View.inflate(TelPrepareActivity.this, R.layout.tel_details_popup, null);
        popupUtils = new PopupWindowUtils(TelPrepareActivity.this, view, rlPopup);
        popupUtils.sharedWindowCenter();
        TextView tvSelectName = (TextView) view.findViewById(R.id.tv_selected_name);
        final TextView tvGag = (TextView) view.findViewById(R.id.tv_tel_gag);
        final TextView tvDelete = (TextView) view.findViewById(R.id.tv_tel_delete);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_selected_name);
        final RelativeLayout rlGag = (RelativeLayout) view.findViewById(R.id.rl_tel_gag);
        RelativeLayout rlDelete = (RelativeLayout) view.findViewById(R.id.rl_tel_delete);
        tvSelectName.setText("已选中: "+contInfo.getName());
        // Communication state 1 and any value other than 0, 1 or 2 show the row, and 0 and 2 hide
        // it. Contacts added from the picker get state 3, so their row shows once the call is
        // live.
        switch (contInfo.getStateCommunication()){
            case 0:
                rlGag.setVisibility(View.GONE);
                break;
            case 1:
                rlGag.setVisibility(View.VISIBLE);
                break;
            case 2:
                rlGag.setVisibility(View.GONE);
                break;
            default:
                rlGag.setVisibility(View.VISIBLE);
                break;
        }
        if(!isCall){
            rlGag.setVisibility(View.GONE);
        }
        // The label follows the member's state ID: 3 gets one label and every other value gets the
        // other. The check below then replaces the label for communication state 1.
        if(contInfo.getStateID() == 3){
            tvGag.setText("取消禁言");
        } else {
            tvGag.setText("禁言");
        }
        if(contInfo.getStateCommunication() == 1) {
            tvGag.setText("重新拨打");
        }
        rlGag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupUtils.shared_popupWindow.dismiss();
                // For communication state 1 the row re-adds the contact's phone to the conference.
                // Otherwise it toggles the mode: state ID 3 requests mode 2, and any other state
                // ID requests mode 3. The toggle reads currentUser, not contInfo.
                if(contInfo.getStateCommunication() == 1){
                    String[] addStr = {contInfo.getMobile_phone()};
                    addMembers(addStr);
                } else {
                    if(currentUser.getStateID() == 3){
                        mode = 2;
                    } else {
                        mode = 3;
                    }
                    setMemberMode(currentUser.getMobile_phone(), mode);
                }
            }
        });
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupUtils.shared_popupWindow.dismiss();
                // Delete does not remove anything yet. Message 92 shows a confirmation through
                // winPopup, which is given myHandler, and the handler's 6002 case performs the
                // removal.
                Message msg = new Message();
                msg.what = 92;
                myHandler.sendMessage(msg);

            }
        });
    }



    /**
     * On success, message 94 carries the phone and the requested mode, and the handler copies that
     * mode into the state ID of every entry with that phone. A failure is only logged, so the grid
     * keeps its old state.
     */
    public void setMemberMode(final String phone, final int memberMode) {
        telClass.getApi().setMemberMode(phone, memberMode, new Action<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                Message msg = new Message();
                msg.what = 94;
                msg.obj = phone;
                msg.arg1 = memberMode;
                myHandler.sendMessage(msg);
            }

            @Override
            public void fail(ErrorResult errorResult) {
                Log.e("==", "失败：" + errorResult.getErrDesc());
            }
        });
    }
    /**
     * The success message carries currentUser as it was when the removal was requested.
     */
    public void removeMembers(String[] strs) {
        // Captured now, so that opening another contact's popup before the reply arrives does not
        // change which entry message 93 removes.
        final ContactUserInfo removed = currentUser;
        // Case 6002 has already taken the entry out of mChoose before this request is sent, and a
        // failure is only logged, so it does not come back.
        telClass.getApi().removeMembers(strs, new Action<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                Message msg = new Message();
                msg.what = 93;
                msg.obj = removed;
                myHandler.sendMessage(msg);
            }
            @Override
            public void fail(ErrorResult errorResult) {
                Log.e("==", "失败：" + errorResult.getErrDesc());

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_call: {
                // The array size assumes the signed-in user sits at index 0 and that a last entry
                // with no phone is the trailing placeholder. With 5 entries (user, 3 contacts,
                // placeholder) it holds 3 numbers; with 16 entries and no placeholder, it holds 15.
                String[] phones = new String[(mChoose.get(mChoose.size() - 1).getMobile_phone() != null) ? mChoose.size() - 1 : mChoose.size() - 2];
                // Every entry with a phone except the signed-in user's goes into slot i - 1, which
                // relies on the user being at index 0. For example, [user, B, C, add cell] gives
                // {B, C}.
                for (int i = 0; i < mChoose.size(); i++) {
                    if (mChoose.get(i).getMobile_phone() != null) {
                        if(!AppLoader.getInstance().mUserInfo.getMobile_phone().equals(mChoose.get(i).getMobile_phone())){
                            phones[i - 1] = mChoose.get(i).getMobile_phone();
                        }
                    }
                }
                // call shows the dialing popup first and then sends the request.
                call(phones);
                break;
            }
            case R.id.img_call_guaduan:
                clear();
                break;
        }
    }
    /**
     * Ends the conference with a reason text. On success, message 99 finishes the activity. A
     * failure is ignored, so the screen stays open.
     */
    public void clear() {
        telClass.getApi().clear("挂断", new Action<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                Message msg = new Message();
                msg.what = 99;
                msg.obj = "会议结束";
                myHandler.sendMessage(msg);
            }

            @Override
            public void fail(ErrorResult errorResult) {
            }
        });
    }
    /**
     * The hang-up layout and the dialing popup are shown before the request. Success posts 0,
     * which registers the listeners and marks members. Failure posts 1 with the error description,
     * which closes the screen. Exceptions thrown directly by the call are caught and logged.
     */
    private void call(final String[] strs) {
        callLoading();
        try {
            telClass.getApi().call(strs, new Action<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    Log.e("==", "成功");
                    Message msg = new Message();
                    msg.what = 0;
                    myHandler.sendMessage(msg);
                }
                @Override
                public void fail(ErrorResult errorResult) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = errorResult.getErrDesc();
                    myHandler.sendMessage(msg);
                }
            });
        } catch (Exception e1) {
            Log.e("ss",e1.getMessage());
        }
    }
    /**
     * Replaces the bottom bar with the hang-up bar and makes popupUtils the full-screen dialing
     * popup, so case 1 and case 96 dismiss this popup. Its hang-up icon calls clear.
     */
    private void callLoading() {
        llTelButtom.setVisibility(View.GONE);
        rlHangup.setVisibility(View.VISIBLE);
        View view = View.inflate(TelPrepareActivity.this, R.layout.tel_popup_dialing_hint, null);
        popupUtils = new PopupWindowUtils(TelPrepareActivity.this, view, rlPopup);
        popupUtils.sharedWindowAll();
        ImageView imgBack = (ImageView) view.findViewById(R.id.img_call_popup_guaduan);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
    }

    /**
     * Registered only after a successful call. Any conference change posts 95, which starts the
     * duration counter. A clear posts 99 with the reason, which finishes the activity.
     */
    private ConfStateNtyListener confStateNtyListener = new ConfStateNtyListener() {


        @Override
        public void onChange(int changeType, int changeCount, int changeValue, ConfDescription[] confDescriptions) {
            Message msg = new Message();
            msg.what = 95;
            msg.obj = confDescriptions;
            msg.arg1 = changeType;
            msg.arg2 = changeValue;
            myHandler.sendMessage(msg);

        }

        @Override
        public void onClear(String reason) {
            Message msg = new Message();
            msg.what = 99;
            msg.obj = reason;
            myHandler.sendMessage(msg);

        }
    };

    /***
     * 所有成员状态刷新
     */
    private ConfMembersRefreshListener confMembersRefreshListener = new ConfMembersRefreshListener() {
        @Override
        public void onRefresh(MemberState[] memberStates) {
            Message msg = new Message();
            msg.what = 97;
            msg.obj = memberStates;
            myHandler.sendMessage(msg);
        }
    };

    /**
     * onChange posts 96 with one member's state, which updates that member's cell. onSpeak and
     * onRemove both post code 98 with the phone string.
     */
    private ConfMemberStateNtyListener confMemberStateNtyListener = new ConfMemberStateNtyListener() {
        @Override
        public void onSpeak(String s) {
            Message msg = new Message();
            msg.what = 98;
            msg.obj = s;
            myHandler.sendMessage(msg);
        }

        @Override
        public void onChange(MemberState memberState) {
            Message msg = new Message();
            msg.what = 96;
            msg.obj = memberState;
            myHandler.sendMessage(msg);
        }

        @Override
        public void onRemove(String s) {
            Message msg = new Message();
            msg.what = 98;
            msg.obj = s;
            myHandler.sendMessage(msg);
        }
    };
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action.tc.login.err":
                    break;
                case "action.tc.session.expired":
                    break;
                case "action.tc.voc.disconnected":
                    break;
                case "action.tc.conf.idle":
                    break;

            }
        }
    };
    /**
     * Dispatcher for all conference results and popup replies. It is created with the default
     * constructor while the activity is being built, so it runs on the main thread. This is why
     * the callbacks post here instead of touching mChoose or the views directly.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //会议室创建成功
                    isCall = true;
                    // The listeners are registered only after the conference exists. Every entry
                    // is then set to state ID 2, including the user and the add cell.
                    TelPrepareActivity.this.telClass.getApi().register(confStateNtyListener);
                    TelPrepareActivity.this.telClass.getApi().register(confMembersRefreshListener);
                    TelPrepareActivity.this.telClass.getApi().register(confMemberStateNtyListener);
                    for (int i = 0; i < mChoose.size(); i++) {
                        mChoose.get(i).setStateID(2);
                    }
                    cEAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Closes the dialing popup and shows the error, with one specific description
                    // replaced by a fixed message. It then unregisters the listeners and finishes
                    // the activity.
                    popupUtils.shared_popupWindow.dismiss();
                    if(msg.obj.equals("连接服务器失败")){
                        ToastUtils.show(TelPrepareActivity.this, "此账户未开通");
                    } else {
                        ToastUtils.show(TelPrepareActivity.this, "" + msg.obj);
                    }
                    TelPrepareActivity.this.telClass.getApi().unregister(confStateNtyListener);
                    TelPrepareActivity.this.telClass.getApi().unregister(confMembersRefreshListener);
                    TelPrepareActivity.this.telClass.getApi().unregister(confMemberStateNtyListener);
                    finish();
                    break;
                case 6007:
                    // The delete confirmation was declined, so only the popup closes.
                    winPopup.dismiss();
                    break;
                // Confirmed delete of currentUser. When the list is full (16 entries ending in a
                // real contact), an add cell is appended first, so that after the removal it holds
                // 15 entries plus the add cell. The removal from the grid happens locally before
                // the conference request.
                case 6002:
                    String[] strs = new String[1];
                    strs[0] = currentUser.getMobile_phone();
                    if (mChoose.size() >= 16) {
                        if (mChoose.get(mChoose.size() - 1).getMobile_phone() != null) {
                            mChoose.add(new ContactUserInfo());
                        }
                    }
                    mChoose.remove(currentUser);
                    cEAdapter.notifyDataSetChanged();
                    removeMembers(strs);
                    break;
                case 94:
                    // Closes the confirmation popup only if its static window exists. Only modes 2
                    // and 3 are copied into the state ID; any other mode leaves the entry
                    // unchanged.
                    if(PopupWindowUtil.popupWindow != null){
                        winPopup.popupWindow.dismiss();
                    }
                    for (int i = 0; i < mChoose.size(); i++) {
                        if(mChoose.get(i).getMobile_phone() != null && mChoose.get(i).getMobile_phone().equals(msg.obj.toString())){
                            switch (msg.arg1){
                                case 2:
                                    mChoose.get(i).setStateID(2);
                                    break;
                                case 3:
                                    mChoose.get(i).setStateID(3);
                                    break;
                            }
                        }
                    }
                    cEAdapter.notifyDataSetChanged();
                    break;
                case 99:
                    // Reached after a hang-up succeeds or after the conference reports a clear.
                    finish();
                    break;
                case 95:
                    // startClick ignores every call after the first, so repeated changes do not
                    // restart the counter.
                    startClick();
                    break;
                case 96:
                    MemberState member = (MemberState) msg.obj;
                    // dismiss is wrapped because popupUtils is null until some popup has been
                    // opened. The failure is logged and the update goes on.
                    try {
                        popupUtils.shared_popupWindow.dismiss();
                    } catch (Exception e){
                        Log.e("96", e.getMessage());
                    }
                    // Only the first entry with a matching phone is updated, and the adapter is
                    // refreshed once for it.
                    for (int i = 0; i < mChoose.size(); i++) {
                        if(mChoose.get(i).getMobile_phone() != null
                                && mChoose.get(i).getMobile_phone().equals(member.getTel())){
                            mChoose.get(i).setStateCommunication(member.getConfmbstate());
                            cEAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 97:
                    //会议所有成员状态刷新接口
                    Log.e("96", "会议所有成员状态刷新接口");
                    MemberState[] members = (MemberState[]) msg.obj;
                    JSONArray.toJSONString(members);
                    // Every entry with a phone that matches a member takes that member's
                    // communication state. Entries with no match keep their old state.
                    for (int i = 0; i < mChoose.size(); i++) {
                        for (int j = 0; j < members.length; j++) {
                            if(mChoose.get(i).getMobile_phone() != null && mChoose.get(i).getMobile_phone().equals(members[j].getTel())){
                                mChoose.get(i).setStateCommunication(members[j].getConfmbstate());
                            }
                        }
                        cEAdapter.notifyDataSetChanged();
                    }
                    break;
                case 92:
                    // The confirmation gets myHandler, so the user's answer comes back as a
                    // message to this same handler.
                    winPopup.show(TelPrepareActivity.this, R.id.rl_center_popup, myHandler, "是否确定删除?", -1);
                    break;
                case 93:
                    // Removes the exact entry captured when removeMembers was called.
                    mChoose.remove(msg.obj);
                    cEAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    // Re-checks the wifi state every two seconds
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message 0 checks wifi and then posts itself again 2000 ms later, so one initial
            // message keeps the polling going.
            if (msg.what == 0) {
                checkWifiState();
                sendEmptyMessageDelayed(0, 2000);
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            List<ContactUserInfo> conList = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
            if (conList != null) {
                List<ContactUserInfo> cons = new ArrayList<>();
                for (int i = 0; i < conList.size(); i++) {
                    boolean bo = false;
                    for (int j = 0; j < mChoose.size(); j++) {
                        if (conList.get(i).getId().equals(mChoose.get(j).getId())) {
                            bo = true;
                        }
                    }
                    if (!bo) {
                        conList.get(i).setStateID(2);
                        conList.get(i).setStateCommunication(3);
                        cons.add(conList.get(i));
                    }
                }
                JSONArray.toJSONString(cons);
                // Drops the trailing placeholder (the last entry with no phone) before adding the
                // new contacts; a full grid of 16 has none to drop.
                if (mChoose.get(mChoose.size() - 1).getMobile_phone() == null) {
                    mChoose.remove(mChoose.size() - 1);
                }
                mChoose.addAll(cons);
                if (mChoose.size() < 16) {
                    mChoose.add(new ContactUserInfo());
                }

                String[] strs = new String[cons.size()];
                for (int z = 0; z < cons.size(); z++) {
                    strs[z] = cons.get(z).getMobile_phone();
                }
                // Before the call starts, new contacts only join the grid and are dialed together
                // with the others when img_call is pressed.
                if(isCall){
                    addMembers(strs);
                }
                cEAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            timer1.cancel();
        }
        if (user != null) {
            unregisterReceiver(mReceiver);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the first conference change starts the counter. It ticks once per second from 0 and
     * updates the text on the UI thread. onDestroy cancels the timer.
     */
    public void startClick() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                // The counter lives inside the task and is incremented on the UI thread while the
                // text is set, so the first value shown is 00:00:00.
                int cnt = 0;

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtTelDate.setText(getStringTime(cnt++));
                        }
                    });
                }
            };
            timer1.schedule(timerTask, 0, 1000);
        }
    }
    /**
     * Splits a second count into hours, minutes and seconds. For example, 3725 gives "01:02:05".
     * Hours have no upper bound, so 360000 gives "100:00:00".
     */
    private String getStringTime(int cnt) {
        int hour = cnt / 3600;
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
    }
    /**
     * Both results are ignored. The grid already shows the added members, and later state changes
     * arrive only through messages 96 and 97.
     */
    public void addMembers(String[] str) {
        telClass.getApi().addMembers(str, new Action<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {

            }

            @Override
            public void fail(ErrorResult errorResult) {
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed on to the default handling, so this screen is left through
        // img_back or a hang-up.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /***
     * 得到wfifi信号
     */
    public void checkWifiState() {
        if (isWifiConnect()) {
            WifiManager mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            int rssi = mWifiInfo.getRssi();
            if(rssi>-50&&rssi<0){
                imgWifi.setImageResource(R.drawable.wifi);
            }else if(rssi>-80&&rssi<-50){
                imgWifi.setImageResource(R.drawable.wifi_chai);
            }else if(rssi<-80){
                imgWifi.setImageResource(R.drawable.no_wifi);
            }
        } else {
            imgWifi.setImageResource(R.drawable.no_wifi);
        }
    }
    /**
     * For wifi, it uses the same RSSI ranges as checkWifiState. For mobile data, both icons stay
     * unchanged. With no available active network, both icons are set to their "none" images.
     */
    private void getNetWorkInfo() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    WifiManager mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                    WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                    int rssi = mWifiInfo.getRssi();
                    if(rssi>-50&&rssi<0){
                        imgWifi.setImageResource(R.drawable.wifi);
                    }else if(rssi>-80&&rssi<-50){
                        imgWifi.setImageResource(R.drawable.wifi_chai);
                    }else if(rssi<-80){
                        imgWifi.setImageResource(R.drawable.no_wifi);
                    }
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    break;
            }
        } else {
            imgSignal.setImageResource(R.drawable.no_signal);
            imgWifi.setImageResource(R.drawable.no_wifi);
        }
    }
    private boolean isFastMobileNetwork() {
        // True only for LTE. Every other network type gives false.
        return mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE;
    }
    public boolean isWifiConnect() {
        ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifiInfo = connectivityManager.getNetworkInfo(connectivityManager.TYPE_WIFI);
        // Reports only whether the wifi network info says connected, whatever the active network
        // is.
        return mWifiInfo.isConnected();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Listens only for signal strength changes, so the cell location and service state overrides
     * are not requested by this listen call. Each update sets imgSignal according to the current
     * network type.
     */
    public void getPhoneState() {
        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener MyPhoneListener = new PhoneStateListener() {
            @Override
            public void onCellLocationChanged(CellLocation location) {
                //获取基站信息
                if (location instanceof GsmCellLocation) {
                    int cid = ((GsmCellLocation) location).getCid(); //获取cid
                } else if (location instanceof CdmaCellLocation) {
                    int bid = ((CdmaCellLocation) location).getBaseStationId(); //获取基站ID
                }
            }

            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);
            }

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                String signalinfo = signalStrength.toString();
                // The LTE value is read by parsing the tenth space-separated field of
                // SignalStrength.toString() as an integer.
                String[] parts = signalinfo.split(" ");
                String bin = "";
                int ltedbm = Integer.parseInt(parts[9]);
                int asu = signalStrength.getGsmSignalStrength();
                // Converts GSM ASU to dBm. For example, ASU 20 gives -113 + 40 = -73 dBm.
                int dbm = -113+2*asu;
                if (telephonyManager.getNetworkType()== TelephonyManager.NETWORK_TYPE_LTE) {
                    Log.e("NetWorkUtil", "网络：LTE 信号强度：" + ltedbm + "======Detail:" + signalinfo);
                    // The parsed LTE value between -10 and 0 gives full signal, between -40 and
                    // -10 gives weak, and everything else, including exactly -10, gives none.
                    if(ltedbm<0 && ltedbm>-10){
                        imgSignal.setImageResource(R.drawable.signal);
                    } else if(ltedbm<-10 && ltedbm>-40){
                        imgSignal.setImageResource(R.drawable.signal_chai);
                    } else {
                        imgSignal.setImageResource(R.drawable.no_signal);
                    }
                } else if(telephonyManager.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSDPA||telephonyManager.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSPA||telephonyManager.getNetworkType()==TelephonyManager.NETWORK_TYPE_HSUPA ||
                        telephonyManager.getNetworkType()==TelephonyManager.NETWORK_TYPE_UMTS) {
                    // The 3G thresholds in dBm correspond to ASU: above -75 means ASU 20 or more,
                    // and above -95 means ASU 10 to 19. Anything lower gives the "no signal" icon.
                    if (dbm > -75) {
                        bin = "网络很好";
                        imgSignal.setImageResource(R.drawable.signal_3g);
                    } else if (dbm > -95) {
                        bin = "网络还行";
                        imgSignal.setImageResource(R.drawable.signal_chai_3g);
                    } else {
                        bin = "网络错误";
                        imgSignal.setImageResource(R.drawable.no_signal_3g);
                    }
                    Log.e("NetWorkUtil", "网络：WCDMA 信号值：" + dbm + "========强度：" + bin + "======Detail:" + signalinfo);
                } else {
                    // Other network types use ASU directly: 16 to 98 is good, 4 to 15 is fair, and
                    // 0 to 3 is poor. 99, which the GSM standard uses for "not known", and
                    // negative values fall to the error icon.
                    if (asu >= 0 && asu < 99) {
                        if (asu >= 16){
                            bin = "网络很好";
                            imgSignal.setImageResource(R.drawable.signal_3g);
                        }
                        else if (asu >= 4){
                            imgSignal.setImageResource(R.drawable.signal_chai_3g);
                            bin = "网络还行";
                        }
                        else{
                            bin = "网络很差";
                            imgSignal.setImageResource(R.drawable.no_signal_3g);
                        }
                    } else {
                        bin = "网络错误";
                        imgSignal.setImageResource(R.drawable.no_signal_3g);
                    }
                    Log.e("NetWorkUtil", "网络：GSM 信号值：" + dbm + "========强度：" + bin + "======Detail:" + signalinfo);
                }
                super.onSignalStrengthsChanged(signalStrength);
            }
        };
        //Listen for change in Network Strength
        telephonyManager.listen(MyPhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
    /**
     * Keeps the latest GSM strength in mGsmSignalStrength and then redraws both network icons
     * through getNetWorkInfo.
     */
    private class PhoneStatListener extends PhoneStateListener
    {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength)
        {
            super.onSignalStrengthsChanged(signalStrength);
            mGsmSignalStrength = signalStrength.getGsmSignalStrength();
            getNetWorkInfo();
        }
    }

}
