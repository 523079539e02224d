/*
 * Shows the chat screen's UI: the message list, the floating date line, the input bar with the
 * smiley panel, and a registration tip. The owning activity injects the presenter through
 * setPresenter. The fragment asks the presenter for pages of LIMIT messages and receives the
 * results back through the ChatContract.View callbacks. EventBus events change whether chatting is
 * allowed or close the page when the chat partner leaves. The allowChat and accountApplyTipClosed
 * flags come from the activity intent.
 */
package com.cydelix.tangmeeting.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.BaseFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.db.bean.BeanChatMessage;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.chat.widget.CommonDateLineText;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.rxbus.event.AccountApplyTipCloseEvent;
import com.cydelix.tangmeeting.rxbus.event.BigConfEvent;
import com.cydelix.tangmeeting.rxbus.event.UserRemovedEvent;
import com.cydelix.tangmeeting.rxbus.event.UserRoleEvent;
import com.cydelix.tangmeeting.survey.AccountApplyActivity;
import com.cydelix.tangmeeting.survey.SurveyService;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.SharedUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends BaseFragment implements ChatContract.View, OnMessageSendListener {
    /**
     * Page size for both the first load and each pull-to-refresh load of older messages.
     */
    public static final int LIMIT = 10;
    private View mView = null;
    private ChatListAdapter mAdapter = null;
    private LinearLayoutManager mListViewLayoutManager = null;
    private ChatContract.Presenter mPresenter;
    private CommonDateLineText dateLineBar;
    /**
     * Date currently shown in the floating date bar, kept so the text is only reset when the date
     * of the top visible item changes.
     */
    private String mTopDateString;
    private ChatActionBar chat_action_bar;
    private RecyclerView chat_room_list_view;
    private SwipeRefreshLayout swipeRefreshLayout;

    View chatBottomArea;
    private EditText chatEt;
    private Button chatSmileyBtn;
    private Button commonSendBtn;
    FrameLayout bottomLayout;
    SmileyPanel smileyPanel;

    /**
     * Initial permission to send, taken from the intent and defaulting to true; setAllowChatStatus
     * can still override it.
     */
    private boolean allowChat;
    private boolean accountApplyTipClosed;

    /**
     * 注册提示
     */
    private LinearLayout registTipView;
    private View registeTipCloseBtn;

    private AppBar mAppBar;

    public static ChatFragment newInstance() {
        Bundle arguments = new Bundle();

        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is kept across onCreateView calls, so views, listeners and the EventBus
        // registration are set up only once. The first page is requested on every call.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.gnet_fragment_chat, container, false);
            getViews();
            setListeners();
            setViewsValue();
            EventBus.getDefault().register(this);
        }

        mPresenter.initPage(0, LIMIT);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Runs from onCreate, so the inflater and the intent flags are ready before onCreateView
        // uses them.
        mInflater = getActivity().getLayoutInflater();
        allowChat = getActivity().getIntent().getBooleanExtra("allowChat", true);
        accountApplyTipClosed = getActivity().getIntent().getBooleanExtra("accountApplyTipClosed", false);
    }

    @Override
    protected void getViews() {
        mAppBar = (AppBar) mView.findViewById(R.id.id_chat_appbar);
        dateLineBar = (CommonDateLineText) mView.findViewById(R.id.common_time_line_view);
        chat_action_bar = (ChatActionBar) mView.findViewById(R.id.chat_action_bar);
        chat_action_bar.setActivity(getActivity());
        chat_room_list_view = (RecyclerView) mView.findViewById(R.id.chat_room_list_view);

        chatBottomArea = mView.findViewById(R.id.gnet_common_bottom_bar);
        bottomLayout = (FrameLayout) mView.findViewById(R.id.chat_bottom_panel);
        smileyPanel = (SmileyPanel) mView.findViewById(R.id.chat_smiley_panel);

        bottomLayout.setVisibility(View.GONE);
        // 初始化表情选择组件实例
        chat_action_bar.setSmileyPanel(smileyPanel);
        chat_action_bar.setBottomLayout(bottomLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.id_chat_srl);

        chatEt = (EditText) mView.findViewById(R.id.chat_text_tv);
        chatSmileyBtn = (Button) mView.findViewById(R.id.chat_smiley_btn);
        commonSendBtn = (Button) mView.findViewById(R.id.common_send_btn);

        registeTipCloseBtn = mView.findViewById(R.id.gnet_chat_registe_tip_close);
        registTipView = (LinearLayout) mView.findViewById(R.id.gnet_chat_registe_tip);
        // The tip layout's first child must be a TextView holding the tip text.
        TextView textView = (TextView) registTipView.getChildAt(0);
        textView.setText(R.string.gnet_chat_regist_tip);

        checkShowRegistTip();
    }

    @Override
    protected void setViewsValue() {

        chat_room_list_view.setHasFixedSize(true);
        mListViewLayoutManager = new LinearLayoutManager(getActivity());
        mListViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chat_room_list_view.setLayoutManager(mListViewLayoutManager);
        mAdapter = new ChatListAdapter(getActivity());
        chat_room_list_view.setAdapter(mAdapter);
        chat_action_bar.initListener(this);

        // setAllowChatStatus reads mPresenter.getUserId(), so the presenter must be injected
        // before the view is created.
        setAllowChatStatus(allowChat);
    }

    @Override
    protected void setListeners() {
        chat_room_list_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the floating date in step with whichever message is at the top while the
                // user scrolls.
                int position = mListViewLayoutManager.findFirstVisibleItemPosition();
                updateFirstItemTime(position);

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The current item count is used as the offset for the next page of older
                // messages. For example, with 25 items shown it asks for 10 more starting at
                // offset 25.
                mPresenter.loadMore(mAdapter.getItemCount(), LIMIT);
            }
        });

        registeTipCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the tip here and posts an event so other screens can record that it was
                // closed.
                registTipView.setVisibility(View.GONE);
                EventBus.getDefault().post(new AccountApplyTipCloseEvent());
            }
        });

        registTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AccountApplyActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setPresenter(@NonNull ChatContract.Presenter presenter) {
        mPresenter = CommonUtil.checkNotNull(presenter);
    }

    @Override
    protected int getMode() {
        return 3;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setTitle(String title) {
        mAppBar.setTitle(title);
    }

    @Override
    public void clearSendEditBox() {
        // Clears the input field owned by the chat action bar.
        chat_action_bar.getChatMsgTV().setText("");
    }

    @Override
    public void initChatListView(List<BeanChatMessage> chatList) {
        mAdapter.initData(chatList);
        // Refreshes the date bar for the new data, marks the messages read and then jumps to the
        // last message of the loaded page.
        int position = mListViewLayoutManager.findFirstVisibleItemPosition();
        updateFirstItemTime(position);
        mPresenter.setReadFlag();
        chat_room_list_view.scrollToPosition(chatList.size() - 1);
    }

    @Override
    public void loadMoreChat(List<BeanChatMessage> chatList) {
        // Stops the pull-to-refresh spinner that was started by the swipe.
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMore(chatList);
        int position = mListViewLayoutManager.findFirstVisibleItemPosition();
        updateFirstItemTime(position);
        mPresenter.setReadFlag();
        // Scrolls to index chatList.size() - 1 of the whole adapter; for example, a page of 10
        // messages gives position 9.
        chat_room_list_view.scrollToPosition(chatList.size() - 1);
    }

    @Override
    public void appendChatListView(List<BeanChatMessage> chatList) {
        mAdapter.appendData(chatList);
        // The date bar is set from the item at position 0, not from the one currently on screen.
        updateFirstItemTime(0);
    }

    @Override
    public void appendChatListView(BeanChatMessage bean) {
        mAdapter.appendData(bean);
        // A single new message scrolls the list to the newest entry and marks it read.
        mListViewLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
        mPresenter.setReadFlag();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showQsDialog() {
        showDialog();
    }

    @Override
    public void cancelQsDialog() {
        cancelDialog();
    }

    @Override
    public void closeChatPageByUserLeave() {
        getActivity().finish();
    }

    /**
     * 发送文字消息
     *
     * @param msg String
     */
    @Override
    public void onMessageSend(String msg) {
        mPresenter.sendChatMessage(msg);
    }

    private void updateFirstItemTime(int firstVisiblePosition) {
        // A negative position, such as when the list is empty, hides the date bar; any valid
        // position shows it.
        if (firstVisiblePosition < 0) {
            dateLineBar.setVisibility(View.GONE);
        } else {
            if (dateLineBar.getVisibility() == View.GONE) {
                dateLineBar.setVisibility(View.VISIBLE);
            }
        }

        if (firstVisiblePosition < 0) {
            return;
        }

        BeanChatMessage item = (BeanChatMessage) mAdapter.getItemAtPosition(firstVisiblePosition);
        if (item != null) {
            String newDateStr = item.getMsgDate();
            // The bar text is only set when the date differs from the cached one, so the repeated
            // calls made while scrolling leave it untouched.
            if (mTopDateString == null || !mTopDateString.equals(newDateStr)) {
                mTopDateString = newDateStr;
                dateLineBar.setText(mTopDateString);
            }
        }
    }

    public void setAvatar(ImageView view, long userId, String name) {
        mPresenter.setAvatar(view, userId, name);
    }

    private void setChatAreaVisible(boolean visible) {
        if (chatBottomArea != null) {
            int i = visible ? View.VISIBLE : View.GONE;
            chatBottomArea.setVisibility(i);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allowChat(UserRoleEvent event) {
        if (event != null) {
            setAllowChatStatus(event.isAllowChat());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userRemove(UserRemovedEvent event) {
        if (event != null) {
			// Only the removal of the user this chat is with closes the page; other removals are
			// ignored.
			if (event.getUserId() == mPresenter.getUserId()) {
                closeChatPageByUserLeave();
				return;
			}
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bigConfChanged(BigConfEvent event) {
		// A user id of 0 disables sending. Otherwise the chat partner's role is looked up: when
		// the big-meeting menu is dismissed and the partner is not master, the page closes. While
		// the menu is open, a missing or master partner leads to setAllowChatStatus(false).
		long userId = mPresenter.getUserId();
		if (0 != userId) {
			CbTangUser user = MainBusiness.getInstance().getUserByID(userId);

            if (event.isDialogDismiss()) {
            //当大会菜单关闭的时候
                if (user != null && !user.isRoleMaster()) {
                    LogUtil.i("tangphone", "big conf changed, leave chat page, userId=" + userId);
                    getActivity().finish();
                }
            } else {
                if (user == null || user.isRoleMaster()) {
                    setAllowChatStatus(false);
                }
            }
        } else {
            setAllowChatStatus(false);
        }
    }

    /**
     * 根据用户权限关闭聊天功能
     */
    private void setAllowChatStatus(boolean allowChat) {
		// A chat partner with the master role overrides the argument to true, so sending stays
		// enabled with them whatever is passed in.
		long userId = mPresenter.getUserId();
		if (0 != userId) {
			CbTangUser user = MainBusiness.getInstance().getUserByID(userId);
			if (user != null && user.isRoleMaster()) {
				allowChat = true;
			}
		}
        if (allowChat) {
            // Enabling restores the send button colour and clears any hint left over from a
            // disabled state.
            commonSendBtn.setEnabled(true);
            commonSendBtn.setTextColor(getResources().getColor(R.color.gnet_black));
            chatSmileyBtn.setEnabled(true);
            chatEt.setEnabled(true);
            chatEt.setHint("");
        } else {
            commonSendBtn.setEnabled(false);
            commonSendBtn.setTextColor(Color.parseColor("#ff888888"));
            chatSmileyBtn.setEnabled(false);
            // Disabling discards any typed text, closes the smiley panel and replaces the hint
            // with the reason sending is blocked.
            chatEt.setText("");
            bottomLayout.setVisibility(View.GONE);
            chatEt.setEnabled(false);
            // The reason shown depends on the command line: the meeting-max notice when isMax is
            // set, otherwise a notice that the host forbade chat.
            if (TangSdkApp.getmCmdLine().isMax()) {
            	chatEt.setHint(getString(R.string.gnet_chat_forbidden_conf_max));
            } else {
            	chatEt.setHint(getString(R.string.gnet_chat_forbidden_by_host));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    private void checkShowRegistTip() {
        // Once the tip was closed, as passed in through the intent, it is never shown again on
        // this page.
        if (accountApplyTipClosed) {
            return;
        }

        // The tip is shown only to users who are not logged in and who have no stored
        // "hasAppliedAccount" flag. The flag defaults to false when it is absent.
        if (!SurveyService.isLogin() && !(Boolean) SharedUtils.get(getActivity(), "hasAppliedAccount", false)) {
            registTipView.setVisibility(View.VISIBLE);
        } else {
            registTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked again on every resume, so login or a flag stored while another screen was open,
        // such as AccountApplyActivity, hides the tip.
        checkShowRegistTip();
    }
}
