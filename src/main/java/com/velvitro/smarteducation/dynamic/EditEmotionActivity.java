/*
 * Shows the comments on one dynamic post, loaded page by page from the server, and lets the user
 * post comments, reply to them and delete their own through an emotion input fragment. onCreate
 * builds the views, reads the post from the intent, sends the first comment query and then
 * attaches EmotionMainFragment, whose Handler passes typed text back here to be posted. Every
 * request goes through HttpClientUtil with this activity as observer, and OnProtocalFinished
 * branches on the schema constant. A successful add or delete reloads page 1, while a query result
 * either rebuilds the adapter or appends to it, depending on isAdd. editEny is the shared draft;
 * its reply fields and emtType decide whether a post is a top-level comment or a reply.
 */
package com.velvitro.smarteducation.dynamic;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.EmotionSonAdapter;
import com.velvitro.smarteducation.bean.DynamicBeanList;
import com.velvitro.smarteducation.bean.DynamicCommentEntity;
import com.velvitro.smarteducation.dynamic.fragments.EmotionMainFragment;
import com.velvitro.smarteducation.dynamic.model.EditEmotionEntity;
import com.velvitro.smarteducation.dynamic.model.EditJsonBean;
import com.velvitro.smarteducation.dynamic.model.PubEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.http.http.HttpClientUtil;
import com.velvitro.smarteducation.http.http.ProtocalEngineObserver;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
import com.velvitro.smarteducation.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态评论+表情
 */
