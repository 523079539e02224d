/*
 * Searches the contacts held in AppLoader's contactBean list by a substring of their name or
 * pinyin and shows the matches in a list. On a search click, the typed text is trimmed and has
 * every space removed. Each stored contact is then copied field by field into a new ContactsBean.
 * A copy is kept when the contact's name or pinyin contains the query. Each search builds a new
 * adapter over the fresh result list and attaches it, replacing the previous results.
 */
package com.velvitro.smarteducation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ContactSearchFragmentAdapter2;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.util.KeyBoardUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText et_Search;
    private TextView txt_Search;
    private ImageView img_back;
    private ContactSearchFragmentAdapter2 mSearchAdapter = null;
    private XListView list_Contactlist;
    /**
     * Holds the latest search results; it is reassigned to a new list on every search and is null
     * before the first one.
     */
    private List<ContactsBean> contactsList;
    private SqlDAO sqlDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this, R.layout.select_contacts_main, null));
        init();
    }

    private void init() {
        initView();
        initData();

    }

    private void initView() {
        list_Contactlist = (XListView) findViewById(R.id.select_searchlist);
        et_Search = (EditText) findViewById(R.id.et_selctSearch);
        txt_Search = (TextView) findViewById(R.id.txt_selectSearchBtn);
        img_back = (ImageView) findViewById(R.id.img_selectBack);
        img_back.setOnClickListener(this);
        txt_Search.setOnClickListener(this);

    }

    private void initData() {
        sqlDao = new SqlDAO(AppLoader.getInstance());
        // The keyboard opens on the search box immediately, so the user can type without tapping
        // it first.
        KeyBoardUtils.openKeybord(et_Search, this);
        mSearchAdapter = new ContactSearchFragmentAdapter2(contactsList, this,
                3, 0, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button simply finishes the screen, with no result returned.
            case R.id.img_selectBack:
                finish();
                break;
            case R.id.txt_selectSearchBtn:
                ContactsBean conBean;
                // Every space is removed, not just the outer ones, e.g. " Li Ming " becomes
                // "LiMing", so a query with a space inside matches only names stored without it.
                String selName = et_Search.getText().toString().trim()
                        .replace(" ", "");
                // An empty query shows a toast and leaves the previously displayed results
                // untouched.
                if (selName.isEmpty()) {
                    ToastUtils.show(this, "搜索内容不能为空");
                    return;
                }

                // A fresh list per search keeps earlier results from accumulating.
                contactsList = new ArrayList<ContactsBean>();
                for (int i = 0; i < AppLoader.getInstance().contactBean.size(); i++) {

                    // The result list holds new bean objects with the same field values rather
                    // than the beans of the AppLoader list itself.
                    conBean = new ContactsBean();
                    conBean.setMoblie_phone(AppLoader
                            .getInstance().contactBean.get(i)
                            .getMoblie_phone());
                    conBean.setCid(AppLoader.getInstance().contactBean
                            .get(i).getCid());
                    conBean.setSign_text(AppLoader
                            .getInstance().contactBean.get(i)
                            .getSign_text());
                    conBean.setPinyin(AppLoader.getInstance().contactBean
                            .get(i).getPinyin());
                    conBean.setSort(AppLoader.getInstance().contactBean
                            .get(i).getSort());
                    conBean.setTelephone(AppLoader
                            .getInstance().contactBean.get(i)
                            .getTelephone());
                    conBean.setName(AppLoader.getInstance().contactBean
                            .get(i).getName());
                    conBean.setInitial(AppLoader
                            .getInstance().contactBean.get(i)
                            .getInitial());
                    conBean.setEmail(AppLoader.getInstance().contactBean
                            .get(i).getEmail());
                    conBean.setDepartment(AppLoader.getInstance().contactBean
                            .get(i).getDepartment());
                    conBean.setAvatar(AppLoader.getInstance().contactBean
                            .get(i).getAvatar());
                    conBean.setOrg_code(AppLoader
                            .getInstance().contactBean.get(i)
                            .getOrg_code());
                    conBean.setOrg_id(AppLoader.getInstance().contactBean
                            .get(i).getOrg_id());
                    conBean.setOrg_name(AppLoader
                            .getInstance().contactBean.get(i)
                            .getOrg_name());
                    conBean.setNick_name(AppLoader
                            .getInstance().contactBean.get(i)
                            .getNick_name());

                    // String.contains makes the match a case-sensitive substring test on the
                    // original stored name, not on the copied bean.
                    if (AppLoader.getInstance().contactBean.get(i).getName()
                            .contains(selName)) {
                        contactsList.add(conBean);
                    }
                    if (AppLoader.getInstance().contactBean.get(i).getPinyin()
                            .contains(selName)) {
                        contactsList.add(conBean);
                    }
                }
                // Setting a new adapter replaces the whole displayed list, so no change
                // notification is needed.
                mSearchAdapter = new ContactSearchFragmentAdapter2(contactsList, this,
                        3, 0, null);
                list_Contactlist.setAdapter(mSearchAdapter);

                break;

            default:
                break;
        }
    }
}
