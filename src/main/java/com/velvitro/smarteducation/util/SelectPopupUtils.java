/*
 * Builds a full-screen contact search popup in one of two modes and reports the user's choices to
 * the caller's Handler. SelectWindowList filters an in-memory copy of group members by name as the
 * user types, while SelectWindowBottom queries the local contacts database through searchAction.
 * Both builders inflate the same layout, store its views in fields, dim the activity window and
 * show the popup over popupView; the dismiss listener restores full opacity and sends a message
 * carrying type. One builder must run before setEditEmpty or onClick, because both read the view
 * fields it fills.
 */
package com.velvitro.smarteducation.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ContactSearchFragmentAdapter2;
import com.velvitro.smarteducation.adapter.ContactSearchFragmentAdapter3;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.jpush.statistics.JCustomUtils;
import com.velvitro.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class SelectPopupUtils implements View.OnClickListener {
    private EditText et_Search;
    private TextView txt_Search;
    private ImageView img_back;
    private Activity activity;
    /**
     * Receives every result and close message; messages are passed to handleMessage directly
     * rather than posted, so the caller's handling runs at once on the calling thread.
     */
    private Handler myHandler;
    /**
     * Recreated by each builder call, so only the popup built last can be dismissed through this
     * class.
     */
    public PopupWindow shared_popupWindow;
    private int type;
    public View popupView;
    private LinearLayout ll_groupSelect;
    private int mailType;
    /**
     * Not read here except to hand to the search adapters.
     */
    private Handler handMage;
    private SqlDAO sqlDao;
    /**
     * When null, searchAction matches by pinyin over all contacts; otherwise the query is passed
     * to the database together with this value.
     */
    private String sCon;
    private ContactSearchFragmentAdapter2 mSearchAdapter = null;
    private ContactSearchFragmentAdapter3 mSearchAdapter3 = null;


    private List<ContactsBean> contactsList;
    /**
     * Copy of the member list given to SelectWindowList; every filter pass in that mode reads from
     * it.
     */
    private List<YWTribeMember> ywtList;
    /**
     * Latest filter result in member mode; item clicks index into it, so it must match the adapter
     * currently shown.
     */
    private List<YWTribeMember> memList;
    private XListView list_Contactlist;

    public SelectPopupUtils(Activity s, Handler h, int type, View v, String str, int mailType, Handler handMage) {
        this.activity = s;
        this.myHandler = h;
        this.type = type;
        this.sCon = str;
        this.popupView = v;
        this.mailType = mailType;
        this.handMage = handMage;
        // Built from the application-wide instance rather than the activity.
        sqlDao = new SqlDAO(AppLoader.getInstance());

    }

    /**
     * mList must not be null, because addAll below would throw; the list is copied, so later
     * changes to the caller's list do not reach the filter.
     */
    public void SelectWindowList(List<YWTribeMember> mList) {

        View view = View.inflate(activity, R.layout.select_contacts_main, null);
        list_Contactlist = (XListView) view.findViewById(R.id.select_searchlist);
        // Hidden until a filter pass finds at least one match.
        list_Contactlist.setVisibility(View.GONE);
        et_Search = (EditText) view.findViewById(R.id.et_selctSearch);
        txt_Search = (TextView) view.findViewById(R.id.txt_selectSearchBtn);
        img_back = (ImageView) view.findViewById(R.id.img_selectBack);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also fires poponDismissListener, which sends its own message with
                // arg1 set to type; this handler then sends a separate message with what set to
                // 6001.
                KeyBoardUtils.closeKeybord(et_Search, activity);
                shared_popupWindow.dismiss();
                Message msg = new Message();
                msg.what = 6001;
                myHandler.handleMessage(msg);
            }
        });
        txt_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(et_Search, activity);
                shared_popupWindow.dismiss();
            }
        });
        KeyBoardUtils.openKeybord(et_Search, activity);         //打开软键盘
        et_Search.setFocusable(true);
        et_Search.setFocusableInTouchMode(true);
        et_Search.requestFocus();

        et_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field rather than the Editable argument; both hold the same text.
                String newSearchText = et_Search.getText().toString().trim();// 得到输入框中的

                if (TextUtils.isEmpty(newSearchText)) {
                    // The toast does not stop the method; the filter below still runs with the
                    // empty query.
                    ToastUtils.show(activity, "搜索内容不能为空");
                }

                // A fresh list replaces memList on every keystroke, and a new adapter is built
                // around it, so item positions always refer to the latest result. For example,
                // with members Li Ming, Li Hua and Wang Fang, typing "Li" keeps the first two.
                memList = new ArrayList<>();
                for (int i = 0; i < ywtList.size(); i++) {
                    if (ywtList.get(i).getTribeMemberShowName(false).contains(newSearchText)) {
                        memList.add(ywtList.get(i));
                    }
                }

                if (memList.size() > 0) {
                    list_Contactlist.setVisibility(View.VISIBLE);
                } else {
                    list_Contactlist.setVisibility(View.GONE);
                }

                mSearchAdapter3 = new ContactSearchFragmentAdapter3(memList, activity);
                list_Contactlist.setAdapter(mSearchAdapter3);
                mSearchAdapter3.notifyDataSetChanged();

            }
        });


        // Filled after the watcher is attached, but before any text change can reach it, since the
        // watcher only runs once the user types.
        ywtList = new ArrayList<>();
        ywtList.addAll(mList);

        // Both pull gestures are disabled, so onLoadMore below is reached only if the list
        // triggers it by other means.
        list_Contactlist.setPullLoadEnable(false);
        list_Contactlist.setPullRefreshEnable(false);
        list_Contactlist.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

                String newSearchText = et_Search.getText().toString().trim();// 得到输入框中的

                if (TextUtils.isEmpty(newSearchText)) {
                    ToastUtils.show(activity, "搜索内容不能为空");
                } else {
                    memList = new ArrayList<>();
                    for (int i = 0; i < ywtList.size(); i++) {
                        // Matches on getShowName, whereas the text watcher matches on
                        // getTribeMemberShowName(false).
                        if (ywtList.get(i).getShowName().contains(newSearchText)) {
                            memList.add(ywtList.get(i));
                        }
                    }

                    if (memList.size() > 0) {
                        list_Contactlist.setVisibility(View.VISIBLE);
                    } else {
                        list_Contactlist.setVisibility(View.GONE);
                    }

                    mSearchAdapter3 = new ContactSearchFragmentAdapter3(memList, activity);
                    list_Contactlist.setAdapter(mSearchAdapter3);
                    mSearchAdapter3.notifyDataSetChanged();
                }

            }
        });

        list_Contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = new Message();
                message.what = SystemContent.APPROVAL_ADD;
                // The long row id is turned into an int index by way of a string; the message
                // carries the chosen member's user id.
                message.obj = memList.get(Integer.parseInt("" + id)).getUserId();
                myHandler.handleMessage(message);
            }
        });

        shared_popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        shared_popupWindow.setFocusable(true);
        // On older platform versions a PopupWindow closes on back press or an outside touch only
        // when it has a background, so an empty drawable is set.
        shared_popupWindow.setBackgroundDrawable(new BitmapDrawable());
        shared_popupWindow.showAtLocation(popupView, Gravity.FILL_VERTICAL, 0, 0);
        // Dims the whole activity while the popup is open; poponDismissListener sets it back to 1.
        backgroundAlpha(0.65f);         //设置屏幕透明度
        shared_popupWindow.setOnDismissListener(new poponDismissListener());

    }

    /**
     * Database-backed variant. Results appear as the user types, or when the search key is
     * pressed, and are kept in contactsList.
     */
    public void SelectWindowBottom() {
        View view = View.inflate(activity, R.layout.select_contacts_main, null);
        list_Contactlist = (XListView) view.findViewById(R.id.select_searchlist);
        et_Search = (EditText) view.findViewById(R.id.et_selctSearch);
        txt_Search = (TextView) view.findViewById(R.id.txt_selectSearchBtn);
        img_back = (ImageView) view.findViewById(R.id.img_selectBack);
        RelativeLayout ll_background_btn = (RelativeLayout) view.findViewById(R.id.rl_background_btn);
        ll_background_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores opacity without dismissing the popup; the handler gets a message whose
                // arg1 is 6001 and whose what is left at 0.
                backgroundAlpha(1f); //添加完成之后把透明度设置未完全不透明
                KeyBoardUtils.closeKeybord(et_Search, activity);
                Message msg = new Message();
                msg.arg1 = 6001;
                myHandler.handleMessage(msg);
            }
        });
        img_back.setOnClickListener(this);
        txt_Search.setOnClickListener(this);
        KeyBoardUtils.openKeybord(et_Search, activity);         //打开软键盘
        et_Search.setFocusable(true);
        et_Search.setFocusableInTouchMode(true);
        et_Search.requestFocus();
        et_Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's search action or a hardware search key event;
                // event may be null for editor actions.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    KeyBoardUtils.closeKeybord(et_Search, activity);
                    if (et_Search.getText().toString().trim().isEmpty()) {
                        ToastUtils.show(activity, "搜索内容不能为空");
                    } else {
                        searchAction();
                    }
                    // Checked even when the query was empty; contactsList is never null here
                    // because it is set to an empty list below, before any key can be pressed.
                    if (contactsList.size() == 0) {
                        ToastUtils.show(activity, "该部门下未查询到此人");
                        list_Contactlist.setAdapter(new ContactSearchFragmentAdapter2(contactsList, activity, 3, type, handMage));
                    }
                    // Returning true marks the action as handled, so the keyboard does not run its
                    // own default for it.
                    return true;
                }
                return false;
            }
        });
        et_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field sends no query, so the last results stay on screen.
                if (s.length() > 0) {
                    searchAction();
                }
            }
        });
        contactsList = new ArrayList<>();
        list_Contactlist.setPullLoadEnable(false);
        list_Contactlist.setPullRefreshEnable(false);
        list_Contactlist.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                String newSearchText = et_Search.getText().toString().trim();// 得到输入框中的
                KeyBoardUtils.closeAllKeybord(activity);
                if (TextUtils.isEmpty(newSearchText)) {
                    ToastUtils.show(activity, "搜索内容不能为空");
                } else {
                    contactsList = new ArrayList<>();
                    List<ContactsBean> listConts = sqlDao.getContactsStringName(newSearchText);
                    JCustomUtils.setJEventCustom(activity, "search_page_hit", newSearchText);
                    mSearchAdapter = new ContactSearchFragmentAdapter2(listConts, activity, type, mailType, handMage);
                    list_Contactlist.setAdapter(mSearchAdapter);
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        });
        list_Contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {

                } else {
                    KeyBoardUtils.closeKeybord(et_Search, activity);
                    Message message = new Message();
                    message.what = SystemContent.APPROVAL_ADD;
                    message.arg1 = type;
                    // Indexes contactsList, which searchAction refills; the message also carries
                    // type in arg1 so the handler knows which selection this is.
                    message.obj = (ContactsBean) contactsList.get(Integer.parseInt("" + id));
                    myHandler.handleMessage(message);
                }
            }
        });
        shared_popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shared_popupWindow.setFocusable(true);
        shared_popupWindow.setBackgroundDrawable(new BitmapDrawable());
        shared_popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);
        backgroundAlpha(0.65f);         //设置屏幕透明度
        shared_popupWindow.setOnDismissListener(new poponDismissListener());
    }

    public void setEditEmpty() {
        et_Search.setText("");
    }

    private void searchAction() {
        // Removes all spaces, not just leading and trailing ones, so "Zhang San" is searched as
        // "ZhangSan".
        String selName = et_Search.getText().toString().trim().replace(" ", "");
        contactsList = new ArrayList<>();
        if (!selName.isEmpty()) {
            if (sCon == null) {
                contactsList = sqlDao.getContactsStringNameByPinYin(selName);
            } else {
                contactsList = sqlDao.getContactsStringName(selName, sCon);
            }
            mSearchAdapter = new ContactSearchFragmentAdapter2(contactsList, activity, 3, mailType, handMage);
            list_Contactlist.setAdapter(mSearchAdapter);
            mSearchAdapter.notifyDataSetChanged();
        } else {
            // Only reached when the query is empty after space removal; an empty adapter is
            // installed so stale rows are cleared.
            contactsList.clear();
            mSearchAdapter = new ContactSearchFragmentAdapter2(contactsList, activity, 3, mailType, handMage);
            list_Contactlist.setAdapter(mSearchAdapter);
            mSearchAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 设置屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the activity window's own alpha, so the dimming covers everything behind the
        // popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_selectBack:
                KeyBoardUtils.closeKeybord(et_Search, activity);
                shared_popupWindow.dismiss();
                break;
            case R.id.ll_groupSelect:
                KeyBoardUtils.closeKeybord(et_Search, activity);
                shared_popupWindow.dismiss();
                break;
            case R.id.txt_selectSearchBtn:
                KeyBoardUtils.closeKeybord(et_Search, activity);
                shared_popupWindow.dismiss();
                // Clearing the text after dismissing fires whichever text watcher the last builder
                // installed.
                et_Search.setText("");
                break;
        }
    }

    /**
     * Attached by both builders, so every dismissal, from any button or a back press, passes
     * through here.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f); //添加完成之后把透明度设置未完全不透明
            Message message = new Message();
            // Only arg1 is set, so what stays 0; the handler tells this close message apart by
            // that.
            message.arg1 = type;
            KeyBoardUtils.closeKeybord(et_Search, activity);
            myHandler.handleMessage(message);
        }

    }

}
