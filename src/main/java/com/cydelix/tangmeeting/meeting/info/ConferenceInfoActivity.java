/*
 * Shows the title, host, host and attendee passcodes and time of a meeting passed in the intent
 * under "meetingInfo", hiding each row whose data is empty or barred by the command-line options.
 * onCreate stores that object before building the views, because initView reads it both to fill
 * the rows and, through the copy button, to assemble a text summary for the clipboard. EventBus
 * messages on the main thread either show the end-meeting dialog or close the screen, and
 * onDestroy unregisters the subscriber.
 */
package com.cydelix.tangmeeting.meeting.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.SystemUtils;
import com.cydelix.tangmeeting.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议信息页面
 *
 */
public class ConferenceInfoActivity extends BaseToolbarActivity {

    private TextView mTitle,mConfTime,mHostPwd,mAttendeePwd,mConfHost;
    private AppBar appBar;
    private View copyInfoBtn;
    /**
     * Meeting data from the intent. It may be null, in which case every row keeps its layout
     * defaults and the copy button does nothing.
     */
    private MeetingInfoResp meetingInfoData;
    /**
     * Kept as a field because its visibility later tells the copy button whether to include the
     * time.
     */
    private LinearLayout timeLayout;
    @Override
    protected int getContentLayoutID() {
        return R.layout.gnet_layout_confer_info;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be read before initViewsAndEvents, since initView reads this field.
        meetingInfoData = (MeetingInfoResp) getIntent().getSerializableExtra("meetingInfo");
        initViewsAndEvents();
    }

    private void initView() {
        appBar = (AppBar) findViewById(R.id.gnet_confer_info_toolbar);
        appBar.setAppBarActionListener(new AppBar.AppBarActionListener() {

            @Override
            public void onUpButtonClicked() {
                finish();
            }

        });
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.conference_info_title);
        LinearLayout hostNameLayout = (LinearLayout) findViewById(R.id.conference_info_host_name);
        timeLayout = (LinearLayout) findViewById(R.id.conference_info_time);
        LinearLayout pwdLayout = (LinearLayout) findViewById(R.id.conference_info_host_pwd);
        LinearLayout attendeePwdLayout = (LinearLayout) findViewById(R.id.conference_info_attendee_pwd);
        // The title row holds its text at child 0. The other rows hold their value at child 1.
        mTitle = (TextView) titleLayout.getChildAt(0);
        mConfHost = (TextView) hostNameLayout.getChildAt(1);
        mConfTime = (TextView) timeLayout.getChildAt(1);
        mHostPwd = (TextView) pwdLayout.getChildAt(1);
        mAttendeePwd = (TextView) attendeePwdLayout.getChildAt(1);
        copyInfoBtn = findViewById(R.id.gnet_btn_copy_meeting_info);
        if (meetingInfoData != null) {
            if (TextUtils.isEmpty(meetingInfoData.getConferenceTitle())) {
                titleLayout.setVisibility(View.GONE);
            } else {
                mTitle.setText(meetingInfoData.getConferenceTitle());
            }
            if (TextUtils.isEmpty(meetingInfoData.getConfHostName())) {
                hostNameLayout.setVisibility(View.GONE);
            } else {
                mConfHost.setText(getString(R.string.gnet_meeting_conf_info_host,meetingInfoData.getConfHostName()));
            }
            // The host passcode shows only for the user's own meeting, while the attendee passcode
            // below does not check that. Both rows are hidden when the command line hides
            // passcodes or the passcode is empty.
            if (TangSdkApp.getmCmdLine().isHidePCode() || !TangSdkApp.getmCmdLine().isMyConf() || TextUtils.isEmpty(meetingInfoData.getPcode1())){
                pwdLayout.setVisibility(View.GONE);
            } else {
                mHostPwd.setText(getString(R.string.gnet_meeting_conf_info_host_pwd,meetingInfoData.getPcode1()));
            }
            if (TangSdkApp.getmCmdLine().isHidePCode() || TextUtils.isEmpty(meetingInfoData.getPcode2())) {
                attendeePwdLayout.setVisibility(View.GONE);
            } else {
                mAttendeePwd.setText(getString(R.string.gnet_meeting_conf_info_attendee,meetingInfoData.getPcode2()));
            }
            // Both timestamps must be positive. If either is zero or negative, the time row is
            // hidden.
            if (meetingInfoData.getMeetingStartTimeUnix() > 0 && meetingInfoData.getMeetingEndTimeUnix() > 0) {
                String time = Util.getMeetingTimeString(this, meetingInfoData.getMeetingStartTimeUnix(), meetingInfoData.getMeetingEndTimeUnix());
                mConfTime.setText(getString(R.string.gnet_meeting_conf_info_time,time));
            } else {
                timeLayout.setVisibility(View.GONE);
            }
        }
        copyInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is copied when meetingInfoData is null, as in initView. Lines are joined
                // with "\n", so the text starts with a newline when there is no title.
                if (meetingInfoData == null) {
                    return;
                }
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(meetingInfoData.getConferenceTitle())) {
                    sb.append(getString(R.string.gnet_meeting_conf_info_theme) + meetingInfoData.getConferenceTitle());
                }
                // Reuses the row's visibility from initView, so the time is copied only when both
                // timestamps were positive.
                if (timeLayout.getVisibility() == View.VISIBLE) {
                    sb.append("\n");
                    String time = Util.getMeetingTimeString(ConferenceInfoActivity.this, meetingInfoData.getMeetingStartTimeUnix(), meetingInfoData.getMeetingEndTimeUnix());
                    sb.append(getString(R.string.gnet_meeting_conf_info_copy_time,time));
                }
                // Only the attendee passcode is ever copied, never the host passcode.
                if (!TangSdkApp.getmCmdLine().isHidePCode() && !TextUtils.isEmpty(meetingInfoData.getPcode2())) {
                    sb.append("\n");
                    sb.append(getString(R.string.gnet_meeting_conf_info_copy_pwd,meetingInfoData.getPcode2()));
                }
                if (!TextUtils.isEmpty(meetingInfoData.getConferenceJoinUrl())) {
                    sb.append("\n");
                    sb.append(getString(R.string.gnet_meeting_conf_info_join_url)).append(meetingInfoData.getConferenceJoinUrl());
                }
                // The toast is shown after every copy, even when the text is empty.
                SystemUtils.copyText(ConferenceInfoActivity.this,sb.toString());
                AlertManager.getInstance().showToast(getString(R.string.gnet_meeting_conf_info_copied));
            }
        });
    }

    private void initEvents() {

    }
    /**
     * Shows the end-meeting dialog with the event's message. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent event) {
        if (event != null) {
            EndMeetingDialog.getInstance().showDialog(this,event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMeeting(FinishMeetingEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true to the base class for this EventBus hook; onDestroy unregisters this
     * subscriber.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this screen from ActivityManager only when it is really closing, so a pause
        // caused by another screen on top keeps it listed.
        if (isFinishing()) {
            ActivityManager.getInstance().removeActivity(this);
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
