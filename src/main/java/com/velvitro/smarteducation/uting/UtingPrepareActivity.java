/*
 * Runs the screen for preparing and then managing a multi-party phone conference, and keeps a grid
 * of participants in sync with a remote conference service. Participants arrive from the launching
 * intent or a contact picker and are held in mChoose. The create, control and two state-query
 * requests are built with the same user, auth-key and device parameters, and their replies update
 * mChoose, the bottom bar, the hang-up bar and a call timer. EventBus pushes are forwarded to
 * myHandler, which holds the UI reactions to call and conference state. initData registers for
 * events and onDestroy unregisters and stops the timers.
 */
package com.velvitro.smarteducation.uting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.MailListActivity;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.AppUtils;
import com.velvitro.smarteducation.util.DateUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.PopupWindowUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.uting.adapter.PrepareUtingAdapter;
import com.velvitro.smarteducation.uting.bean.ConferenceEntity;
import com.velvitro.smarteducation.uting.bean.GDUtingBean;
import com.velvitro.smarteducation.uting.bean.MeetStateBean;
import com.velvitro.smarteducation.uting.bean.RefreshBean;
import com.velvitro.smarteducation.uting.bean.UtingPrepareBean;
import com.velvitro.smarteducation.uting.bean.jiguangConBean;
import com.velvitro.smarteducation.uting.bean.jiguangMeetBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通话准备界面
 */
