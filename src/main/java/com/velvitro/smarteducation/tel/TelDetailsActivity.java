/*
 * Shows the participants and call records of one conference whose id and start time arrive as
 * Intent extras. initView binds views and click handlers, then initData loads the records from
 * MySQLiteDAO. It fills a grid with one entry per user and a list with every record, and sets the
 * date line and the headcount title. The call-again click turns the kept records into contacts for
 * TelPrepareActivity.
 */
package com.velvitro.smarteducation.tel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.RECConfRecordBean;
import com.velvitro.smarteducation.db.dao.MySQLiteDAO;
import com.velvitro.smarteducation.tel.adapter.TelDetailsAdapter;
import com.velvitro.smarteducation.tel.adapter.TelDetailsListAdapter;
import com.velvitro.smarteducation.util.DateUtil;
import com.velvitro.smarteducation.widget.ScrollGridView;
import com.velvitro.smarteducation.widget.ScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通话详情界面
 *
 */
public class TelDetailsActivity extends BaseActivity implements View.OnClickListener{
    private MySQLiteDAO myDao;
    private ImageView imgBack;
    private ScrollGridView gridView;
    private TextView tvCall,tvTelDate,tvTitle;
    private ScrollListView noListView;
    private String confsid;
    /**
     * Every record for the conference as loaded in initData, duplicates included; onClick reads it
     * again, so it must be loaded before any click.
     */
    private List<RECConfRecordBean> recList;
    private long date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(View.inflate(this,R.layout.activity_tel_details,null));
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Order matters: initData sets adapters and text on views that initView looks up, so swapping
     * the calls would leave those fields null.
     */
    private void init() {
        initView();
        initData();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.iv_public_back);
        imgBack.setOnClickListener(this);
        gridView = (ScrollGridView) findViewById(R.id.gv_tel_details);
        tvTelDate = (TextView) findViewById(R.id.tv_tel_date);
        noListView = (ScrollListView) findViewById(R.id.list_tel_details);
        tvCall = (TextView) findViewById(R.id.tv_tel_details_call);
        tvCall.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_public_title);
    }

    private void initData() {
        myDao = new MySQLiteDAO(this);
        confsid = getIntent().getStringExtra("confsid");
        // A missing telDate extra yields 0, which the date formatting below receives unchanged.
        date = getIntent().getLongExtra("telDate",0);
        recList = myDao.getREC(confsid);//获取详情列表
        //对详情列表进行去重处理
        List<RECConfRecordBean> contactUserInfos = new ArrayList<>();
        // Keeps the first record per user_id by scanning the kept list; for records of users A, B,
        // A the grid gets A and B and the title shows (2人), while the list below still shows all
        // three.
        for(int i = 0; i< recList.size(); i++){
            boolean isbo = true;
            for(int j = 0; j< contactUserInfos.size(); j++){
                if(contactUserInfos.get(j).getInfo().getUser_id().equals(recList.get(i).getInfo().getUser_id())){
                    isbo = false;
                }
            }
            if (isbo){
                contactUserInfos.add(recList.get(i));
            }
        }
        TelDetailsAdapter telAdapter = new TelDetailsAdapter(this,contactUserInfos);
        gridView.setAdapter(telAdapter);
        TelDetailsListAdapter telListAdapter = new TelDetailsListAdapter(this,recList);
        noListView.setAdapter(telListAdapter);
        String telDate = DateUtil.dateFrom_MM_dd(date) + " " + DateUtil.setAM_PM(date) + " 发起";
        tvTelDate.setText(telDate);
        tvTitle.setText("通话详情("+contactUserInfos.size()+"人)");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_public_back://返回
                finish();
                break;
            case R.id.tv_tel_details_call://再次呼叫
                // Re-call turns each record into a contact, skipping any whose user_id matches the
                // logged-in user held by AppLoader.
                List<ContactUserInfo> mChoose = new ArrayList<>();
                List<RECConfRecordBean> relconf = new ArrayList<>();
                for(int j = 0;j< recList.size();j++){
                    if(!AppLoader.getInstance().mUserInfo.getUser_id().equals(recList.get(j).getInfo().getUser_id())){
                        // This check compares whole records through contains, not user_id as the
                        // grid dedup above does.
                        if(!relconf.contains(recList.get(j))){
                            ContactUserInfo conInfo = new ContactUserInfo();
                            conInfo.setId(recList.get(j).getInfo().getUser_id());
                            // The number comes from the conference record's telno, not from the
                            // user info.
                            conInfo.setMobile_phone(recList.get(j).getConfRec().telno);
                            conInfo.setAvatar(recList.get(j).getInfo().getHead_img());
                            conInfo.setName(recList.get(j).getInfo().getTrue_name());
                            mChoose.add(conInfo);
                            relconf.add(recList.get(j));
                        }
                    }
                }
                Intent intent = new Intent(this, TelPrepareActivity.class);
                // The cast works because ArrayList is Serializable; the ContactUserInfo elements
                // must be Serializable too for the extra to be written.
                intent.putExtra("choose", (Serializable) mChoose);
                startActivity(intent);
                break;
        }
    }
}