public class EditEmotionActivity extends AppCompatActivity implements View.OnClickListener, ProtocalEngineObserver, XListView.IXListViewListener {
    /**
     * Prefixes every analytics event logged on a failed response, as
     * "EditEmotionActivity----<schema>----<message or error code>".
     */
    public static final String TAG = EditEmotionActivity.class.getSimpleName();
    /**
     * The post read from the intent; its id scopes every query, add and delete request, and its
     * author is the default remind target.
     */
    private DynamicBeanList comList;
    /**
     * The most recently parsed query response, replaced on every query; item clicks and the reply
     * button read it to pick the empty-list or non-empty-list hint.
     */
    private EditJsonBean dynamicBean;
    private TextView mTvContent;
    private XListView mRvItemList;
    private TextView mEmptyText;
    private EmotionSonAdapter emotAdapter;
    /**
     * 0 posts a top-level comment; 1 posts a reply and adds the parent ids to the request. The
     * adapter's reply path sets it to 1 and the reply button sets it back to 0.
     */
    private int emtType = 0;
    EmotionMainFragment emotionMainFragment;
    /**
     * One-based page number sent as pageNow; refresh and successful add/delete reset it to 1, and
     * load-more increments it.
     */
    private int page;
    private int size = 10;
    /**
     * True only while a load-more request is in flight, so its result is appended rather than
     * rebuilt.
     */
    private boolean isAdd = false;
    public ImageView imgBack;
    public TextView tvTitle;
    public TextView txtView;
    /**
     * Draft of the comment being written; its fields are copied into the add request when the
     * fragment's Handler fires.
     */
    EditEmotionEntity editEny = new EditEmotionEntity();
    /**
     * All comments loaded so far across pages; created fresh only when a non-append load returns
     * data.
     */
    private List<DynamicCommentEntity> dynList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_edit_emotion);
        // initView must run before initData, since initData configures mRvItemList and the
        // fragment setup binds mTvContent.
        initView();
        initData();
    }

    private void initView() {
        mTvContent = (TextView) findViewById(R.id.tv_input_content);
        mRvItemList = (XListView) findViewById(R.id.list_item);
        imgBack = (ImageView) findViewById(R.id.iv_public_back);
        tvTitle = (TextView) findViewById(R.id.tv_public_title);
        txtView = (TextView) findViewById(R.id.txt_public_view);
        txtView.setText("回复");
        txtView.setTextColor(getResources().getColor(R.color.white));
        mEmptyText = (TextView) findViewById(R.id.tv_empty);
        mEmptyText.setText("暂无评论，赶紧去抢沙发吧~");
        imgBack.setOnClickListener(this);
        tvTitle.setText("评论详情");
        txtView.setOnClickListener(this);
    }

    private void initData() {
        // The launching intent must carry a DynamicBeanList under "conEntity"; without extras this
        // line throws before any request is made.
        comList = (DynamicBeanList) getIntent().getExtras().getSerializable("conEntity");
        mRvItemList.setPullLoadEnable(true);
        mRvItemList.setPullRefreshEnable(true);
        mRvItemList.setXListViewListener(this);
        mRvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // Acts only once a query has returned at least one comment, because the clicked id
                // is used as an index into that data.
                if (dynamicBean != null && dynamicBean.getData() != null && dynamicBean.getData().size() > 0) {
                    AppLoader.getInstance();
                    // The long item id is turned into an int index through its string form; only a
                    // comment whose user_id matches the logged-in user gets the delete menu.
                    if (AppLoader.getmUserInfo().getUser_id().equals(dynamicBean.getData().get(Integer.parseInt(itemId + "")).getUser_id())) {
                        ButtomMenuDialog dialog;
                        String[] items;
                        items = new String[]{"删除"};
                        dialog = new ButtomMenuDialog(EditEmotionActivity.this, items, false);
                        dialog.show();
                        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                // The menu holds a single entry, so only id 0 leads to a delete
                                // request for the clicked comment's id.
                                switch (Integer.parseInt(id + "")) {
                                    case 0:
                                        delDynamicEdit(dynamicBean.getData().get(Integer.parseInt(itemId + "")).getId());
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });
        // The first query starts on page 1, and the draft defaults to a top-level comment on this
        // post that notifies the post's author.
        page = 1;
        AppLoader.getInstance();
        editEny.setUserId(AppLoader.getmUserInfo().getUser_id());
        editEny.setDynamicId(comList.getId());
        editEny.setRemindUserId(comList.getUser_id());
        getCommend(comList.getId());
        initEmotionMainFragment();
    }

    private void initEmotionMainFragment() {
        //构建绑定
        emotionMainFragment = EmotionMainFragment.newInstance(EmotionMainFragment.class, null);
        // Binds the fragment's input to mTvContent, so this must follow initView.
        emotionMainFragment.bindToContentView(mTvContent);
        //设置EmotionMainFragment中的Handler
        emotionMainFragment.setMyHandler(myHandler);
        //替换fragment
        //创建修改实例
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotion_view_main, emotionMainFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns true from isInterceptBackPress, the activity skips default
        // back handling and stays open.
        if (!emotionMainFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_back:
                finish();
                break;
            case R.id.txt_public_view:
                AppLoader.getInstance();
                // Resets the remind target to the post's author so an earlier reply target does
                // not carry over; parent fields stay in editEny but are only sent when emtType is
                // 1, which is cleared below.
                editEny.setUserId(AppLoader.getmUserInfo().getUser_id());
                editEny.setDynamicId(comList.getId());
                editEny.setRemindUserId(comList.getUser_id());
                if (dynamicBean == null || dynamicBean.getData() == null || dynamicBean.getData().size() == 0) {
                    emotionMainFragment.setEditTextHint("做第一个评论的人~");
                } else {
                    emotionMainFragment.setEditTextHint("友善发言的人,运气不会太差~");
                }
                emotionMainFragment.setEditText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard so the user can start typing the new top-level
                // comment.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                emtType = 0;
                break;
        }
    }

    private void getCommend(String dynId) {
        String url = UrlUtils.getCirFriendUrl("queryComment");
        HttpClientUtil engine = new HttpClientUtil(this);
        engine.setObserver(this);
        // With page 2 and size 10 this appends "?dynamicId=<id>&pageNow=2&pageNum=10" to the
        // queryComment URL.
        url += "?dynamicId=" + dynId + "&pageNow=" + page + "&pageNum=" + size;
        engine.doGetParams(url, ConstUtils.GET_COMMEND_INFO);
    }

    private void addDynamicEditData() {
        String url = UrlUtils.getCirFriendUrl("addComment");
        HttpClientUtil engine = new HttpClientUtil(this);
        engine.setObserver(this);
        Map<String, Object> strMap = new HashMap<String, Object>();
        strMap.put("userId", editEny.getUserId());
        strMap.put("dynamicId", editEny.getDynamicId());
        strMap.put("content", editEny.getContent());
        strMap.put("remindUserId", editEny.getRemindUserId());
        // Parent ids are included only for replies; top-level comments send userId, dynamicId,
        // content and remindUserId.
        if (emtType == 1) {
            strMap.put("parentId", editEny.getParentId());
            strMap.put("parentCommentId", editEny.getParentCommentId());
        }
        // Whitespace-only content sends nothing and re-enables the send button the Handler
        // disabled; otherwise the button stays disabled until OnProtocalFinished or
        // OnProtocalError re-enables it.
        if (editEny.getContent().toString().trim().isEmpty()) {
            ToastUtils.show(this, "内容不能为空");
            emotionMainFragment.setBtnSend(true);
        } else {
            engine.doPost(url, strMap, ConstUtils.SET_EMOTION_ADD);
        }
    }


    private void delDynamicEdit(String commId) {
        String url = UrlUtils.getCirFriendUrl("deleteCommentOfLogic");
        HttpClientUtil engine = new HttpClientUtil(this);
        engine.setObserver(this);
        Map<String, Object> strMap = new HashMap<String, Object>();
        // Logical delete scoped to this post; the comment id comes from either the item-click menu
        // or the adapter's delete path.
        strMap.put("dynamicId", comList.getId());
        strMap.put("commentId", commId);
        engine.doPost(url, strMap, ConstUtils.DEL_COMMEND_ITEM);
    }


    public void initEmotionAdapter(boolean isEmo) {

    }

    // Receives the text entered in the emotion input bar and posts it as a comment
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The fragment posts the typed text as msg.obj; the send button is disabled before the
            // request so repeated taps do not post twice.
            editEny.setContent(msg.obj.toString());
            emotionMainFragment.setBtnSend(false);
            addDynamicEditData();
        }
    };

    @Override
    public void OnProtocalFinished(Object obj, int curSchema) {
        if (curSchema == ConstUtils.SET_EMOTION_ADD) {
            // Add and delete responses share PubEntity; status 200 means success, and anything
            // else only logs an analytics event with the server message.
            PubEntity pubBean = new Gson().fromJson(obj.toString(), PubEntity.class);
            if (pubBean.getStatus() == 200) {
                page = 1;
                isAdd = false;
                // A successful add starts a fresh page-1 load that rebuilds the list and clears
                // the input.
                getCommend(comList.getId());
                emotionMainFragment.setEditText("");
            } else {
                MobclickAgent.onEvent(this, TAG + "----" + curSchema + "----" + pubBean.getMsg());
            }
        } else if (curSchema == ConstUtils.DEL_COMMEND_ITEM) {
            PubEntity pubBean = new Gson().fromJson(obj.toString(), PubEntity.class);
            if (pubBean.getStatus() == 200) {
                page = 1;
                isAdd = false;
                getCommend(comList.getId());
                emotionMainFragment.setEditText("");
            } else {
                MobclickAgent.onEvent(this, TAG + "----" + curSchema + "----" + pubBean.getMsg());
            }
        } else if (curSchema == ConstUtils.GET_COMMEND_INFO) {
            // Every query response overwrites dynamicBean, so after a load-more it holds only the
            // newest page.
            dynamicBean = new Gson().fromJson(obj.toString(), EditJsonBean.class);
            if (dynamicBean.getStatus() == 200) {
                // isAdd is true only when the request came from onLoadMore. In that case results
                // are appended to the existing adapter, not rebuilt, when one exists.
                if (isAdd && (dynList != null || dynamicBean.getData().size() == 0)) {
                    if (dynamicBean.getData().size() == 0) {
                        // An empty first page shows the empty text and steps page back; an empty
                        // later page only shows a toast and leaves page as it is.
                        if (page == 1) {
                            mRvItemList.setVisibility(View.GONE);
                            mEmptyText.setVisibility(View.VISIBLE);
                            if (dynamicBean.getData() == null || dynamicBean.getData().size() == 0) {
                                emotionMainFragment.setEditTextHint("做第一个评论的人~");
                            } else {
                                emotionMainFragment.setEditTextHint("友善发言的人,运气不会太差~");
                            }
                            page--;
                        } else {
                            ToastUtils.show(this, "没有更多数据");
                        }
                    } else {
                        mEmptyText.setVisibility(View.GONE);
                        mRvItemList.setVisibility(View.VISIBLE);
                        // dynList and emotAdapter are only created by a non-empty first-page load.
                        // Without them, the result is handled by the non-append branch below.
                        dynList.addAll(dynamicBean.getData());
                        emotAdapter.setDynList(dynamicBean.getData());
                        emotAdapter.notifyDataSetChanged();
                        if (dynamicBean.getData() == null || dynamicBean.getData().size() == 0) {
                            emotionMainFragment.setEditTextHint("做第一个评论的人~");
                        } else {
                            emotionMainFragment.setEditTextHint("友善发言的人,运气不会太差~");
                        }
                    }

                } else {
                    // A non-append query that returns nothing shows the empty text only when page
                    // is 1; otherwise the current view is left unchanged.
                    if (dynamicBean.getData() == null || dynamicBean.getData().size() == 0) {
                        if (page == 1) {
                            mEmptyText.setVisibility(View.VISIBLE);
                            mRvItemList.setVisibility(View.GONE);
                            if (dynamicBean.getData() == null || dynamicBean.getData().size() == 0) {
                                emotionMainFragment.setEditTextHint("做第一个评论的人~");
                            } else {
                                emotionMainFragment.setEditTextHint("友善发言的人,运气不会太差~");
                            }
                        }
                    } else {
                        // A non-empty non-append load replaces dynList and builds a new adapter
                        // instead of reusing the old one.
                        dynList = new ArrayList<>();
                        dynList.addAll(dynamicBean.getData());

                        for (int i = 0; i < dynamicBean.getData().size(); i++) {
                            // Every fetched comment is marked with setDynamic(false) before the
                            // list is handed to the adapter.
                            dynamicBean.getData().get(i).setDynamic(false);
                        }

                        // The adapter calls setSend with the tapped comment's entity, and this
                        // override turns that into either a delete menu or a reply draft.
                        emotAdapter = new EmotionSonAdapter(this, dynamicBean.getData()) {
                            @Override
                            public void setSend(final EditEmotionEntity dynEny) {
                                AppLoader.getInstance();
                                // If the comment's parentId matches the logged-in user, only a
                                // delete menu is offered; otherwise the tap starts a reply.
                                if (AppLoader.getmUserInfo().getUser_id().equals(dynEny.getParentId())) {
                                    ButtomMenuDialog dialog;
                                    String[] items;
                                    items = new String[]{"删除"};
                                    dialog = new ButtomMenuDialog(EditEmotionActivity.this, items, false);
                                    dialog.show();
                                    dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            dialog.dismiss();
                                            switch (position) {
                                                case 0:
                                                    // Here the dialog position, not the id, selects the
                                                    // entry; position 0 deletes the comment by its
                                                    // commentId.
                                                    delDynamicEdit(dynEny.getCommentId());
                                                    break;
                                            }
                                        }
                                    });
                                } else {
                                    String strContent = "回复" + dynEny.getParentName() + ":";
                                    // Marks the next send as a reply and copies the parent,
                                    // comment and remind ids into editEny so addDynamicEditData
                                    // includes them.
                                    emtType = 1;
                                    emotionMainFragment.setEditTextHint(strContent);
                                    emotionMainFragment.setEditText("");
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    // The keyboard is toggled only when the input method manager
                                    // reports itself active.
                                    if (imm.isActive()) {
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                    editEny.setParentName(dynEny.getParentName());
                                    editEny.setCommentId(dynEny.getCommentId());
                                    editEny.setParentCommentId(dynEny.getParentCommentId());
                                    editEny.setParentId(dynEny.getParentId());
                                    editEny.setRemindUserId(dynEny.getRemindUserId());
                                    emotionMainFragment.setLinEditBar(0);
                                }
                            }
                        };
                        mRvItemList.setAdapter(emotAdapter);
                        mEmptyText.setVisibility(View.GONE);
                        mRvItemList.setVisibility(View.VISIBLE);
                        if (dynamicBean.getData() == null || dynamicBean.getData().size() == 0) {
                            emotionMainFragment.setEditTextHint("做第一个评论的人~");
                        } else {
                            emotionMainFragment.setEditTextHint("友善发言的人,运气不会太差~");
                        }
                    }
                }

            } else {
                MobclickAgent.onEvent(this, TAG + "----" + curSchema + "----" + dynamicBean.getMsg());
            }
            // Both pull indicators are stopped after any query response, whether it came from
            // refresh, load-more or a reload after add or delete.
            mRvItemList.stopLoadMore();
            mRvItemList.stopRefresh();

        }
        // Runs for every schema and every status, so the send button is always usable again once a
        // response arrives.
        emotionMainFragment.setBtnSend(true);
    }

    @Override
    public void OnProtocalError(int errorCode, int curSchema) {
        // On a network or protocol error an analytics event is logged. The send button is
        // re-enabled here.
        MobclickAgent.onEvent(this, TAG + "----" + curSchema + "----" + errorCode);
        emotionMainFragment.setBtnSend(true);
        mRvItemList.stopLoadMore();
        mRvItemList.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Refresh discards append mode and reloads page 1, which rebuilds the adapter if data is
        // returned.
        page = 1;
        isAdd = false;
        getCommend(comList.getId());
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the next page and sets isAdd so OnProtocalFinished appends the
        // result.
        page++;
        isAdd = true;
        getCommend(comList.getId());
    }
}