public class UtingPrepareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private ImageView imgCall, imgGuaDuan;
    private GridView gridView;
    private PrepareUtingAdapter cEAdapter;
    private PopupWindowUtil winPopup;
    private PopupWindowUtils popupUtils;
    public static final int TEL_LIMIT_COUNT = 20;  // 电话号码数量上限
    /**
     * Grid model: index 0 is always the current user as host, then participants without duplicate
     * phones, then one blank ContactUserInfo used as the add tile while the list holds fewer than
     * 20 entries. Many index calculations below rely on this layout.
     */
    private List<ContactUserInfo> mChoose;
    private List<ContactUserInfo> mContactList;
    private int mode = 0;
    /**
     * Contact last opened in initPopup; the delete confirmation in myHandler acts on this entry.
     */
    private ContactUserInfo currentUser;
    private RelativeLayout rlPopup;
    private LinearLayout llTelButtom, llRefresh;
    private RelativeLayout rlHangup;
    private TextView txtTelDate;
    private SqlDAO sqlDao;
    /**
     * Set only when the intent carries a "joinBean" extra, which means an existing conference is
     * being opened.
     */
    private ConferenceEntity conEntity;
    private int threadId = 0;
    /**
     * timer1 drives the call-duration text through startClick; both timers are cancelled in
     * onDestroy.
     */
    private Timer timer1, timer2;
    private TimerTask timerTask;
    /**
     * Read once when the activity is constructed and then used for every request's userId, authKey
     * and creator fields.
     */
    UserInfo info = AppLoader.getInstance().mUserInfo;
    /**
     * Stays empty until a conference is created in setUtingBoda or joined through joinBean; many
     * branches treat an empty id as the preparation stage.
     */
    String conferenceid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so BaseActivity's onCreate runs with this
        // layout already attached.
        setContentView(View.inflate(this, R.layout.activity_uting_prepare, null));
        super.onCreate(savedInstanceState);

        // Views must be looked up before initData, because initData attaches the adapter to
        // gridView.
        initView();

        initData();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gv_tel_prepare);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgCall = (ImageView) findViewById(R.id.img_call);
        imgBack.setOnClickListener(this);
        imgCall.setOnClickListener(this);
        llTelButtom = (LinearLayout) findViewById(R.id.ll_tel_prepare_Buttom);
        imgGuaDuan = (ImageView) findViewById(R.id.img_call_guaduan);
        imgGuaDuan.setOnClickListener(this);
        txtTelDate = (TextView) findViewById(R.id.txt_tel_pre_date);
        rlPopup = (RelativeLayout) findViewById(R.id.rl_center_popup);
        rlHangup = (RelativeLayout) findViewById(R.id.rl_tel_guaduan);
        llRefresh = (LinearLayout) findViewById(R.id.ll_refresh);
        llRefresh.setOnClickListener(this);
    }

    private void initData() {
        timer1 = new Timer();
        timer2 = new Timer();
        // Contacts chosen on the previous screen; a missing extra becomes an empty list so the
        // host can still be inserted.
        mChoose = (List<ContactUserInfo>) this.getIntent().getSerializableExtra("choose");
        if (mChoose == null) {
            mChoose = new ArrayList<ContactUserInfo>();
        }
        // Registration is undone in onDestroy; until then setUtingAdjust and setUtingMeetAdjust
        // receive pushed state.
        EventBus.getDefault().register(this);
        // The host entry is built from the logged-in user with callstate 1 and speakstate 0 and
        // always goes to index 0.
        ContactUserInfo conUser = new ContactUserInfo();
        conUser.setId(AppLoader.getInstance().mUserInfo.getUser_id());
        conUser.setName(AppLoader.getInstance().mUserInfo.getTrue_name());
        conUser.setAvatar(AppLoader.getInstance().mUserInfo.getHead_img());
        conUser.setMobile_phone(AppLoader.getInstance().mUserInfo.getMobile_phone());
        conUser.setCallstate(1);
        conUser.setSpeakstate(0);
        mChoose.add(0, conUser);
        if (getIntent().getExtras() != null) {
            conEntity = (ConferenceEntity) getIntent().getExtras().getSerializable("joinBean");
            if (conEntity != null) {
                // Writes the id without an exponent whatever form it arrives in, e.g. 1.5E+10
                // becomes 15000000000, so it can be sent as a plain digit string.
                BigDecimal bd1 = new BigDecimal(conEntity.getConferenceid());
                conferenceid = bd1.toPlainString();
                // Both queries are asynchronous; the true flag makes the member query add the
                // conference's existing participants to mChoose rather than only refresh states.
                getCurrentConferenceData(conferenceid, true);
                setControlData(conferenceid);
            }
        }
        winPopup = new PopupWindowUtil(this);
        // 去重复
        List<ContactUserInfo> contactUserInfos = new ArrayList<ContactUserInfo>();
        // Keeps the first entry seen for each mobile phone, so the host at index 0 wins over any
        // chosen contact with the same number. For H, A, H, B the result is H, A, B.
        boolean isbo = true;
        for (int i = 0; i < mChoose.size(); i++) {
            isbo = true;
            for (int j = 0; j < contactUserInfos.size(); j++) {
                if (contactUserInfos.get(j).getMobile_phone().equals(mChoose.get(i).getMobile_phone())) {
                    isbo = false;
                }
            }
            if (isbo) {
                contactUserInfos.add(mChoose.get(i));
            }
        }
        mChoose = contactUserInfos;
        // Adds the blank add tile only below 20 entries, so a full list has no tile and its last
        // cell is a real contact.
        if (mChoose.size() < 20)
            mChoose.add(new ContactUserInfo());
        cEAdapter = new PrepareUtingAdapter(mChoose, this);
        gridView.setAdapter(cEAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The last cell is either the blank add tile or, when the list is full, a real
                // contact; a non-null name tells them apart.
                if (position == mChoose.size() - 1) {
                    if (mChoose.get(position) != null && mChoose.get(position).getName() != null) {
                        initPopup(mChoose.get(position));
                    } else {
                        // Passes the picker only real participants: index 0 (host) and the
                        // trailing blank tile are removed from a copy, leaving mChoose unchanged.
                        mContactList = new ArrayList<ContactUserInfo>();
                        mContactList.addAll(mChoose);
                        mContactList.remove(mContactList.size() - 1);
                        mContactList.remove(0);
                        Intent intent = new Intent();
                        intent.setClass(UtingPrepareActivity.this, MailListActivity.class);
                        intent.putExtra("executer_type", 1);
                        // 19 leaves one of the 20 slots for the host at index 0; the picker result
                        // comes back in onActivityResult with request code 10.
                        intent.putExtra("tel_limit", 19);
                        intent.putExtra("choose_list", (java.io.Serializable) mContactList);
                        startActivityForResult(intent, 10);
                    }
                } else {
                    initPopup(mChoose.get(position));
                }
            }
        });
    }

    private void initPopup(final ContactUserInfo contInfo) {
        // Remembered for the delete flow: message 92 opens a confirmation, and cases 6002 and 93
        // remove this entry.
        currentUser = contInfo;
        View view = View.inflate(this, R.layout.tel_details_popup, null);
        // Any popup still showing is dismissed before a new one replaces popupUtils, since only
        // the newest instance is kept.
        if (popupUtils != null && popupUtils.shared_popupWindow != null && popupUtils.shared_popupWindow.isShowing()) {
            popupUtils.dismissProgressDialog();
        }
        popupUtils = new PopupWindowUtils(this, view, rlPopup);
        popupUtils.sharedWindowCenter();
        TextView tvSelectName = (TextView) view.findViewById(R.id.tv_selected_name);
        TextView tvGag = (TextView) view.findViewById(R.id.tv_tel_gag);
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_tel_delete);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_selected_name);
        RelativeLayout rlGag = (RelativeLayout) view.findViewById(R.id.rl_tel_gag);
        RelativeLayout rlDelete = (RelativeLayout) view.findViewById(R.id.rl_tel_delete);
        tvSelectName.setText("已选中: " + contInfo.getName());
        // The state-change row is shown only once a conference id exists, because every action it
        // sends needs that id.
        if (conferenceid != null && !conferenceid.isEmpty()) {
            rlGag.setVisibility(View.VISIBLE);
        } else {
            rlGag.setVisibility(View.GONE);
        }
        // Label chosen from speakstate 2 or 1; a callstate of 2 or 3 then overrides it with the
        // redial label, matching the order of the click handler below.
        if (contInfo.getSpeakstate() == 2) {
            tvGag.setText("取消禁言");
        } else if (contInfo.getSpeakstate() == 1) {
            tvGag.setText("禁言");
        }
        if (contInfo.getCallstate() == 3 || contInfo.getCallstate() == 2) {
            tvGag.setText("重新拨打");
        }
        rlGag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupUtils.shared_popupWindow.dismiss();
                // Same precedence as the labels: callstate 2 or 3 sends command "5", otherwise
                // speakstate 1 sends "2" and anything else sends "3". Example: callstate 1 with
                // speakstate 1 sends "2".
                if (contInfo.getCallstate() == 2 || contInfo.getCallstate() == 3) {
                    setConferenceData(conferenceid, "5", contInfo.getMobile_phone(), contInfo.getName());
                } else if (contInfo.getSpeakstate() == 1) {
                    setConferenceData(conferenceid, "2", contInfo.getMobile_phone(), contInfo.getName());
                } else {
                    setConferenceData(conferenceid, "3", contInfo.getMobile_phone(), contInfo.getName());
                }
            }
        });
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is matched by mobile phone and cannot be removed; any other contact
                // gets the confirmation popup through message 92.
                if (!contInfo.getMobile_phone().equals(AppLoader.getInstance().getmUserInfo().getMobile_phone())) {
                    popupUtils.shared_popupWindow.dismiss();
                    Message msg = new Message();
                    msg.what = 92;
                    myHandler.sendMessage(msg);
                } else {
                    ToastUtils.show(UtingPrepareActivity.this,"不能删除主持人");
                }

            }
        });
    }

    public void startClick(){
        // The null check keeps a single task, so repeated calls from the three places that enter
        // the in-call state do not start extra counters.
        if (timerTask==null) {
            timerTask = new TimerTask() {
                // Seconds since the task started; it is read and incremented only inside the
                // UI-thread runnable.
                int cnt = 0;

                @Override
                public void run() {
                    UtingPrepareActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            txtTelDate.setText(getStringTime(cnt++));
                        }
                    });
                }
            };
            // First tick at once and then every 1000 ms, so the text starts at 00:00:00.
            timer1.schedule(timerTask, 0L, 1000L);
        }
    }

    /**
     * Splits a second count into hours, minutes and seconds. For 3725: hour 1, min 125/60 = 2,
     * second 5, giving "01:02:05". Hours are not capped at 24.
     */
    private String getStringTime(int cnt) {
        int hour = cnt / 3600;
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
    }

    /**
     * Every UI reaction to pushes and popups goes through here, on the main thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Merges a pushed participant list into mChoose by phone, copying callstate,
                    // speakstate and activetalker; phones not in mChoose are ignored and no
                    // entries are added.
                    jiguangConBean jgCon = (jiguangConBean) msg.obj;
                    for (int i = 0; i < jgCon.getPhonelist().size(); i++) {
                        for (int j = 0; j < mChoose.size(); j++) {
                            if (jgCon.getPhonelist().get(i).getPhone().equals(mChoose.get(j).getMobile_phone())) {
                                mChoose.get(j).setCallstate(jgCon.getPhonelist().get(i).getCallstate());
                                mChoose.get(j).setSpeakstate(jgCon.getPhonelist().get(i).getSpeakstate());
                                mChoose.get(j).setActivetalker(jgCon.getPhonelist().get(i).getActivetalker());
                            }
                        }
                    }
                    cEAdapter.notifyDataSetChanged();
                }
                break;
                case 1:
                    popupUtils.shared_popupWindow.dismiss();
                    // One server error text is replaced with a different message for the user;
                    // every other text is shown as received, and the screen always closes.
                    if (msg.obj.equals("连接服务器失败")) {
                        ToastUtils.show(UtingPrepareActivity.this, "此账户未开通");
                    } else {
                        ToastUtils.show(UtingPrepareActivity.this, msg.obj + "");
                    }
                    finish();
                    break;
                case 2: {
                    jiguangMeetBean jgMeet = (jiguangMeetBean) msg.obj;
                    // Conference state from a push: 1 switches to the in-call layout and starts
                    // the timer, 2 closes the screen.
                    switch (jgMeet.getConferencestate()) {
                        case 0:
                            if (popupUtils == null) {
                                return;
                            }

                            break;
                        case 1:
                            if (winPopup.popupWindow != null) {
                                winPopup.popupWindow.dismiss();
                            }
                            if (popupUtils != null && popupUtils.shared_popupWindow != null && popupUtils.shared_popupWindow.isShowing()) {
                                popupUtils.shared_popupWindow.dismiss();
                            }
                            llTelButtom.setVisibility(View.GONE);
                            rlHangup.setVisibility(View.VISIBLE);
                            startClick();
                            llRefresh.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            // Closes only when this activity is last in AppLoader's activity list,
                            // so a push does not finish it while another screen is on top.
                            if (AppLoader.getInstance().activities.get(AppLoader.getInstance().activities.size() - 1) instanceof UtingPrepareActivity) {
                                finish();
                            }
                            break;
                    }
                }
                break;
                case 6002:
                    // With 20 filled entries there is no blank tile; one is appended before the
                    // removal so the list ends with an add tile again. Example: 20 contacts become
                    // 21, then 20 with the tile last.
                    if (mChoose.size() >= 20) {
                        if (mChoose.get(mChoose.size() - 1).getMobile_phone() != null) {
                            mChoose.add(new ContactUserInfo());
                        }
                    }
                    mChoose.remove(currentUser);
                    cEAdapter.notifyDataSetChanged();
                    // The removal is local until a conference exists; afterwards command "6" is
                    // sent for the removed contact's phone and name.
                    if (conferenceid != null && !conferenceid.isEmpty()) {
                        setConferenceData(conferenceid, "6", currentUser.getMobile_phone(), currentUser.getName());
                    }
                    break;
                case 6007:
                    winPopup.dismiss();
                    break;
                case 93: {
                    // Removes the picked contact from the grid only; no request is sent here.
                    mChoose.remove(currentUser);
                    cEAdapter.notifyDataSetChanged();
                }
                break;
                case 92:
                    // Opens the delete confirmation, passing myHandler to the popup.
                    winPopup.show(UtingPrepareActivity.this, R.id.rl_center_popup, myHandler, "是否确定删除?", -1);
                break;
                case 94: {
                    if (winPopup.popupWindow != null) {
                        winPopup.popupWindow.dismiss();
                    }
                    cEAdapter.notifyDataSetChanged();
                }
                break;
                case 99:
                    finish();
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_call:
                String[] str;
                // Callee arrays leave out the host and, below 20 entries, the blank tile. Example:
                // host, A, B and tile give size 4 and arrays of length 2.
                if (mChoose.size() >= 20) {
                    str = new String[mChoose.size() - 1];
                } else {
                    str = new String[mChoose.size() - 2];
                }
                String[] strName;
                if (mChoose.size() >= 20) {
                    strName = new String[mChoose.size() - 1];
                } else {
                    strName = new String[mChoose.size() - 2];
                }
                for (int i = 0; i < mChoose.size(); i++) {
                    if (mChoose.get(i).getMobile_phone() != null) {
                        if (!AppLoader.getInstance().mUserInfo.getMobile_phone().equals(mChoose.get(i).getMobile_phone())) {
                            // Writes at i - 1 because the host at index 0 is the only entry
                            // skipped by the phone check, so index 1 maps to slot 0.
                            str[i - 1] = mChoose.get(i).getMobile_phone();
                            strName[i - 1] = mChoose.get(i).getName();
                        }
                    }
                }
                setUtingBoda(str, strName);
                break;
            case R.id.img_call_guaduan:
                clear();
                break;
            case R.id.ll_refresh:
                // Manual refresh: re-reads members and states without adding new participants,
                // then checks the conference state.
                getCurrentConferenceData(conferenceid, false);
                setControlData(conferenceid);
                break;
        }
    }

    /**
     * Runs on the main thread but still posts to myHandler, so the merge happens in a later
     * message after the current event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUtingAdjust(jiguangConBean jiguangEny) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = jiguangEny;
        myHandler.sendMessage(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUtingMeetAdjust(jiguangMeetBean jiguangMeetEny) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = jiguangMeetEny;
        myHandler.sendMessage(msg);
    }

    private void setUtingBoda(final String[] strCall, final String[] strName) {
        HttpUtils httpUtils = new HttpUtils();
        String calls = "";
        String callName = "";
        try {
            // Joins callees with commas and none after the last, e.g. ["a","b"] gives "a,b"; empty
            // arrays give empty strings.
            for (int i = 0; i < strCall.length; i++) {
                if (strCall.length - 1 == i) {
                    calls += strCall[i];
                    callName += strName[i];
                } else {
                    calls += strCall[i] + ",";
                    callName += strName[i] + ",";
                }
            }
            String url = UrlUtils.getUtingUrl("create_conference");
            // The auth key is an MD5 of userId, current time and a fixed suffix joined by "|";
            // every request in this class builds it the same way.
            String md5Key = MD5.md5(info.getUser_id() + "|" + DateUtil.getCurrentTime() + "|AUTH_SALT_PLACEHOLDER").toString();
            RequestParams param = new RequestParams();
            param.addQueryStringParameter("userId", info.getUser_id());
            param.addQueryStringParameter("authKey", md5Key);
            param.addQueryStringParameter("version", AppUtils.getVersionName(this));
            param.addQueryStringParameter("plat", "android");
            param.addQueryStringParameter("module", Build.MODEL);
            param.addQueryStringParameter("meetname", info.getTrue_name());
            param.addQueryStringParameter("meetcall", info.getMobile_phone());
            param.addQueryStringParameter("meetphone", calls);
            param.addQueryStringParameter("phoneaddress", callName);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("setUtingBoda", responseInfo.result.toString());
                    // Backslashes are removed from the raw reply before Gson parses it into
                    // UtingPrepareBean.
                    String jpStr = StringUtils.remove(responseInfo.result, "\\");
                    UtingPrepareBean utingBean = new Gson().fromJson(jpStr, UtingPrepareBean.class);
                    if (utingBean.getStatus().equals("SUCCESS")) {
                        // Saving the returned id ends the preparation stage: later popups show the
                        // state row, and removals and additions are sent to the server.
                        conferenceid = utingBean.getData().getConferenceid();
                        llTelButtom.setVisibility(View.GONE);
                        rlHangup.setVisibility(View.VISIBLE);
                        startClick();
                        llRefresh.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.show(UtingPrepareActivity.this, utingBean.getMessage());
                        MobclickAgent.onEvent(UtingPrepareActivity.this, "UtingPrepareActivity----setUtingBoda----" + utingBean.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.show(UtingPrepareActivity.this, R.string.request_failed);
                    MobclickAgent.onEvent(UtingPrepareActivity.this, "UtingPrepareActivity----setUtingBoda----" + error.getMessage() + "----" + msg);
                }
            });
        } catch (Exception e) {
            ToastUtils.show(this, "参数传递错误");
        }
    }

    /**
     * Sends one control command for the conference; phoneids and names are added only when
     * non-empty, so an empty phone string sends just the command.
     */
    private void setConferenceData(final String conferenceid, final String commandno, final String phoneid, final String phoneName) {
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUtingUrl("conference_control");
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("userId", info.getUser_id());
        String md5Key = MD5.md5(info.getUser_id() + "|" + DateUtil.getCurrentTime() + "|AUTH_SALT_PLACEHOLDER").toString();
        param.addQueryStringParameter("authKey", md5Key);
        param.addQueryStringParameter("version", AppUtils.getVersionName(this));
        param.addQueryStringParameter("plat", "android");
        param.addQueryStringParameter("module", Build.MODEL);
        param.addQueryStringParameter("conferenceid", conferenceid);
        param.addQueryStringParameter("commandno", commandno);
        if (phoneid != null && !phoneid.equals("")) {
            param.addQueryStringParameter("phoneids", phoneid);
        }
        if (phoneName != null && !phoneName.equals("")) {
            param.addQueryStringParameter("names", phoneName);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // fastjson parses the reply and turns it back into a string before Gson maps it to
                // GDUtingBean.
                String jpStr = JSON.parse(responseInfo.result).toString();
                GDUtingBean utingBean = new Gson().fromJson(jpStr, GDUtingBean.class);
                if (utingBean.getStatus().equals("SUCCESS")) {
                    Log.e("setConferenceData", responseInfo.result);
                    // Command "9" comes from clear() and closes the screen on success; on a
                    // failure status it closes too, after the message below.
                    if (commandno.equals("9")) {
                        finish();
                    } else if (commandno.equals("2")) {
                        // After "2" succeeds, matching participants get speakstate 2 locally; "3"
                        // sets speakstate 1. This matches the labels in initPopup.
                        for (int i = 0; i < mChoose.size(); i++) {
                            if (mChoose.get(i).getMobile_phone() != null) {
                                if (mChoose.get(i).getMobile_phone().equals(phoneid)) {
                                    mChoose.get(i).setSpeakstate(2);
                                }
                            }
                        }
                        cEAdapter.notifyDataSetChanged();
                    } else if (commandno.equals("3")) {
                        for (int i = 0; i < mChoose.size(); i++) {
                            if (mChoose.get(i).getMobile_phone() != null) {
                                if (mChoose.get(i).getMobile_phone().equals(phoneid)) {
                                    mChoose.get(i).setSpeakstate(1);
                                }
                            }
                        }
                        cEAdapter.notifyDataSetChanged();
                    }
                    // Every successful command is followed by a fresh member and state query, so
                    // the server's view replaces the local guess.
                    getCurrentConferenceData(conferenceid, false);
                    setControlData(conferenceid);
                } else {
                    if (commandno.equals("9")) {
                        finish();
                    }
                    ToastUtils.show(UtingPrepareActivity.this, utingBean.getMessage());
                    MobclickAgent.onEvent(UtingPrepareActivity.this, "UtingPrepareActivity----setConferenceData----" + utingBean.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(UtingPrepareActivity.this, R.string.request_failed);
                MobclickAgent.onEvent(UtingPrepareActivity.this, "UtingPrepareActivity----setConferenceData----" + error.getMessage() + "----" + msg);
            }
        });
    }

    private void getCurrentConferenceData(final String conferenceid, final boolean isIntent) {
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUtingUrl("query_current_conference_state");
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("userId", info.getUser_id());
        String md5Key = MD5.md5(info.getUser_id() + "|" + DateUtil.getCurrentTime() + "|AUTH_SALT_PLACEHOLDER").toString();
        param.addQueryStringParameter("authKey", md5Key);
        param.addQueryStringParameter("version", AppUtils.getVersionName(this));
        param.addQueryStringParameter("plat", "android");
        param.addQueryStringParameter("module", Build.MODEL);
        param.addQueryStringParameter("conferenceid", conferenceid);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Map<String, Object> resultmap = new HashMap<String, Object>();
                Gson gson = new Gson();
                // The reply is first read as a generic map to check "status"; "data" is then
                // converted again into RefreshBean.RefreshEny.
                Map<String, Object> resultmap1 = gson.fromJson(responseInfo.result, resultmap.getClass());
                if (resultmap1.get("status").equals("SUCCESS")) {
                    RefreshBean.RefreshEny meetEny = new Gson().fromJson(JSON.parse(resultmap1.get("data").toString()).toString(), RefreshBean.RefreshEny.class);
                    if (isIntent) {
                        sqlDao = new SqlDAO(UtingPrepareActivity.this);
                        // The blank tile is removed before appending so it can be put back last;
                        // if data is empty the list stays as it is.
                        if (meetEny.getData().size() > 0) {
                            mChoose.remove(mChoose.size() - 1);
                        }
                        boolean isboPhone = true;
                        for (int j = 0; j < meetEny.getData().size(); j++) {
                            isboPhone = true;
                            for (int i = 0; i < mChoose.size(); i++) {
                                // Participants already in mChoose by phone are skipped. This
                                // compares every entry's phone, so it runs before the tile is
                                // added again below.
                                if (mChoose.get(i).getMobile_phone().equals(meetEny.getData().get(j).getPhone())) {
                                    isboPhone = false;
                                }
                            }
                            if (isboPhone) {
                                if (!meetEny.getData().get(j).getPhone().equals(AppLoader.getInstance().getmUserInfo().getMobile_phone())) {
                                    // Only server participants found by phone in the local
                                    // contacts table are added; others and the user's own number
                                    // are left out of the grid.
                                    ContactsBean conBean = sqlDao.getContactsByPhone(meetEny.getData().get(j).getPhone());
                                    if (conBean != null) {
                                        ContactUserInfo conUser = new ContactUserInfo();
                                        conUser.setId(conBean.getCid());
                                        conUser.setAvatar(conBean.getAvatar());
                                        conUser.setName(conBean.getName());
                                        conUser.setNick_name(conBean.getNick_name());
                                        conUser.setMobile_phone(meetEny.getData().get(j).getPhone());

                                        conUser.setPhonetype(meetEny.getData().get(j).getPhonetype());
                                        conUser.setActivetalker(meetEny.getData().get(j).getActivetalker());
                                        conUser.setCallstate(meetEny.getData().get(j).getCallstate());
                                        conUser.setSpeakstate(meetEny.getData().get(j).getSpeakstate());
                                        mChoose.add(conUser);
                                    }
                                }
                            }
                        }
                        // The add tile returns only while the list holds fewer than 20 entries, as
                        // in initData.
                        if (mChoose.size() < 20)
                            mChoose.add(new ContactUserInfo());
                    } else {
                        // Refresh mode never adds or removes entries; it copies phonetype,
                        // activetalker, callstate and speakstate onto entries with a matching
                        // phone, skipping the blank tile.
                        for (int i = 0; i < mChoose.size(); i++) {
                            for (int j = 0; j < meetEny.getData().size(); j++) {
                                if (mChoose.get(i).getMobile_phone()!=null) {
                                    if (mChoose.get(i).getMobile_phone().equals(meetEny.getData().get(j).getPhone())) {
                                        mChoose.get(i).setPhonetype(meetEny.getData().get(j).getPhonetype());
                                        mChoose.get(i).setActivetalker(meetEny.getData().get(j).getActivetalker());
                                        mChoose.get(i).setCallstate(meetEny.getData().get(j).getCallstate());
                                        mChoose.get(i).setSpeakstate(meetEny.getData().get(j).getSpeakstate());
                                    }
                                }
                            }
                            cEAdapter.notifyDataSetChanged();
                        }
                    }
                    cEAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(UtingPrepareActivity.this, resultmap1.get("message").toString());
                    MobclickAgent.onEvent(UtingPrepareActivity.this, "UtingPrepareActivity----getCurrentConferenceData----" + resultmap1.get("message").toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(UtingPrepareActivity.this, R.string.request_failed);
                MobclickAgent.onEvent(UtingPrepareActivity.this, "UtingPrepareActivity----getCurrentConferenceData----" + error.getMessage() + "----" + msg);
            }
        });
    }

    private void setControlData(final String conferenceid) {
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUtingUrl("get_conference_state");
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("userId", info.getUser_id());
        String md5Key = MD5.md5(info.getUser_id() + "|" + DateUtil.getCurrentTime() + "|AUTH_SALT_PLACEHOLDER").toString();
        param.addQueryStringParameter("authKey", md5Key);
        param.addQueryStringParameter("version", AppUtils.getVersionName(this));
        param.addQueryStringParameter("plat", "android");
        param.addQueryStringParameter("module", Build.MODEL);
        param.addQueryStringParameter("conferenceid", conferenceid);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                Map<String, Object> resultmap = new HashMap<String, Object>();
                Map<String, Object> resultmap1 = gson.fromJson(responseInfo.result, resultmap.getClass());
                // State 1 switches to the in-call layout as in handler case 2; state 2 closes at
                // once, without the activity-list check that case 2 applies.
                if (resultmap1.get("status").equals("SUCCESS")) {
                    MeetStateBean.MeetStateEntity meetEny = new Gson().fromJson(JSON.parse(resultmap1.get("data").toString()).toString(), MeetStateBean.MeetStateEntity.class);
                    switch (meetEny.getConferencestate()) {
                        case 1:
                            if (winPopup.popupWindow != null) {
                                winPopup.popupWindow.dismiss();
                            }
                            if (popupUtils != null && popupUtils.shared_popupWindow != null && popupUtils.shared_popupWindow.isShowing()) {
                                popupUtils.shared_popupWindow.dismiss();
                            }
                            llTelButtom.setVisibility(View.GONE);
                            rlHangup.setVisibility(View.VISIBLE);
                            startClick();
                            llRefresh.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            finish();
                            break;
                    }
                } else {
                    ToastUtils.show(UtingPrepareActivity.this, resultmap1.get("message").toString());
                    MobclickAgent.onEvent(UtingPrepareActivity.this, "UtingPrepareActivity----setControlData----" + resultmap1.get("message").toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(UtingPrepareActivity.this, R.string.request_failed);
                MobclickAgent.onEvent(UtingPrepareActivity.this, "UtingPrepareActivity----setControlData----" + error.getMessage() + "----" + msg);
            }
        });
    }

    /**
     * Switches to the in-call bar and covers the screen with a dialing popup whose hang-up runs
     * clear() and whose refresh runs setControlData.
     */
    private void callLoading() {
        llTelButtom.setVisibility(View.GONE);
        rlHangup.setVisibility(View.VISIBLE);
        View view = View.inflate(this, R.layout.tel_popup_dialing_hint, null);
        if (popupUtils != null && popupUtils.shared_popupWindow != null && popupUtils.shared_popupWindow.isShowing()) {
            popupUtils.dismissProgressDialog();
        }
        popupUtils = new PopupWindowUtils(this, view, rlPopup);
        popupUtils.sharedWindowAll();
        // These locals shadow the fields of the same name, so the screen's own refresh button and
        // back icon are not touched.
        LinearLayout llRefresh = (LinearLayout) view.findViewById(R.id.ll_popup_refresh);
        ImageView imgBack = (ImageView) view.findViewById(R.id.img_call_popup_guaduan);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControlData(conferenceid);
            }
        });
    }

    /**
     * Collects every listed phone, host included, for command "9". Example: host H, A, B and tile
     * give length 3 and calls "H,A,B"; the comma is left out at the end of the array or before an
     * entry without a phone.
     */
    private void clear() {
        String calls = "";
        String callName = "";
        String[] str;
        // A full list of 20 has no tile, so all entries are read; otherwise the trailing tile is
        // left out.
        if (mChoose.size() >= 20) {
            str = new String[mChoose.size()];
        } else {
            str = new String[mChoose.size() - 1];
        }
        for (int i = 0; i < str.length; i++) {
            if (mChoose.get(i).getMobile_phone() != null) {
                if (str.length - 1 == i || mChoose.get(i + 1).getMobile_phone() == null) {
                    calls += mChoose.get(i).getMobile_phone();
                    callName += mChoose.get(i).getName();
                } else {
                    calls += mChoose.get(i).getMobile_phone() + ",";
                    callName += mChoose.get(i).getName() + ",";
                }
            }
        }
        setConferenceData(conferenceid, "9", calls, callName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker started from the add tile with code 10 and a RESULT_OK result.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            List<ContactUserInfo> conList = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
            if (conList != null) {
                List<ContactUserInfo> cons = new ArrayList<ContactUserInfo>();
                boolean bo;
                for (int i = 0; i < conList.size(); i++) {
                    bo = false;
                    for (int j = 0; j < mChoose.size(); j++) {
                        // Contacts already in mChoose are filtered by id, not by phone, unlike the
                        // phone-based checks elsewhere.
                        if (conList.get(i).getId().equals(mChoose.get(j).getId())) {
                            bo = true;
                        }
                    }
                    if (!bo) {
                        // New contacts get callstate 0 during a running conference and callstate 1
                        // before one exists, each with speakstate 0.
                        if (conferenceid != null && !conferenceid.isEmpty()) {
                            conList.get(i).setCallstate(0);
                            conList.get(i).setSpeakstate(0);
                        } else {
                            conList.get(i).setCallstate(1);
                            conList.get(i).setSpeakstate(0);
                        }
                        cons.add(conList.get(i));
                    }
                }
                JSONArray.toJSONString(cons);
                // Removes the trailing tile before appending the new contacts, then adds it back
                // only while the list holds fewer than 20 entries.
                mChoose.remove(mChoose.size() - 1);
                mChoose.addAll(cons);
                if (mChoose.size() < 20)
                    mChoose.add(new ContactUserInfo());
                String strsPhone = "";
                String strsName = "";
                // Joins new phones and names with commas for command "5". Example: two new
                // contacts P and Q give "P,Q".
                for (int z = 0; z < cons.size(); z++) {
                    if (z == cons.size() - 1) {
                        strsPhone += cons.get(z).getMobile_phone();
                        strsName += cons.get(z).getName();
                    } else {
                        strsPhone += cons.get(z).getMobile_phone() + ",";
                        strsName += cons.get(z).getName() + ",";
                    }
                }
                // Before a conference exists new contacts are only added locally and get called
                // when the conference is created.
                if (conferenceid != null && !conferenceid.isEmpty()) {
                    setConferenceData(conferenceid, "5", strsPhone, strsName);
                }
                cEAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so a destroyed activity receives no more pushes;
        // both timers are cancelled after it.
        EventBus.getDefault().unregister(this);
        timer1.cancel();
        timer2.cancel();
        if (popupUtils != null && popupUtils.shared_popupWindow != null && popupUtils.shared_popupWindow.isShowing()) {
            popupUtils.dismissProgressDialog();
        }
    }
}
