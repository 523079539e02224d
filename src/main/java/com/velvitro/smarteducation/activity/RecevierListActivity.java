/*
 * Shows the receivers of a notice taken from the serialized NoticeDetail in the "notice_list"
 * extra. The "type" extra sets how the adapter shows each receiver, and pull-to-load and
 * pull-to-refresh are turned off because the list is fixed.
 */
package com.velvitro.smarteducation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.RecevierAdapter;
import com.velvitro.smarteducation.bean.NoticeDetail;
import com.velvitro.smarteducation.bean.NoticeReceiver;
import com.velvitro.smarteducation.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

@ContentView(R.layout.activity_notice_recevierlist)
public class RecevierListActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_public_title)
	private TextView mtvTitle;
	@ViewInject(R.id.lv_listview)
	private XListView mListView;
	
	private List<NoticeReceiver> mList;
	private RecevierAdapter mAdapter;
	private int style = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mtvTitle.setText("收件人");
		// The extra is assumed present; without it detail would be null here.
		NoticeDetail detail = (NoticeDetail) getIntent().getSerializableExtra("notice_list");
		mList = detail.getNotice_receiver_list(); 
		// Defaults to 0 when the launching intent has no "type" extra.
		style = getIntent().getIntExtra("type", 0);
		mAdapter = new RecevierAdapter(this, mList, style);
		mListView.setAdapter(mAdapter);
		
		// The list comes entirely from the intent, so pull-to-load and pull-to-refresh are both
		// turned off.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
	}
	
	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v){
		finish();
	}
}
