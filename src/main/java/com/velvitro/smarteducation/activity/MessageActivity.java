/*
 * Shows the current user's notifications of one message type, chosen by the intent's "type" extra,
 * as unread and read tabs with paging, search, delete, mark-all-read and clear-read actions. Views
 * are injected in onCreate, and onResume then loads page 1 of the selected tab. Every list request
 * and action callback reads the shared fields type, isRead and page, and a successful action
 * usually reloads page 1. Tapping a notification marks it read in the local chat store. Most types
 * are then checked with the server for viewing rights before their detail screen opens;
 * announcements open without a check.
 */
package com.velvitro.smarteducation.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.MsgAdapter;
import com.velvitro.smarteducation.bean.CanPermit;
import com.velvitro.smarteducation.bean.Notification;
import com.velvitro.smarteducation.bean.NotificationList;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.ChatProvider;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.logger.L;
import com.velvitro.smarteducation.util.KeyBoardUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
import com.velvitro.smarteducation.widget.ScrollButton;
import com.velvitro.smarteducation.widget.XListView;
import com.velvitro.smarteducation.widget.XListView.IXListViewListener;
import com.velvitro.smarteducation.widget.dialog.KXDialog;
import com.velvitro.smarteducation.widget.segmentControl.UnderlineSegmentControlView;
import com.velvitro.smarteducation.widget.segmentControl.onSegmentControlViewClickListener;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 消息盒子
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity implements OnItemClickListener,
        IXListViewListener {

    /**
     * Main message list; the item click, long click and load-more callbacks go through this
     * activity.
     */
    @ViewInject(R.id.my_msg)
    private XListView mMymsg;
    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyText;
    /**
     * Opens the bottom menu with the mark-all-read and clear-read actions.
     */
    @ViewInject(R.id.msg_clear)
    private ScrollButton mClearMsg;

    /**
     * Wraps the same list instance that getmsglist clears and refills, so notifying it shows the
     * latest results.
     */
    private MsgAdapter adapter;
    /**
     * Two-segment control: segment 0 is unread and segment 1 is read, and the tapped index is
     * stored as isRead.
     */
    @ViewInject(R.id.bbs_control)
    private UnderlineSegmentControlView mControlView;
    /**
     * Underline cursor; the animation is started on its container cursor_layout, not on this view.
     */
    @ViewInject(R.id.cursor)
    private ImageView mCursor;
    /**
     * Message category sent to the server in every list, delete and mark-read request. It defaults
     * to 1 and is replaced by the intent extra; only 1, 2, 4 and 5 get their own title.
     */
    private int type = 1;
    /**
     * Current x offset of the tab cursor in pixels, used as the start of the next slide animation.
     */
    private int beforePosition = 0;
    /**
     * Width of one tab: half the screen width, since the control has two segments.
     */
    private int bmpW;
    private TranslateAnimation anima;
    private int isRead = 0;// 0 表示未读，1表示已读
    /**
     * Next page to request for the main list. Each successful getmsglist response increments it,
     * and callers reset it to 1 before a fresh load.
     */
    private int page = 1;
    private ContentResolver mContentResolver;
    /**
     * Backing data of the main list; its indexes match list positions minus one.
     */
    private List<Notification> list = new ArrayList<Notification>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything else in onCreate: it applies the @ContentView layout and fills
        // every @ViewInject field used below, including fields declared further down the class.
        ViewUtils.inject(this);
        // Read before the title switch below and before any request that puts type in its URL.
        type = getIntent().getIntExtra("type", 1);
        mControlView.setSegmentText(0, "未读");
        mControlView.setSegmentText(1, "已读");
        adapter = new MsgAdapter(this, list);
        mMymsg.setOnItemClickListener(this);
        mMymsg.setXListViewListener(this);
        mMymsg.setAdapter(adapter);
        // Paging starts off and is only turned on when a response reports another page via
        // has_next_page.
        mMymsg.setPullLoadEnable(false);
        mMymsg.setPullRefreshEnable(false);
        mMymsg.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // List positions are one ahead of data indexes, so position 0 is ignored; a long
                // press at position 3 deletes list item 2.
                int i = position - 1;
                if (i >= 0) {
                    deleteMsgdialog(i);
                }
                return true;
            }
        });
        // Search results get their own adapter and list, and share this activity's item click
        // handler.
        msearchAdapter = new MsgAdapter(this, searchList);
        mSearchlist.setAdapter(msearchAdapter);
        mSearchlist.setPullLoadEnable(false);
        mSearchlist.setPullRefreshEnable(false);
        mSearchlist.setOnItemClickListener(this);
        if (type == 1) {
            mTitle.setText("协同消息");
        } else if (type == 2) {
            mTitle.setText("审批消息");
        } else if (type == 4) {
            mTitle.setText("公告消息");
        } else if (type == 5) {
            mTitle.setText("汇报消息");
        } else {
            mTitle.setText("其它消息");
        }
        // Measures the screen so the tab cursor can be moved by half its width.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        bmpW = screenWidth / 2;

        mControlView.setOnSegmentControlViewClickListener(new onSegmentControlViewClickListener() {

            @Override
            public void onSegmentControlViewClick(View v, int position) {
                // The segment index doubles as the read filter: 0 loads unread messages and 1
                // loads read ones.
                isRead = position;
                page = 1;
                anima = null;
                // Slides the cursor from its last offset to the tapped tab; with a 1080 px screen,
                // bmpW is 540, so tapping segment 1 animates x from 0 to 540. setFillAfter keeps
                // it there after the 10 ms animation.
                anima = new TranslateAnimation(beforePosition, bmpW * position, 0, 0);
                anima.setFillAfter(true);
                anima.setDuration(10);

                getmsglist(page, isRead, "");
                cursor_layout.startAnimation(anima);
                // Stored so the next tap animates from where the cursor now sits.
                beforePosition = (bmpW * position);
            }
        });

        mContentResolver = getContentResolver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks before deleting the message at a data index, which is already shifted by one from the
     * list position.
     */
    private void deleteMsgdialog(final int position) {
        final KXDialog dialog = new KXDialog(MessageActivity.this);
        dialog.setMessage("确定删除该条消息吗？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                page = 1;
                // The message is looked up when the user confirms and deleted by its target id;
                // deletemsg reloads the list on success only while the read tab is showing.
                deletemsg(list.get(position).getTarget_id());
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reloads page 1 of the current tab whenever the screen comes back into view, so returning
     * from a detail screen refreshes read states.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getmsglist(page, isRead, "");
    }

    /**
     * In search mode, back leaves search: it restores the tab views, clears the query and results,
     * and hides the keyboard. Otherwise it closes the activity.
     */
    @OnClick(R.id.btn_back_title)
    private void onBackClick(View v) {
        if (mSearchLayout.isShown()) {
            search_layout.setVisibility(View.VISIBLE);
            mevSearch.setText("");
            mSearchLayout.setVisibility(View.GONE);
            mControlView.setVisibility(View.VISIBLE);
            cursor_layout.setVisibility(View.VISIBLE);
            imgSure.setVisibility(View.VISIBLE);
            mSearchlist.setVisibility(View.GONE);
            mMsglayout.setVisibility(View.VISIBLE);
            searchList.clear();
            msearchAdapter.notifyDataSetChanged();
            KeyBoardUtils.closeKeybord(mevSearch, this);
        } else {
            finish();
        }
    }

    /**
     * Menu index 0 leads to mark-all-read and index 1 to clear-read, each behind a confirmation
     * dialog.
     */
    @OnClick(R.id.msg_clear)
    private void onClearClick(View v) {

        String[] strs = {"全部标为已读", "清空已读消息"};
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, strs, false);
        dialog.show();
        dialog.setOnItemClikListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        showClearDialog(0, "是否将消息全部设为已读");
                        break;

                    case 1:
                        showClearDialog(1, "是否清空已读消息");
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * The type parameter here is the menu choice, 0 for mark-all-read and anything else for
     * clear-read. It shadows the message-category field, but the requests still use that field.
     */
    private void showClearDialog(final int type, String message) {
        final KXDialog dialog = new KXDialog(MessageActivity.this);
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 0) {
                    setmsgread();
                } else {
                    // An empty target id is what the clear-read option passes to deletemsg, in
                    // place of a single message's id.
                    deletemsg("");
                }
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the tab cursor; the cursor animation runs on this container so the whole row moves.
     */
    @ViewInject(R.id.cursor_layout)
    private LinearLayout cursor_layout;
    @ViewInject(R.id.msg_layout)
    private FrameLayout mMsglayout;
    /**
     * Enters search mode: it swaps the tab UI and main list for the search box and search list,
     * and focuses the box with the keyboard open.
     */
    @OnClick(R.id.btn_search)
    private void onSearchClick(View view) {
        search_layout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        KeyBoardUtils.openKeybord(mevSearch, this);
        mevSearch.setFocusable(true);
        mevSearch.setFocusableInTouchMode(true);
        mevSearch.requestFocus();
        cursor_layout.setVisibility(View.GONE);
        mControlView.setVisibility(View.GONE);
        mMsglayout.setVisibility(View.GONE);
        imgSure.setVisibility(View.GONE);
        mSearchlist.setVisibility(View.VISIBLE);
        // Replaces any listener set on an earlier visit, so the IME search key or a hardware
        // search key runs one search per press.
        mevSearch.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
              /*判断是否是搜索键*/
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    searchAction();
                    return true;
                }
                return false;
            }
        });
    }

    @ViewInject(R.id.img_contacts_sure)
    private ImageView imgSure;
    @ViewInject(R.id.layout_search)
    private RelativeLayout mSearchLayout;
    @ViewInject(R.id.tv_search_cancel)
    private TextView mSearchCancel;
    @ViewInject(R.id.ev_search)
    private EditText mevSearch;
    @ViewInject(R.id.searchlist)
    private XListView mSearchlist;
    /**
     * Search-mode counterparts of adapter and page, used by getSearchmsg and onLoadMore while the
     * search layout is shown.
     */
    private MsgAdapter msearchAdapter;
    private int search_page = 1;
    /**
     * The cancel text runs the same search as the confirm icon; leaving search mode is done by the
     * back button.
     */
    @OnClick(R.id.tv_search_cancel)
    private void onSearchCancelClick(View view) {

        searchAction();
    }

    /**
     * Clears old results before checking the input, so an empty query also empties the list
     * besides showing the toast.
     */
    private void searchAction() {
        searchList.clear();
        msearchAdapter.notifyDataSetChanged();
        String newSearchText = mevSearch.getText().toString().trim();
        if (TextUtils.isEmpty(newSearchText)) {
            ToastUtils.show(this, "搜索内容不能为空");
        } else {
            KeyBoardUtils.closeKeybord(mevSearch, this);
            // Each new query starts from page 1, with the current tab's read filter applied.
            search_page = 1;
            getSearchmsg(search_page, isRead, newSearchText);
        }
    }

    @OnClick(R.id.img_contacts_sure)
    private void onSureClick(View view) {
        searchAction();
    }


    /**
     * Backing data of the search list; onItemClick reads it instead of list only while it is
     * non-empty and the search layout is shown.
     */
    private List<Notification> searchList = new ArrayList<Notification>();
    @ViewInject(R.id.search_layout)
    private RelativeLayout search_layout;

    /**
     * Asks the server to mark all messages of this category as read for the current user.
     */
    private void setmsgread() {
        HttpUtils httpUtils = new HttpUtils();
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        String url = UrlUtils.getUrl("setmsgread", info.getUser_id(), type);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (Parser.isSuccess(responseInfo)) {
                            RespEntity entity = Parser.toRespEntity(responseInfo, String.class);
                            // On success only the unread tab is reloaded, because that is the tab
                            // whose contents the call changes; on the read tab nothing is
                            // refreshed.
                            if (entity.getCode() == 0) {
                                if (isRead == 0) {
                                    page = 1;
                                    getmsglist(page, isRead, "");
                                }
                            } else {
                                ToastUtils.show(getApplicationContext(), entity.getMsg());
                                // Server-side errors are reported to analytics with the server's
                                // message text, and transport failures further down with the error
                                // details.
                                MobclickAgent.onEvent(MessageActivity.this, "MessageActivity----setmsgread----"+entity.getMsg());
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), "操作失败");
                            MobclickAgent.onEvent(MessageActivity.this, "MessageActivity----setmsgread----"+responseInfo.result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        L.d(msg);
                        ToastUtils.show(getApplicationContext(), "操作失败");
                        MobclickAgent.onEvent(MessageActivity.this, "MessageActivity----setmsgread----"+msg+"----"+error.getMessage());
                    }
                });
    }

    /**
     * @Description 删除消息
     */
    private void deletemsg(String targtid) {
        // Deletes one message by target id, or clears read messages when the id is empty, for the
        // current user and category.
        HttpUtils httpUtils = new HttpUtils();
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        String url = UrlUtils.getUrl("deletemsg", info.getUser_id(), targtid, type);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        if (Parser.isSuccess(responseInfo)) {
                            RespEntity entity = Parser.toRespEntity(responseInfo, String.class);
                            // The list is reloaded only on the read tab with result code 0; on the
                            // unread tab the server's message is toasted whatever the code.
                            if (isRead == 1) {
                                if (entity.getCode() == 0) {
                                    page = 1;
                                    getmsglist(page, isRead, "");
                                } else {
                                    ToastUtils.show(getApplicationContext(), entity.getMsg());
                                }
                            } else {
                                ToastUtils.show(getApplicationContext(), entity.getMsg());
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), "操作失败");
                            MobclickAgent.onEvent(MessageActivity.this, "MessageActivity----deletemsg----"+responseInfo.result);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        L.d(msg);
                        ToastUtils.show(getApplicationContext(), "操作失败");
                        MobclickAgent.onEvent(MessageActivity.this, "MessageActivity----deletemsg----"+msg+"----"+error.getMessage());

                    }
                });
    }

    /**
     * Fetches one page of 20 search hits for the keywords. The read filter in the URL comes from
     * the isRead field; the isread parameter is not used.
     */
    private void getSearchmsg(final int mypage, int isread, String keywords) {

        final HttpUtils httpUtils = new HttpUtils();
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        String url = UrlUtils.getUrl("getusernewmsg", info.getUser_id(), type, mypage, 20, keywords, isRead);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (Parser.isSuccess(responseInfo)) {
                    NotificationList notificationList = Parser.toDataEntity(responseInfo, NotificationList.class);
                    // A first page replaces earlier results, and later pages are appended below
                    // them.
                    if (mypage == 1) {
                        searchList.clear();
                    }
                    // Incremented on every successful response, so the next load-more asks for the
                    // following page, e.g. 1 → 2 after the first search.
                    search_page++;
                    mSearchlist.setPullLoadEnable(notificationList.getHas_next_page() == 0 ? false : true);
                    searchList.addAll(notificationList.getList());
                    // With no hits on the first page a toast is shown and the adapter is also
                    // notified, so the search list shows the empty result.
                    if (searchList.size() == 0 && mypage == 1) {
                        ToastUtils.show(getApplicationContext(), "没有搜索到相关的数据");
                        msearchAdapter.notifyDataSetChanged();
                    } else {
                        msearchAdapter.notifyDataSetChanged();
                    }
                } else {
                    MobclickAgent.onEvent(MessageActivity.this, "MessageActivity----getSearchmsg----"+responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(getApplicationContext(), msg);
                MobclickAgent.onEvent(MessageActivity.this, "MessageActivity----getSearchmsg----"+msg+"----"+error.getMessage());
                L.d(msg);
            }
        });

    }

    /**
     * @Description 获取消息列表
     */
    private void getmsglist(final int mypage, int isread, String keywords) {

        final HttpUtils httpUtils = new HttpUtils();
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        String url = UrlUtils.getUrl("getusernewmsg", info.getUser_id(), type, mypage, 20, keywords, isRead);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (Parser.isSuccess(responseInfo)) {
                    NotificationList notificationList = Parser.toDataEntity(responseInfo, NotificationList.class);
                    // Page 1 replaces the list contents; larger pages are appended for load-more.
                    if (mypage == 1) {
                        list.clear();
                    }
                    page++;
                    // Load-more stays enabled only while the server reports has_next_page as
                    // non-zero.
                    mMymsg.setPullLoadEnable(notificationList.getHas_next_page() == 0 ? false : true);
                    list.addAll(notificationList.getList());
                    // An empty first page swaps the list for the empty-state text. The adapter is
                    // not notified in this branch; the list view is hidden instead.
                    if (mypage == 1 && list.size() == 0) {
                        mEmptyText.setVisibility(View.VISIBLE);
                        mMymsg.setVisibility(View.GONE);
                    } else {
                        adapter.notifyDataSetChanged();
                        mMymsg.setVisibility(View.VISIBLE);
                        mEmptyText.setVisibility(View.GONE);
                    }
                } else {
                    // Failures are only logged and reported to analytics; the user sees no toast
                    // and the list keeps its previous contents.
                    MobclickAgent.onEvent(MessageActivity.this, "MessageActivity----getmsglist----"+Parser.getMsg(responseInfo.result.toString()));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                L.d(msg);
                MobclickAgent.onEvent(MessageActivity.this, "MessageActivity----getmsglist----"+msg+"----"+error.getMessage());
            }
        });

    }

    /**
     * Pull-to-refresh is disabled for both lists in onCreate, so this callback is left empty.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Routes the load-more to whichever list is visible: search mode continues the query text from
     * search_page, otherwise the main list continues from page.
     */
    @Override
    public void onLoadMore() {
        if (mSearchLayout.isShown()) {
            getSearchmsg(search_page, isRead, mevSearch.getText().toString());
        } else {
            getmsglist(page, isRead, "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same one-position offset as the long-press handler: position 0 is ignored and position n
        // maps to data index n - 1.
        int i = position - 1;
        if (i >= 0) {
            Notification notification;
            if (searchList != null && searchList.size() > 0 && mSearchLayout.isShown()) {
                notification = searchList.get(i);
            } else {
                notification = list.get(i);
            }
            // Unread messages are marked read in the local chat store by their id before
            // navigation, whatever the server check decides.
            if (notification.getIs_read() == 0) {
                updateChatHistory(notification.getId());
            }
            // Types 1/51, 2/52 and 5/53 are checked with the server as source types 1, 2 and 5.
            // Type 4 opens the notice directly, and other types do nothing.
            if (notification.getMsg_type() == 1) {
                getPermission(notification, 1);
            } else if (notification.getMsg_type() == 2) {
                getPermission(notification, 2);
            } else if (notification.getMsg_type() == 5) {
                getPermission(notification, 5);
            } else if (notification.getMsg_type() == 51) {
                getPermission(notification, 1);
            } else if (notification.getMsg_type() == 52) {
                getPermission(notification, 2);
            } else if (notification.getMsg_type() == 53) {
                getPermission(notification, 5);
            } else if (notification.getMsg_type() == 4) {
                Intent intent = new Intent();
                intent.setClass(this, NoticeDetailActivity.class);
                intent.putExtra("notice_id", notification.getTarget_id());
                intent.putExtra("notice_time", notification.getCreated_time());
                startActivity(intent);
            }
        }
    }

    /**
     * Sets the read column to 1 on every local chat row whose jid equals the given id; matching no
     * rows changes nothing.
     */
    void updateChatHistory(String jid) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        mContentResolver.update(ChatProvider.CONTENT_URI, values, "jid = ?", new String[]{jid});
    }

    /**
     * Asks the server whether the user may open the notification's target. On a permitted answer
     * it picks the detail screen from msg_type, not from source_type.
     */
    private void getPermission(final Notification notification, final int source_type) {
        HttpUtils httpUtils = new HttpUtils();
        String url = UrlUtils.getUrl("cangetdetail");
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        ParamUtils paramUtils = new ParamUtils();

        paramUtils.addBizParam("user_id", info.getUser_id());
        paramUtils.addBizParam("user_name", info.getTrue_name());
        paramUtils.addBizParam("source_type", source_type);
        paramUtils.addBizParam("source_id", notification.getTarget_id());

        httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (Parser.isSuccess(responseInfo)) {
                    CanPermit canPermit = Parser.toDataEntity(responseInfo, CanPermit.class);
                    if (canPermit.isCan()) {
                        // Types 51, 52 and 53 open the same screens as 1, 2 and 5, but with
                        // is_speak set to true.
                        switch (notification.getMsg_type()) {
                            case 1: {
                                Intent taskIntent = new Intent();
                                taskIntent.setClass(MessageActivity.this, TaskDetailAcitivity.class);
                                taskIntent.putExtra("task_id", notification.getTarget_id());
                                taskIntent.putExtra("task_title", notification.getMsg_title());
                                taskIntent.putExtra("is_speak", false);
                                startActivity(taskIntent);
                            }
                            break;
                            case 2: {
                                // Approvals with audit type 15 open the H5 approval screen, and
                                // all other audit types open the native approval detail.
                                if (notification.getAudit_type_id() == 15) {
                                    Intent approveInten = new Intent();
                                    approveInten.setClass(MessageActivity.this, ApprovalDetailH5Activity.class);
                                    approveInten.putExtra("audit_id", notification.getTarget_id());
                                    approveInten.putExtra("audit_name", notification.getMsg_title());
                                    approveInten.putExtra("is_speak", false);
                                    startActivity(approveInten);
                                } else {
                                    Intent approveIntent = new Intent();
                                    approveIntent.setClass(MessageActivity.this, ApprovalDetailActivity.class);
                                    approveIntent.putExtra("audit_id", notification.getTarget_id());
                                    approveIntent.putExtra("audit_name", notification.getMsg_title());
                                    approveIntent.putExtra("is_speak", false);
                                    startActivity(approveIntent);
                                }

                            }
                            break;
                            case 5: {
                                Intent intent2 = new Intent();
                                intent2.setClass(MessageActivity.this, ReportDetialActivity.class);
                                intent2.putExtra("report_id", notification.getTarget_id());
                                intent2.putExtra("is_speak", false);
                                startActivity(intent2);
                            }
                            break;
                            case 51: {
                                Intent taskInten = new Intent();
                                taskInten.setClass(MessageActivity.this, TaskDetailAcitivity.class);
                                taskInten.putExtra("task_id", notification.getTarget_id());
                                taskInten.putExtra("task_title", notification.getMsg_title());
                                taskInten.putExtra("is_speak", true);
                                startActivity(taskInten);
                            }
                            break;
                            case 52: {
                                if (notification.getAudit_type_id() == 15) {
                                    Intent approveInten = new Intent();
                                    approveInten.setClass(MessageActivity.this, ApprovalDetailH5Activity.class);
                                    approveInten.putExtra("audit_id", notification.getTarget_id());
                                    approveInten.putExtra("audit_name", notification.getMsg_title());
                                    approveInten.putExtra("is_speak", true);
                                    startActivity(approveInten);
                                } else {
                                    Intent approveInten = new Intent();
                                    approveInten.setClass(MessageActivity.this, ApprovalDetailActivity.class);
                                    approveInten.putExtra("audit_id", notification.getTarget_id());
                                    approveInten.putExtra("audit_name", notification.getMsg_title());
                                    approveInten.putExtra("is_speak", true);
                                    startActivity(approveInten);
                                }
                            }
                            break;
                            case 53: {
                                Intent reportInten = new Intent();
                                reportInten.setClass(MessageActivity.this, ReportDetialActivity.class);
                                reportInten.putExtra("report_id", notification.getTarget_id());
                                reportInten.putExtra("is_speak", true);
                                startActivity(reportInten);
                            }
                            break;

                            default:
                                break;
                        }
                    } else {
                        // A denied check gets a toast for source types 1, 2 and 5, and no other
                        // types reach this method.
                        if (source_type == 1) {
                            ToastUtils.show(getApplicationContext(), "当前您被移除此协同工作了，无法查看具体内容！");
                        }
                        if (source_type == 2) {
                            ToastUtils.show(getApplicationContext(), "当前审批已取消或您不在此审批范围，无法查看具体内容！");
                        }
                        if (source_type == 5) {
                            ToastUtils.show(getApplicationContext(), "当前汇报已被取消或您不在此查看范围，无法查看具体内容！");
                        }
                    }
                    // After any successful check, allowed or not, the unread tab is reloaded from
                    // page 1 so it reflects the server's read state.
                    if (isRead == 0) {
                        page = 1;
                        getmsglist(page, isRead, "");
                    }
                } else {
                    // A rejected response shows the server's message; a transport failure in
                    // onFailure shows the library's message instead.
                    ToastUtils.show(getApplicationContext(), Parser.getMsg(responseInfo.result));
                    MobclickAgent.onEvent(MessageActivity.this, "MessageActivity----getPermission----"+Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(getApplicationContext(), msg);
                MobclickAgent.onEvent(MessageActivity.this, "MessageActivity----getPermission----"+msg+"----"+error.getMessage());
            }
        });
    }
}
