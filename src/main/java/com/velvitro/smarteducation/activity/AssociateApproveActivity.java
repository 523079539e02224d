/*
 * Lets the user pick other approval forms to link to the current one. It pages a server list
 * filtered by the tab chosen in the horizontal title bar, marks rows already in the selection
 * passed in by the caller, and returns that selection on save. The list reloads from page 1 on
 * every resume, on pull-to-refresh and on tab change, while load-more steps the page forward; each
 * successful reply replaces or extends list and then re-applies the selection marks. Row toggles
 * arrive through selectApprove and edit list_selected, and the search screen can add more entries,
 * which are merged without duplicates before finishing.
 */
package com.velvitro.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.AssociateApproveAdapter;
import com.velvitro.smarteducation.bean.AssociateData;
import com.velvitro.smarteducation.bean.AssociatedApprove;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.HorizontalScrollViewAdapter;
import com.velvitro.smarteducation.widget.McHorizontalScrollView;
import com.velvitro.smarteducation.widget.XListView;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ContentView(R.layout.activity_associate)
public class AssociateApproveActivity extends BaseActivity implements XListView.IXListViewListener {

    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.tv_public_send)
    private TextView send;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;
    @ViewInject(R.id.listview)
    private XListView listview;
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;
    @ViewInject(R.id.id_horizontalscrollview)
    private McHorizontalScrollView mcHorizontalScrollView;
    @ViewInject(R.id.id_gallery)
    private LinearLayout mGallery;
    HorizontalScrollViewAdapter mHSAdapter;

    Dialog dialog;
    /**
     * Rows currently shown; it backs the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    List<AssociatedApprove> list = new ArrayList<>();
    /**
     * Forms chosen so far, seeded from the launching intent and returned under
     * Const.ASSOCIATE_APPROVE; they are matched to rows by audit id.
     */
    List<AssociatedApprove> list_selected = new ArrayList<>();
    AssociateApproveAdapter adapter;

    /**
     * Index of the tab picked in the title bar, sent unchanged as the list filter; 0 is the first
     * tab.
     */
    private int type = 0;
    /**
     * One-based page number of the next request; each page holds 20 rows.
     */
    private int page = 1;
    private String u_id = "";
    private String keywords = "";
    /**
     * When true, the blocking progress dialog is shown for the request and dismissed on its reply;
     * tab changes set it again, and pull-to-refresh clears it.
     */
    private boolean firsttime = true;
    /**
     * Id of the form being edited, so it can be left out of its own candidates; it is "000" when
     * the caller passes none.
     */
    private String audit_id = "000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets to the first page so the reply replaces the rows; this also runs on first
        // display, after init has wired the adapter.
        page = 1;
        getAssociateList();
    }

    private void init() {
        title.setText("关联审批单");
        send.setText("保存");
        send.setTextColor(getResources().getColor(R.color.white));
        send.setVisibility(View.VISIBLE);

        AppLoader.getInstance();
        UserInfo userInfo = AppLoader.getmUserInfo();

        // Without a logged-in user the screen closes before any field is set up.
        if (userInfo == null) {
            finish();
        } else {
            u_id = userInfo.getUser_id();
            dialog = DialogUtil.getprocessDialog(this, "请稍后...");
            audit_id = getIntent().getStringExtra("audit_id");
            if(audit_id == null) audit_id = "000";
            // The caller's current links arrive under Const.RELATE_LIST; if none arrive, nothing
            // starts selected.
            list_selected = (List<AssociatedApprove>) getIntent().getSerializableExtra(Const.RELATE_LIST);
            if(list_selected == null) list_selected = new ArrayList<>();
            adapter = new AssociateApproveAdapter(list, this);
            listview.setAdapter(adapter);
            // Load-more stays off until a reply reports a next page.
            listview.setPullLoadEnable(false);
            listview.setPullRefreshEnable(true);
            listview.setXListViewListener(this);

            //设置标题
            List<String> titlelist = new ArrayList<String>();
            titlelist.add("全部");
            titlelist.add("普通审批");
            titlelist.add("请假单");
            titlelist.add("报销单");
            titlelist.add("差旅单");
            titlelist.add("借款单");
            mHSAdapter = new HorizontalScrollViewAdapter(this, titlelist);
            mcHorizontalScrollView.initDatas(mHSAdapter);
            // Switching tab clears the rows at once and restarts at page 1 with the dialog, so
            // results of different types never mix.
            mcHorizontalScrollView.setOnItemClickListener(new McHorizontalScrollView.OnItemClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    firsttime = true;
                    page = 1;
                    list.clear();
                    type = pos;
                    getAssociateList();
                }
            });
        }
    }

    @OnClick(R.id.tv_public_imagebutton)
    private void onBackClick(View view){
        finish();
    }
    @OnClick(R.id.tv_search)
    private void onSearchClick(View view){
        Intent intent = new Intent();
        intent.setClass(this, SearchActivityAssociate.class);
        // Search receives the selection and this form's id so it can mark and exclude the same
        // entries; its reply comes back under request code 21.
        intent.putExtra(Const.RELATE_LIST, (Serializable) list_selected);
        intent.putExtra("audit_id", audit_id);
        startActivityForResult(intent, 21);
    }
    @OnClick(R.id.tv_public_send)
    private void onSaveClick(View view){
        Intent intent = new Intent();
        // Saving returns the selection as it stands, including entries that were passed in but
        // never shown.
        intent.putExtra(Const.ASSOCIATE_APPROVE, (Serializable) list_selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 获取关联审批列表
     */
    private void getAssociateList() {
        if (firsttime) {
            dialog.show();
        }
        mLoadFailLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        HttpUtils httpUtils = new HttpUtils();
        // keywords stays empty in this screen, so results are filtered only by user and type.
        String url = UrlUtils.getUrl("getassociatelist", page, 20, u_id, keywords, type);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (firsttime) {
                    dialog.dismiss();
                    firsttime = false;
                }
                if (Parser.isSuccess(responseInfo)) {
                    AssociateData associateData = Parser.toDataEntity(responseInfo, AssociateData.class);
                    // Page 1 replaces the rows; later pages append.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(associateData.getList());
                    // Only the first row of a fresh list is expanded.
                    if(page == 1 && list.size() > 0) list.get(0).setIs_fold(false);
                    // Must run after the append so new rows get their checked flags before the
                    // adapter redraws.
                    refreshSelecteStatus();
                    adapter.notifyDataSetChanged();
                    // A has_next_page of 1 turns load-more on; any other value turns it off.
                    if (associateData.getHas_next_page() == 1)
                        listview.setPullLoadEnable(true);
                    else
                        listview.setPullLoadEnable(false);
                    if (list.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        listview.stopRefresh();
                    } else {
                        listview.stopRefresh();
                    }
                } else {
                    MobclickAgent.onEvent(AssociateApproveActivity.this,"AssoiateApproveActivity----getAssociateList----"+Parser.getMsg(responseInfo.result));
                    ToastUtils.show(AssociateApproveActivity.this, Parser.getMsg(responseInfo.result));
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (firsttime) {
                    dialog.dismiss();
                    firsttime = false;
                }
                // Undoes the increment made by onLoadMore so a retry asks for the same page; page
                // 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                listview.stopRefresh();
                listview.stopLoadMore();
                ToastUtils.show(AssociateApproveActivity.this, msg);
                MobclickAgent.onEvent(AssociateApproveActivity.this, "AssociateApproveActivity----getAssociateList----"+msg+"----"+error.getMessage());
                // Shown on every failure, even when rows from earlier pages are still listed; its
                // reload button repeats the current page.
                mLoadFailLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs after each successful load over the whole list, not just the new page.
     */
    protected void refreshSelecteStatus() {
        //第一步：先去除自身
        for(int i=0;i<list.size();i++){
            // Drops the form being edited so it cannot be linked to itself.
            if(list.get(i).getAudit_id().equals(audit_id)){
                list.remove(i);
            }
        }
        //第二步：标注哪些是已选中的
        if(list != null && list_selected != null){
            for(int i=0;i<list.size();i++){
                for(int j=0;j<list_selected.size();j++){
                    if(list.get(i).getAudit_id().equals(list_selected.get(j).getAudit_id())){
                        // Flags are only ever set to true here; this method never returns a row to
                        // the unchecked state.
                        list.get(i).setIs_checked(true);
                    }
                    if(list.get(i).getAudit_id().equals(audit_id)){
                        list.remove(i);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The pull-to-refresh spinner already shows progress, so the blocking dialog is skipped.
        firsttime = false;
        page = 1;
        getAssociateList();
    }

    @Override
    public void onLoadMore() {
        // Advances before the request; onFailure steps it back.
        page++;
        getAssociateList();
    }

    @OnClick(R.id.btn_load_reload)
    private void onReloadClick(View v) {
        getAssociateList();
    }

    @Override
    public void selectApprove(Boolean checked, String id, int position) {
        super.selectApprove(checked, id, position);
        if(checked){
            for(int i=0;i<list_selected.size();i++){
                if(list_selected.get(i).getAudit_id().equals(id)){
                    list_selected.remove(i);
                    break;
                }
            }

        }else{
            list_selected.add(list.get(position));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == 21){
                // Entries chosen in search are merged by audit id: with selection {A, B} and
                // result {B, C}, the set already holds A and B, so add returns false for B and
                // true for C, giving {A, B, C}.
                List<AssociatedApprove> temp = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                Set<String> set = new HashSet<String>();
                for(int i=0;i<list_selected.size();i++){
                    set.add(list_selected.get(i).getAudit_id());
                }
                for(int i=0;i<temp.size();++i){
                    if(set.add(temp.get(i).getAudit_id())){
                        list_selected.add(temp.get(i));
                    }
                }
                // The merged selection is returned at once, so picking in search also saves and
                // closes this screen.
                Intent intent = new Intent();
                intent.putExtra(Const.ASSOCIATE_APPROVE, (Serializable) list_selected);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
