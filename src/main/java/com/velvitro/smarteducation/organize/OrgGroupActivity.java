/*
 * An Android screen that lets the user browse an organization tree one level at a time and build a
 * list of selected contacts. Every level is a new instance of this same activity. Tapping a group
 * that has sub-organizations starts another instance, passing the children under "conIntent" and
 * the current selection under "delSelect". Tapping a group with no sub-organizations loads or
 * clears its contacts from the local database. The selection, getChild, travels down in extras and
 * back up under "select_contact" in results for request code 9, and a "conIntentInteger" of 1
 * makes each level finish in turn. The adapter and popups post Message codes to orgHandler and
 * handMagess, which edit getChild and the checked flags and then redraw the strip of selected
 * avatars.
 */
package com.velvitro.smarteducation.organize;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.activity.ContactDetailActivity2;
import com.velvitro.smarteducation.bean.OrganizeSqlBean.OrganizeSqlEntity;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.bean.OrganizeTable;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.organize.adapter.IndicatorExpandableListAdapter;
import com.velvitro.smarteducation.util.KeyBoardUtils;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.SelectPopupUtils;
import com.velvitro.smarteducation.util.Util;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgGroupActivity extends BaseActivity implements OnClickListener {

	private ExpandableListView mailListView;
	/**
	 * Groups shown at this level, taken from the parent instance or built from the database. Their
	 * select, child and contact-list state is changed in place, so the shared adapter picks up the
	 * changes on notifyDataSetChanged.
	 */
	private List<OrganizeSqlEntity> getOrg;
	private IndicatorExpandableListAdapter oAdapter;
	private RelativeLayout searchLayout;
	private LinearLayout llIndexWonderful;
	private RelativeLayout rlPopup;
	private LinearLayout ll_maillistSelect;
	/**
	 * The running selection. It starts from the "delSelect" extra, is replaced by any list a child
	 * level returns, and goes back to the caller on every exit path.
	 */
	private List<ContactsBean> getChild;
	private SelectPopupUtils popupUtils;
	private TextView txtCommit;
	/**
	 * Read from "isSelect" with a default of 0; the value 1 marks every passed-in group as
	 * checked.
	 */
	private int selectMode;
	private PopupWindowUtil winPopup;
	private ImageView mImgBack;
	private TextView mTitle;
	private SqlDAO sqlDao;
	private BitmapUtils mBitmapUtils;
	private String titleName;
	/**
	 * Read from "intent_int" with a default of 0; the value 1 turns on the selected-avatar strip.
	 * It is also handed to the adapter and to each child level.
	 */
	private int intentType;
	private OrganizeSqlEntity orgEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(View.inflate(this, R.layout.org_group_main, null));
		// initView must run before initData, because initData sets the title and the adapter on
		// the views that initView finds.
		init();
	}

	private void init() {
		initView();
		initData();
	}

	private void initView() {
		mImgBack = (ImageView) findViewById(R.id.iv_public_back);
		mTitle = (TextView) findViewById(R.id.tv_public_title);
		mailListView = (ExpandableListView) findViewById(R.id.lv_tree);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_mailSearchLayout);
		rlPopup = (RelativeLayout) findViewById(R.id.rl_popupSelect);
		llIndexWonderful = (LinearLayout) findViewById(R.id.ll_indexWonderful);
		ll_maillistSelect = (LinearLayout) findViewById(R.id.ll_maillistSelect);
		txtCommit = (TextView) findViewById(R.id.txt_commit);
		txtCommit.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		mImgBack.setOnClickListener(this);

	}

	private void initData() {
		mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
		sqlDao = new SqlDAO(AppLoader.getInstance());
		Bundle extras = getIntent().getExtras();
		selectMode = extras.getInt("isSelect");
		// With a "conIntent" list this instance is a sub-level that uses the parent's title.
		// Otherwise it builds the first level from sqlDao and uses a fixed title.
		if (extras.getSerializable("conIntent") != null) {
			getOrg = ((List<OrganizeSqlEntity>) extras
					.getSerializable("conIntent"));
			titleName = extras.getString("conNameTitle");
			if (selectMode == 1) {// 如果全选，遍历数组，更改勾选状态
				for (int i = 0; i < getOrg.size(); i++) {
					getOrg.get(i).setSelect(true);
				}
			}
		} else {
			getOrg = new ArrayList<OrganizeSqlEntity>();
			List<OrganizeTable> listOrg = sqlDao.getOrganizeStringOrg("");
			// Each OrganizeTable row is copied field by field into an OrganizeSqlEntity;
			// onGroupClick repeats the same mapping for sub-levels.
			for (int i = 0; i < listOrg.size(); i++) {
				OrganizeSqlEntity conBean = new OrganizeSqlEntity();
				conBean.setOrg_name(listOrg.get(i)
								.getName());
				conBean.setOrg_code(listOrg.get(i)
								.getCode());
				conBean.setOrg_id(listOrg.get(i).getOid());
				conBean.setOrder(listOrg.get(i).getOrg_order());
				conBean.setParent_id(listOrg.get(i)
								.getPid());
				conBean.setUser_ordertype(listOrg.get(i).getOrdertype());
				getOrg.add(conBean);
			}
			titleName = "组织架构";
		}// 逻辑判断，获取已选择联系人
		getChild = (List<ContactsBean>) extras.getSerializable("delSelect");
		intentType = getIntent().getIntExtra("intent_int", 0);
		// The avatar strip is built only in mode 1.
		if (intentType == 1) {
			initViewItem();
		}
		// A single confirmation popup anchored on rl_popupSelect, used both for deleting a
		// selected contact and for confirming an approver.
		winPopup = new PopupWindowUtil(this, R.id.rl_popupSelect);
		mTitle.setText(titleName);
		oAdapter = new IndicatorExpandableListAdapter(this, getOrg,
				intentType, orgHandler);
		mailListView.setAdapter(oAdapter);
		mailListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(OrgGroupActivity.this,
						ContactDetailActivity2.class);
				// The child index points into the group's contact list, which is only filled after
				// that group has been opened as a leaf in onGroupClick.
				ContactsBean csEn = getOrg.get(groupPosition).getContactsData()
						.get(childPosition);
				intent.putExtra("conIntentInteger", 0);
				intent.putExtra("account", csEn.getCid());
				intent.putExtra("contactMoblie", csEn.getMoblie_phone());
				intent.putExtra("contactEmail", csEn.getEmail());
				intent.putExtra("contactName", csEn.getName());
				startActivity(intent);
				KeyBoardUtils.closeAllKeybord(OrgGroupActivity.this);
				return false;
			}
		});

		// Removing the built-in arrow leaves the adapter's own indicator, driven by
		// setIndicatorState, as the only one shown.
		mailListView.setGroupIndicator(null);
		mailListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Each tap queries the tapped group's sub-organizations. An empty result means a
				// leaf, whose contacts are shown or hidden; a non-empty result opens a new level.
				List<OrganizeSqlEntity> orgSqlEny = new ArrayList<OrganizeSqlEntity>();
				List<OrganizeTable> orgTab = sqlDao
						.getOrganizeStringOrg(getOrg.get(groupPosition)
								.getOrg_id());
				for (int i = 0; i < orgTab.size(); i++) {
					OrganizeSqlEntity conBean = new OrganizeSqlEntity();
					conBean.setOrg_name(orgTab.get(i)
									.getName());
					conBean.setOrg_code(orgTab.get(i)
									.getCode());
					conBean.setOrg_id(orgTab.get(i).getOid());
					conBean.setOrder(orgTab.get(i).getOrg_order());
					conBean.setParent_id(orgTab.get(i).getPid());
					conBean.setUser_ordertype(orgTab.get(i).getOrdertype());
					orgSqlEny.add(conBean);

				}
				if (orgSqlEny.size() == 0) {
					if (getOrg.get(groupPosition).isChild()) {// 判断是否显示人员数据，如果打开则隐藏
						getOrg.get(groupPosition).setChild(false);
						if (getOrg.get(groupPosition).getContactsData() != null) {
							if (getOrg.get(groupPosition).getContactsData()
									.size() == 0) {
								for (int i = 0; i < getOrg.get(groupPosition)
										.getContactsData().size(); i++) {
									getOrg.get(groupPosition)
											.getContactsData().get(i)
											.setSelecter(false);
								}
							}
						}
						getOrg.get(groupPosition).setContactsData(
								new ArrayList<ContactsBean>());// 清空醒之人员数据
					} else {
						// Opening a leaf loads its contacts by org id; when the query returns
						// null, the group stays closed.
						List<ContactsBean> conTab = sqlDao
								.getContactsStringOrgID(getOrg
										.get(groupPosition).getOrg_id());
						if (conTab != null) {
							getOrg.get(groupPosition).setChild(true);
							getOrg.get(groupPosition).setContactsData(conTab);
						}
					}
				} else {
					// The indicator is set before the child level starts. Request code 9 is the
					// only code that onActivityResult acts on.
					oAdapter.setIndicatorState(groupPosition, true);
					Intent intOrgan = new Intent(OrgGroupActivity.this,
							OrgGroupActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("conIntent", (Serializable) orgSqlEny);
					bundle.putString("conNameTitle",
							getOrg.get(groupPosition).getOrg_name());
					intOrgan.putExtra("intent_int", intentType);
					// "isSelect" is not passed here, so the child level reads 0 and leaves its
					// groups unchecked, unlike the 6001 path in orgHandler.
					intOrgan.putExtra("delSelect", (Serializable) getChild);
					startActivityForResult(intOrgan.putExtras(bundle), 9);
				}
				// Returning false keeps the list view's own expand and collapse behaviour.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back icon and commit both return the selection, but only commit adds
		// conIntentInteger 1, which makes every parent level finish as well. A plain back just
		// makes the parent redraw its strip.
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_public_back:
			intent = new Intent();
			intent.putExtra("select_contact", (Serializable) getChild);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.rl_mailSearchLayout:
			// The search bar stays hidden while the popup is open; selectHandler shows it again
			// when a message arrives with arg1 6001.
			searchLayout.setVisibility(View.GONE);
			initPopupView(6001);
			break;
		case R.id.txt_commit:
			intent = new Intent();
			intent.putExtra("select_contact", (Serializable) getChild);
			intent.putExtra("conIntentInteger", 1);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event returns the selection and finishes; repeated events fall
		// straight through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("select_contact", (Serializable) getChild);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initPopupView(int type) {
		// Type 6001 tags this as the search popup, matching the arg1 check in selectHandler.
		popupUtils = new SelectPopupUtils(this, selectHandler, type, rlPopup,
				null, 0, null);
		popupUtils.SelectWindowBottom();
	}

	private Handler selectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 and what are checked separately, so one message can restore the search bar and
			// also open a contact.
			switch (msg.arg1) {
			case 6001:
				searchLayout.setVisibility(View.VISIBLE);
				break;
			}
			switch (msg.what) {
			case 4004:// 联系人
				Intent intent = new Intent(OrgGroupActivity.this,
						ContactDetailActivity2.class);
				ContactsBean csEn = (ContactsBean) msg.obj;
				intent.putExtra("conIntentInteger", 0);
				intent.putExtra("account", csEn.getCid());
				intent.putExtra("contactMoblie", csEn.getMoblie_phone());
				intent.putExtra("contactEmail", csEn.getEmail());
				intent.putExtra("contactName", csEn.getName());
				startActivity(intent);
				KeyBoardUtils.closeAllKeybord(OrgGroupActivity.this);
				break;
			}
		}
	};

	/**
	 * Rebuilds the strip from getChild: it clears the old views, hides the bar when nothing is
	 * selected, and otherwise adds one avatar per contact and shows the count on commit, e.g.
	 * three contacts give "确定(3)".
	 */
	private void initViewItem() {
		llIndexWonderful.removeAllViews();
		if (getChild.size() == 0) {
			ll_maillistSelect.setVisibility(View.GONE);// 隐藏已选择按钮布局
		} else {
			ll_maillistSelect.setVisibility(View.VISIBLE);// 显示已选择按钮布局
			for (int i = 0; i < getChild.size(); i++) {
				View view = View
						.inflate(this, R.layout.mail_list_image_item, null);
				ImageView imgView = (ImageView) view
						.findViewById(R.id.img_maillist_avatar);
				ImageView delImg = (ImageView) view
						.findViewById(R.id.img_maillist_del);
				// The tag holds the list index that the click handlers read back. Indices go stale
				// once getChild changes, so every change below rebuilds the whole strip.
				imgView.setTag(i);
				mBitmapUtils.display(imgView, getChild.get(i).getAvatar());
				imgView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = Integer.parseInt(v.getTag().toString());
					}
				});
				delImg.setTag(i);
				delImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = Integer.parseInt(v.getTag().toString());
						// The index goes to the popup as its payload; case 6002 in orgHandler
						// parses a position out of msg.obj.
						winPopup.show(OrgGroupActivity.this,
								R.id.rl_popupSelect, orgHandler, "是否确定删除?",
								pos);
					}
				});
				llIndexWonderful.addView(view);
			}
			txtCommit.setText("确定(" + getChild.size() + ")");
		}
	}

	private Handler orgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Unchecks the group at arg2 and removes the contact by equals, then either redraws
			// the strip or hides it when it is empty.
			case 6005:
				ContactsBean sqlEny = (ContactsBean) msg.obj;
				getOrg.get(msg.arg2).setSelect(false);
				getChild.remove(sqlEny);// 包含在里面，就取消，从联系人组中删除当前联系人，全部删除已显示数据
				if (getChild.size() > 0) {
					llIndexWonderful.removeAllViews();
					initViewItem();// 重新加载数据，显示数据列表
				} else {
					ll_maillistSelect.setVisibility(View.GONE);// 隐藏已选择按钮布局
				}
				oAdapter.notifyDataSetChanged();
				break;
			case 6002:
				// Clears the checked flag on every loaded contact with the same cid in every
				// group, then removes the entry at pos and one more entry with that cid if one
				// exists. Example: [A, B, A'] where A and A' share a cid, with pos 0, becomes [B,
				// A'] and then [B].
				int pos = Integer.parseInt(msg.obj.toString());
				ContactsBean cdEntity = getChild.get(pos);
				for (int i = 0; i < getOrg.size(); i++) {
					if (getOrg.get(i).getContactsData() != null
							&& getOrg.get(i).getContactsData().size() > 0) {
						for (int j = 0; j < getOrg.get(i).getContactsData()
								.size(); j++) {// 循环判断选择用户id与组织结构中是否一致
							if (getOrg.get(i).getContactsData().get(j)
									.getCid().equals(cdEntity.getCid())) {
								getOrg.get(i).getContactsData().get(j)
										.setSelecter(false);// 设置选择状态，修改为false
							}
						}
					}
				}
				getChild.remove(pos);// 点击关闭图标时，删除该数据，并其他地方判断，删除已选择数据列表中的该条数据
				int zi = -1;
				for (int z = 0; z < getChild.size(); z++) {// 循环判断选择项中，是否存在该条数据
					if (getChild.get(z).getCid().equals(cdEntity.getCid())) {
						zi = z;
					}
				}
				if (zi != -1) {// 判断，值不为-1时，证明存在，进行删除
					getChild.remove(zi);
				}
				if (getChild.size() > 0) {// 判断当前选择项不为0，重新加载列表，更新当前页面图，进行重新显示
					llIndexWonderful.removeAllViews();
					initViewItem();
				} else {
					ll_maillistSelect.setVisibility(View.GONE);// 隐藏已选择按钮布局
				}
				oAdapter.notifyDataSetChanged();
				break;
			case 2006: {
				// The contact is put at the front only if no selected entry has its cid. The row
				// at group arg2, child arg1 is marked checked even when it was already selected.
				ContactsBean cSqlEny = (ContactsBean) msg.obj;
				cSqlEny.setSelecter(true);
				boolean bo = true;
				for (int i = 0; i < getChild.size(); i++) {
					if (getChild.get(i).getCid().equals(cSqlEny.getCid())) {
						bo = false;// 返回false不进行操作
					}
				}
				if (bo) {
					getChild.add(0, cSqlEny);// 不包含，添加至联系人组中，在第一个数组项中添加
				}
				getOrg.get(msg.arg2).getContactsData().get(msg.arg1)
						.setSelecter(true);// 将勾选X存储跟显示当前选择状态
				llIndexWonderful.removeAllViews();
				ll_maillistSelect.setVisibility(View.VISIBLE);// 显示已选择按钮布局
				initViewItem();
				oAdapter.notifyDataSetChanged();
				break;
			}
			case 2005:
				// Removes from getChild every entry whose cid matches any contact of that org in
				// the database. It walks the copy "is" so that removals do not shift the list
				// being scanned. It then unchecks every group with the same org id.
				OrganizeSqlEntity dorgEntity = (OrganizeSqlEntity) msg.obj;
				dorgEntity.setSelect(false);
				List<ContactsBean> conTabs = sqlDao
						.getContactsStringOrgID(dorgEntity.getOrg_id());
				List<ContactsBean> is = new ArrayList<ContactsBean>();
				is.addAll(getChild);
				for (ContactsBean conSqlEng : conTabs) {
					for (int i = 0; i < is.size(); i++) {
						if (is.get(i).getCid().equals(conSqlEng.getCid())) {
							getChild.remove(is.get(i));
						}
					}
				}
				for (int i = 0; i < getOrg.size(); i++) {
					if (getOrg.get(i).getOrg_id()
							.equals(dorgEntity.getOrg_id())) {
						getOrg.get(i).setSelect(false);
					}
				}
				oAdapter.notifyDataSetChanged();
				llIndexWonderful.removeAllViews();
				initViewItem();
				break;
			case 2004:// 互動組件 添加部门通讯录数组
				// Appends the org's contacts whose cid is not already selected, checked against
				// the snapshot "con" taken before any adds, then marks every group with that org
				// id as checked.
				orgEntity = (OrganizeSqlEntity) msg.obj;
				List<ContactsBean> conTab = sqlDao
						.getContactsStringOrgID(orgEntity.getOrg_id());
				List<ContactsBean> con = new ArrayList<ContactsBean>();
				con.addAll(getChild);
				for (int i = 0; i < conTab.size(); i++) {
					boolean bo = true;
					for (int j = 0; j < con.size(); j++) {
						if (conTab.get(i).getCid().equals(con.get(j).getCid())) {
							bo = false;// 返回false不进行操作
						}
					}
					if (bo) {
						getChild.add(conTab.get(i));// 不包含，添加至联系人组中
					}
				}
				for (int i = 0; i < getOrg.size(); i++) {
					if (getOrg.get(i).getOrg_id().equals(orgEntity.getOrg_id())) {
						getOrg.get(i).setSelect(true);
					}
				}
				oAdapter.notifyDataSetChanged();
				initViewItem();
				break;
			case 2003:
				// Unlike 2006, this inserts at the front without a cid check and does not notify
				// the adapter.
				ContactsBean cSqlEntity = (ContactsBean) msg.obj;
				cSqlEntity.setSelecter(true);
				getChild.add(0, cSqlEntity);
				llIndexWonderful.removeAllViews();
				ll_maillistSelect.setVisibility(View.VISIBLE);// 显示已选择按钮布局
				initViewItem();
				break;
			case 4005:
				// Asks for confirmation through handMagess, passing msg.obj on unchanged as the
				// payload.
				winPopup.show(OrgGroupActivity.this, R.id.rl_popupSelect,
						handMagess, "确定选择此审批人?", msg.obj);
				break;
			case 6001:
				// Opens a child level with the groups in msg.obj and the title of group arg1. It
				// forwards arg2 as "isSelect", so 1 opens the child with all of its groups
				// checked.
				Intent intOrgan = new Intent(OrgGroupActivity.this,
						OrgGroupActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("conIntent",
						(Serializable) msg.obj);
				bundle.putString("conNameTitle",
						getOrg.get(msg.arg1).getOrg_name());
				intOrgan.putExtra("intent_int", intentType);
				intOrgan.putExtra("delSelect", (Serializable) getChild);
				intOrgan.putExtra("isSelect", msg.arg2);
				startActivityForResult(intOrgan.putExtras(bundle), 9);
				break;
			}
		}
	};

	/**
	 * Handles the approver confirmation: 6004 only closes the popup, and 6002 appends the contact
	 * and finishes with conIntentInteger 1, so the whole chain of levels closes.
	 */
	private Handler handMagess = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6004:
				winPopup.dismiss();
				break;
			case 6002:
				ContactsBean sqlEny = (ContactsBean) msg.obj;
				getChild.add(sqlEny);
				Intent intent = new Intent();
				intent.putExtra("select_contact", (Serializable) getChild);
				intent.putExtra("conIntentInteger", 1);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results from a child level (request 9) are handled; any other result leaves the
		// selection unchanged.
		if (resultCode == RESULT_OK && requestCode == 9) {
			if (data.getSerializableExtra("select_contact") != null) {
				getChild = (List<ContactsBean>) data
						.getSerializableExtra("select_contact");
				int fini = data.getIntExtra("conIntentInteger", 0);
				// A 1 from the child means the chain is closing, so this level passes the same
				// result up and finishes. Otherwise it stays open and redraws its strip with the
				// returned list.
				if (fini == 1) {
					Intent intent = new Intent();
					intent.putExtra("select_contact", (Serializable) getChild);
					intent.putExtra("conIntentInteger", fini);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					llIndexWonderful.removeAllViews();
					initViewItem();
				}
			} else {
				// An OK result with no "select_contact" list resets the selection to an empty
				// list.
				getChild = new ArrayList<ContactsBean>();
			}
		}
	}
}
