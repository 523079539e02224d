/*
 * Lets the user choose who sees a shared post: open, private, a chosen set of visible people, or
 * people to remind. The mode code in observeInt and the contacts in allSenderList start from the
 * launching intent. Tapping the visible or remind row opens MailListActivity with request code 9.
 * onActivityResult then copies the picked contacts into the matching list and redraws up to five
 * avatars. A cancelled pick restores the earlier mode. Done returns the contacts and the mode
 * code, while back returns RESULT_OK with no extras.
 */
package com.velvitro.smarteducation.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.MailListActivity;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.velvitro.smarteducation.widget.PileLayout;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 可见人员or提醒人员的选择（分享动态）类
 */
public class AddDynamicSelActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llReminding;
	private LinearLayout llPersonnel;
	private LinearLayout llPrivacy;
	private LinearLayout llOpen;

	private ImageView imgOpen;// 公开
	private ImageView imgPrivacy;// 隐私
	private ImageView imgPersonnel;// 可见人员
	private ImageView imgReminding;// 提醒人员

	private TextView tvSend;// 完成
	private ImageView imgBack;// 返回

	private int observeInt;// 0默认，1公开，2隐私，3可见人员，4提醒人员
	/**
	 * Saved just before a picker opens, so a cancelled pick can put the mode back.
	 */
	private int prevObserveInt;// 打开选择前的模式

	private PileLayout pileLayoutSelect;// 可见人员列表
	private PileLayout pileLayoutSelHint;// 提醒人员列表

	/**
	 * Replaced whole by intent extras, so it can become null in initData when the launching intent
	 * has no contact list.
	 */
	private List<ContactUserInfo> allSenderList = new ArrayList<ContactUserInfo>();// 选中人员
	/**
	 * At most one of this list and allSelRemindList holds entries at a time: a picker result
	 * clears the other one, and open or private clears both.
	 */
	private List<ContactUserInfo> allSelPersonneldList = new ArrayList<ContactUserInfo>();// 可见人员集合
	private List<ContactUserInfo> allSelRemindList = new ArrayList<ContactUserInfo>();//提醒人员集合
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_add_select);
		// initView must run first, because initData calls setIsObserve and initPraises, which use
		// the views found there.
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		initView();
		initData();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		llReminding = (LinearLayout) findViewById(R.id.ll_selected_personnel_reminding);
		llPersonnel = (LinearLayout) findViewById(R.id.ll_selected_personnel);
		llPrivacy = (LinearLayout) findViewById(R.id.ll_selected_privacy);
		llOpen = (LinearLayout) findViewById(R.id.ll_selected_open);
		
		llReminding.setOnClickListener(this);
		llPersonnel.setOnClickListener(this);
		llPrivacy.setOnClickListener(this);
		llOpen.setOnClickListener(this);
		
		imgOpen = (ImageView) findViewById(R.id.img_open);
		imgPrivacy = (ImageView) findViewById(R.id.img_privacy);
		imgPersonnel = (ImageView) findViewById(R.id.img_personnel);
		imgReminding = (ImageView) findViewById(R.id.img_reminding);
		
		// 返回
		imgBack = (ImageView) findViewById(R.id.iv_public_back);
		imgBack.setOnClickListener(this);
		
		tvSend = (TextView) findViewById(R.id.tv_public_send);
		tvSend.setOnClickListener(this);
		tvSend.setTextColor(getResources().getColor(R.color.white));
		tvSend.setText("完成");
		tvSend.setVisibility(View.VISIBLE);
		
		pileLayoutSelect = (PileLayout) findViewById(R.id.pile_layout_select);
		pileLayoutSelHint = (PileLayout) findViewById(R.id.pile_layout_select_hint);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The default 0 leaves every mode icon unselected, since setIsObserve only highlights
		// codes 1 to 4.
		observeInt = getIntent().getIntExtra("select_observe", 0);
		allSenderList = (List<ContactUserInfo>) getIntent().getSerializableExtra("select_observe_personneld");
		
		// Must be set before initPraises, which uses it to load each avatar.
		bitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
		// Example: mode 3 with two contacts fills the visible list and shows two faces. Modes 1
		// and 2 keep the contacts in allSenderList but leave both lists and rows empty.
		if (allSenderList != null) {
			/** 可见人员 **/
			if (observeInt == 3) {
				allSelPersonneldList.addAll(allSenderList);
				initPraises(pileLayoutSelect);
			/** 提醒人员 **/
			} else if (observeInt == 4) {
				allSelRemindList.addAll(allSenderList);
				initPraises(pileLayoutSelHint);
			}
		}
		
		//设置是否公开
		setIsObserve();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.iv_public_back:
			// The result intent carries no extras, so the caller gets neither a contact list nor a
			// mode.
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		// 完成
		case R.id.tv_public_send:
			quitIntent();
			break;
		// 公开
		case R.id.ll_selected_open:
			// Open and private empty both lists and avatar rows but leave allSenderList as it is.
			observeInt = 1;
			// 设置是否公开
			setIsObserve();

			/** 清空可见人员，包括数据 **/
			if (allSelPersonneldList != null || allSelPersonneldList.size() > 0) {
				allSelPersonneldList.clear();
				pileLayoutSelect.removeAllViews();
			}
			/** 清空提醒人员，包括数据 **/
			if (allSelRemindList != null || allSelRemindList.size() > 0) {
				allSelRemindList.clear();
				pileLayoutSelHint.removeAllViews();
			}
			break;
		// 隐私
		case R.id.ll_selected_privacy:
			observeInt = 2;
			// 设置是否公开
			setIsObserve();

			/** 清空可见人员，包括数据 **/
			if (allSelPersonneldList != null || allSelPersonneldList.size() > 0) {
				allSelPersonneldList.clear();
				pileLayoutSelect.removeAllViews();
			}
			/** 清空提醒人员，包括数据 **/
			if (allSelRemindList != null || allSelRemindList.size() > 0) {
				allSelRemindList.clear();
				pileLayoutSelHint.removeAllViews();
			}
			break;
		// 可见人员
		case R.id.ll_selected_personnel:
			prevObserveInt = observeInt;
			// The mode is set before the picker opens because onActivityResult reads it to decide
			// which list gets the picked contacts.
			observeInt = 3;
			// 设置是否公开
			setIsObserve();
			
			Intent personnelIntent = new Intent();
			personnelIntent.setClass(AddDynamicSelActivity.this, MailListActivity.class);
            personnelIntent.putExtra("executer_type", 1);
			// The current selection is passed along; the cast works because the field holds an
			// ArrayList, which is Serializable.
			personnelIntent.putExtra("choose_list", (Serializable) allSelPersonneldList);
			// Both pickers share request code 9, so observeInt, not the code, tells the two
			// results apart.
			startActivityForResult(personnelIntent, 9);
			break;
		// 提醒人员
		case R.id.ll_selected_personnel_reminding:
			prevObserveInt = observeInt;
			observeInt = 4;
			// 设置是否公开
			setIsObserve();
			
			Intent remindingIntent = new Intent();
			remindingIntent.setClass(AddDynamicSelActivity.this, MailListActivity.class);
            remindingIntent.putExtra("executer_type", 1);
			remindingIntent.putExtra("choose_list", (Serializable) allSelRemindList);
			startActivityForResult(remindingIntent, 9);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置是否公开
	 */
	private void setIsObserve() {
		// Exactly one icon is selected for codes 1 to 4, and none for any other value.
		imgOpen.setSelected(1 == observeInt ? true : false);
		imgPrivacy.setSelected(2 == observeInt ? true : false);
		imgPersonnel.setSelected(3 == observeInt ? true : false);
        imgReminding.setSelected(4 == observeInt ? true : false);
    }
	
	/**
	 * 初始化头像列表
	 */
	public void initPraises(PileLayout pileLayout) {
		// Clearing first keeps repeated calls from stacking faces. The faces come from
		// allSenderList, not from the list tied to this layout, so callers set allSenderList
		// before calling.
		pileLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);

		for (int i = 0; i < allSenderList.size(); i++) {
			// Stops after index 4, so at most five faces are shown: eight contacts give five.
			if (i > 4) {
				break;
			}
			// Inflated without attaching so the layout parameters come from pileLayout, and
			// addView below then adds it once.
			View view = inflater.inflate(R.layout.item_praise, pileLayout, false);
			CircularImage imageView = (CircularImage) view.findViewById(R.id.imageViewCircular);

			bitmapUtils.display(imageView, allSenderList.get(i).getAvatar());
			pileLayout.addView(view);
		}
	}

	/**
	 * 返回页面时加载信息
	 */
	private void quitIntent() {
		Intent intent = new Intent();
		// allSenderList is sent as it stands in every mode, and it is null if none was passed in
		// and no pick returned.
		intent.putExtra("select_contact", (Serializable) allSenderList);
		intent.putExtra("audit_person_list", observeInt);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 选择联系人后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves both lists and faces as they were, and puts the mode back.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			/** 选择联系人 **/
			case 9:
				// A missing or null extra falls to the else branch, which starts an empty list.
				if (data.getSerializableExtra("select_contact") != null) {
					allSenderList = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				} else {
					// Starts an empty list, also when allSenderList is null from a missing intent extra.
					allSenderList = new ArrayList<ContactUserInfo>();
				}

				/** 可见人员 **/
				if (observeInt == 3) {
					/** 清空提醒人员，包括数据 **/
					if (allSelRemindList != null || allSelRemindList.size() > 0) {
						allSelRemindList.clear();
						pileLayoutSelHint.removeAllViews();
					}
					// The picked contacts are appended to whatever the visible list already holds,
					// then faces are redrawn from allSenderList.
					allSelPersonneldList.addAll(allSenderList);
					initPraises(pileLayoutSelect);
				/** 提醒人员 **/
				} else if (observeInt == 4) {
					/** 清空可见人员，包括数据 **/
					if (allSelPersonneldList != null || allSelPersonneldList.size() > 0) {
						allSelPersonneldList.clear();
						pileLayoutSelect.removeAllViews();
					}
					allSelRemindList.addAll(allSenderList);
					initPraises(pileLayoutSelHint);
				}
				break;
			default:
				break;
			}
		} else if (requestCode == 9) {
			// Reached only for a non-OK result on code 9, so the mode set before the picker opened
			// is undone.
			observeInt = prevObserveInt;
			setIsObserve();
		}
	}
}
