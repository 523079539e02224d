/*
 * Hosts the chat screen with one user. The activity attaches or reuses a ChatFragment in
 * content_frame, reads the target user id from the intent and wires a ChatPresenter to the
 * fragment. It subscribes to EventBus so that meeting-end and meeting-finish events show a dialog
 * or close the screen. It also clears any sticky new-message events when it opens, styles the
 * status bar from the current skin and registers itself with ActivityManager.
 */
package com.cydelix.tangmeeting.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.cydelix.core.immersion.ImmersionBar;
import com.cydelix.reference.skin.manager.base.SkinBaseActivity;
import com.cydelix.reference.skin.manager.loader.SkinManager;
import com.cydelix.reference.skin.manager.utils.SkinResourcesUtils;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends SkinBaseActivity {
    private ChatPresenter mPresenter = null;
	/**
	 * -1 means no user id was passed; setViewsValue only forwards non-negative ids to the
	 * presenter.
	 */
	private long mUserId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_invitation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Builds the fragment and presenter before the EventBus registration. The presenter must
        // exist before onNewIntent or later events can reach it.
        setViewsValue();
        EventBus.getDefault().register(this);
        // Sticky events stay cached in EventBus until removed; clearing them here drops pending
        // new-message notifications once the chat is opened.
        EventBus.getDefault().removeStickyEvent(NewMessageEvent.class);
        EventBus.getDefault().removeStickyEvent(NewAllMessageEvent.class);

        // The skin picks dark or light status-bar text. With dark text the status bar gets a 0.2
        // darkening alpha, and with light text it gets none.
        boolean isDarkFont = SkinResourcesUtils.getBoolean(R.bool.gnet_status_bar_dark_font);
        ImmersionBar.with(this).statusBarColorInt(SkinManager.getInstance().getColor(R.color.gnet_status_bar_color))
                .statusBarDarkFont(isDarkFont, isDarkFont ? 0.2f : 0.0f)
                .init();

        ActivityManager.getInstance().addActivity(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
		// A reused activity receives the new target here. A missing extra yields 0 here, whereas
		// setViewsValue uses -1 for the same case.
		mUserId = intent.getLongExtra("userId", 0);
        if (mPresenter != null && !mPresenter.setUserId(mUserId)) {
        }
    }

    protected void setViewsValue() {
        // After re-creation the fragment may already be attached to content_frame; it is reused so
        // that a second copy is not added.
        ChatFragment chatFragment =
                (ChatFragment) getFragmentManager().findFragmentById(R.id.content_frame);
        if (chatFragment == null) {
            // Create the fragment
            chatFragment = ChatFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getFragmentManager(), chatFragment, R.id.content_frame);
        }

        Intent intent = getIntent();
        if (intent != null) {
			mUserId = intent.getLongExtra("userId", -1);
        }

       // Create the presenter
        mPresenter = new ChatPresenter(chatFragment, this);
		// Only ids of 0 or more are passed on, so an intent without "userId" leaves the presenter
		// without a user.
		if (mUserId >= 0) {
			mPresenter.setUserId(mUserId);
		}
    }

    @Override
    public void onBackPressed() {
        // Closes only this screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent event) {
        if (event != null) {
            EndMeetingDialog.getInstance().showDialog(this, event.getMessage());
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
        // Matches the register call in onCreate so the destroyed activity gets no more events.
        EventBus.getDefault().unregister(this);
    }
}
