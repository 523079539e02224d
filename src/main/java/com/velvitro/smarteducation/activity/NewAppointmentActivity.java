/*
 * Builds the screen for creating a reservation of one type: it loads all reservation type
 * definitions from the server, shows the matching type's address choices and extra input fields,
 * and posts the filled form as a new appointment. onCreate reads the type id and name from the
 * Intent and starts the template request before wiring the views. When that request returns,
 * showdata builds one input row per template element, and each row's watcher writes into
 * editorValue. The approver and the receiver grid are chosen in MailListActivity and come back
 * through onActivityResult under request codes 100 and 9. Submitting checks the fixed fields, then
 * the required template fields, before addAppointMent serializes everything.
 */
package com.velvitro.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter.EXECUTER_TYPE;
import com.velvitro.smarteducation.bean.AddressBean;
import com.velvitro.smarteducation.bean.AppointTemplate;
import com.velvitro.smarteducation.bean.Contact;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.PersonSelected.CHOOSETYPE;
import com.velvitro.smarteducation.bean.Reserve;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.logger.L;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.KeyBoardUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
import com.velvitro.smarteducation.widget.CircleImage;
import com.velvitro.smarteducation.widget.NoScroolGridView;
import com.velvitro.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.velvitro.smarteducation.widget.wheelview.DatePickerPopWindow.TimeType;
import com.velvitro.smarteducation.widget.wheelview.OnTimeChange;
import com.lidroid.xutils.BitmapUtils;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: NewAppointmentActivity 
 * @Function: 新建预约
 */
@ContentView(R.layout.activity_newappointment)
public class NewAppointmentActivity extends BaseActivity {
	
	@ViewInject(R.id.ls_supplement)
	private LinearLayout mSuppleLayout;
	
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	
	@ViewInject(R.id.tv_public_send)
	private TextView mSendView;
	
	@ViewInject(R.id.tv_endtime)
	private TextView mEndTimeView;
	
	@ViewInject(R.id.tv_starttime)
	private TextView mstartTimeView;
	
	@ViewInject(R.id.et_appoint_content)
	private EditText mAppointContenEditText;
	
	@ViewInject(R.id.layout1)
	private LinearLayout mLayout1;
	
	@ViewInject(R.id.layout2)
	private LinearLayout mLayout2;
	
	@ViewInject(R.id.charge_user_image)
	private CircleImage charge_image;
	
	@ViewInject(R.id.charge_user_name)
	private TextView charge_name;
	
	@ViewInject(R.id.delete)
	private ImageView delete;
	
	@ViewInject(R.id.tv_appoint_address)
	private TextView mAddressView;
	
	@ViewInject(R.id.tv_oranize)
	private EditText mOrangizeView;
	
	@ViewInject(R.id.tv_phone)
	private EditText mTvPhoneView;
	
	@ViewInject(R.id.sender_gridview)
	private NoScroolGridView sender_gridview;
	
	/**
	 * Approver list returned by the request-100 picker; only the first entry is displayed and
	 * sent, and submit refuses while it is empty.
	 */
	private List<ContactUserInfo> mExecuterlist = new ArrayList<ContactUserInfo>();
	private List<ContactUserInfo> mSenderlist = new ArrayList<ContactUserInfo>();
	
	private Dialog dialog;

	private BitmapUtils mBitmapUtils;
	/**
	 * Maps a template element name to the text typed in its row; MyTextWatcher writes it, and
	 * verifyFormData and getTemplateData read it.
	 */
	public Map<String, String> editorValue = new HashMap<String, String>();
	
	/**
	 * Reservation type id from the Intent; showdata matches it case-insensitively against Reserve
	 * ids, and it is posted as type_id.
	 */
	private String appointId;
	private String appointName;
	private List<AddressBean> addressBeans;
	private List<AppointTemplate> templates;
	/**
	 * Every reservation type returned by the template request; only the one whose id matches
	 * appointId is used.
	 */
	private List<Reserve> mReserves;
	private ChooseExecuterAdapter senderAdapter;
	/**
	 * Backing list of the receiver grid: index 0 is an empty entry that opens the picker, then
	 * organizations, then people, then possibly one trailing expand or collapse entry.
	 */
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
	/**
	 * Organizations chosen as receivers; they are handed to the picker so it can preselect them,
	 * and the picker's result replaces them.
	 */
	private List<Contact> mSenderContacts = new ArrayList<Contact>();
	/**
	 * People chosen as receivers; like mSenderContacts, they are sent to the picker and replaced
	 * by its result.
	 */
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
	/**
	 * True means the grid shows its collapsed form of at most ten entries; opening the picker sets
	 * it, and the expand or collapse entry flips it.
	 */
	private boolean initSender;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		appointId = getIntent().getStringExtra("appoint_id");
		appointName = getIntent().getStringExtra("add_title");
		
		// The template request is asynchronous, so init runs before any template data exists, and
		// showdata fills in the extra fields later.
		getTemplate();
		init();
	}
	
	private void init(){
		title.setText("新建预约");
		mSendView.setVisibility(View.GONE);
		// One progress dialog is shown on submit and dismissed in both addAppointMent callbacks;
		// showAddressDialog's local dialog shadows it.
		dialog = DialogUtil.getprocessDialog(this, "数据加载中");
		mBitmapUtils = Util.getBitmapUtils(this);
		initGridviewData();
		// 设置发送人列表
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, EXECUTER_TYPE.SENDER);
		sender_gridview.setAdapter(senderAdapter);
		sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Position 0 is always the picker entry that initGridviewData and updateExexuter
				// put first.
				if (position == 0) {
					Intent intent = new Intent();
					intent.setClass(NewAppointmentActivity.this, MailListActivity.class);
					// executer_type 1 selects the receiver picker, while the approver picker uses
					// 2; request code 9 routes the result to the receiver branch of
					// onActivityResult.
					intent.putExtra("executer_type", 1);
					intent.putExtra("organize", (Serializable) mSenderContacts);
					intent.putExtra("choose_list", (Serializable) allSenderlist);
					startActivityForResult(intent, 9);
					initSender = true;
				} else if (position == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(position).isShowall()) {
					if (position == 9) {
						initSender = false;
						updateExexuter(allSenderlist, mSenderContacts, EXECUTER_TYPE.SENDER, initSender);
					} else {
						initSender = true;
						updateExexuter(allSenderlist, mSenderContacts, EXECUTER_TYPE.SENDER, initSender);
					}
				}
			}
		});
	}
	
	private void initGridviewData() {
		// Leaves only the picker entry at index 0, so the grid starts with a single tappable cell.
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
	}
	
	/**
	 * Rebuilds mSenderSelecteds from scratch each time, so it must receive the complete current
	 * selections. For example, the picker entry plus 3 organizations and 12 people gives 16
	 * entries. Collapsed, that becomes the first 9 plus "全部", which is 10. Expanded, it becomes
	 * all 16 plus "收起", which is 17. Lists of 10 entries or fewer get no extra entry.
	 */
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, EXECUTER_TYPE type,
			boolean init) {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
		for (Contact contact : contacts) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar("##");
			selected.setId(contact.getId());
			selected.setName(contact.getName());
			selected.setType(CHOOSETYPE.ORGINZATION);
			mSenderSelecteds.add(selected);
		}
		for (ContactUserInfo info : mContactUserInfos) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar(info.getAvatar());
			selected.setId(info.getId());
			selected.setName(info.getName());
			selected.setType(CHOOSETYPE.PERSON);
			mSenderSelecteds.add(selected);
		}
		if (init) {
			if (mSenderSelecteds.size() > 10) {
				int size = mSenderSelecteds.size();
				// Removes from the end down to index 9, so indices 0 to 8 survive and the "全部"
				// entry lands at index 9. The click handler checks for exactly that index.
				for (int i = size - 1; i > 8; i--) {
					mSenderSelecteds.remove(i);
				}
				PersonSelected selected = new PersonSelected();
				selected.setName("全部");
				selected.setShowall(true);
				mSenderSelecteds.add(selected);
			}
		} else {
			if (mSenderSelecteds.size() > 10) {
				PersonSelected selected = new PersonSelected();
				selected.setName("收起");
				selected.setShowall(true);
				mSenderSelecteds.add(selected);
			}
		}
		// The adapter holds mSenderSelecteds itself, so only a notify is needed after the in-place
		// rebuild.
		senderAdapter.notifyDataSetChanged();
	}
	@Override
	public void deleteExecuter(int position, EXECUTER_TYPE type) {
		if (mSenderSelecteds.get(position).getType() == CHOOSETYPE.ORGINZATION) {
			for (int i = 0; i < mSenderContacts.size(); i++) {
				if (mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
					mSenderContacts.remove(i);
				}
			}
		} else {
			for (int i = 0; i < allSenderlist.size(); i++) {
				if (allSenderlist.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
					allSenderlist.remove(i);
				}
			}
		}
		updateExexuter(allSenderlist, mSenderContacts, type, initSender);
	}
	
	@OnClick(R.id.charge_user_image)
	private void onChargeuserClick2(View view){
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 100);
	}
	
	@OnClick(R.id.layout1)
	private void onChargeuserClick1(View view){
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 100);
	}
	
	@OnClick(R.id.delete)
	private void onDeleteClick(View view){
		// With the list emptied, submit refuses until a new approver is picked.
		mExecuterlist.clear();
		charge_image.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		charge_name.setText("");
	}
	
	@OnClick(R.id.rl_appoint_address)
	private void onAddressClick(View v)
	{
		// Addresses come from the matched reservation type, so before the template request
		// succeeds, or when no type matches, tapping does nothing. Place then stays empty and
		// submit is blocked.
		if(addressBeans!=null&&addressBeans.size()>0){
			showAddressDialog(addressBeans);
		}
	}
	
	@OnClick(R.id.back)
	private void onBackClick(View v)
	{
		finish();
	}
	
	
	@OnClick(R.id.ll_starttime)
	private void setStartTimeClick(View v){
		
		showTimeChoose(true);
	}
	
	@OnClick(R.id.ll_endtime)
	private void setEndTimeClick(View v){
		
		// The end picker needs a start value, because showTimeChoose compares the picked end
		// against it.
		if(TextUtils.isEmpty(mstartTimeView.getText().toString())){
			ToastUtils.show(this, "请先选择开始时间");
		}else{
			showTimeChoose(false);
		}
	}
	
	@OnClick(R.id.tv_submit)
	private void onSubmitClick(View v){
		
		// The checks run in a fixed order and stop at the first failure, each with its own toast.
		// The organization field is not checked, and the required template fields are checked last
		// by verifyFormData.
		String starttime = mstartTimeView.getText().toString();
		String endtime = mEndTimeView.getText().toString();
		String place = mAddressView.getText().toString();
		String phone = mTvPhoneView.getText().toString();
		String applyObject = mOrangizeView.getText().toString();
		String content = mAppointContenEditText.getText().toString();
		if(TextUtils.isEmpty(starttime)){
			ToastUtils.show(getApplicationContext(), "请选择开始时间");
		}else if(TextUtils.isEmpty(endtime)){
			ToastUtils.show(getApplicationContext(), "请选择接受时间");
		}else if(TextUtils.isEmpty(place)){
			ToastUtils.show(getApplicationContext(), "请选择活动地点");
		}else if(!(Util.isMobileNO(phone))){
			ToastUtils.show(getApplicationContext(), "请填写正确的手机号码");
		}else if(mExecuterlist == null || mExecuterlist.size() == 0){
			ToastUtils.show(getApplicationContext(), "请选择审批人");
		}else if(TextUtils.isEmpty(content)){
			ToastUtils.show(getApplicationContext(), "请填写使用原因");
		}else if(verifyFormData()){
			//提交
			dialog.show();
			// mSendView, hidden in init, is disabled while the request is pending; both callbacks
			// enable it again.
			mSendView.setEnabled(false);
			addAppointMent(applyObject,content,place,phone,starttime,endtime);
		}
	}
	
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void showTimeChoose(final boolean isStart){
		
		KeyBoardUtils.closeKeybord(mAppointContenEditText, this);
		
		Date date = new Date();
		// The picker is seeded with the current time as a fourteen-digit string, e.g.
		// 20230105143000 for 14:30:00 on that day.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(
				this, df.format(date),TimeType.HOUR);
		// 这里将此activity设置为半透明的效果
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity behind the popup; the dismiss listener restores alpha to 1.
		lp.alpha = 0.7F;
		getWindow().setAttributes(lp);
		RelativeLayout v = (RelativeLayout) findViewById(R.id.layout_new_appoint);
		// 此处在popuwindow消失时改变activity为不透明
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		// 设置返回日期的监听
		popWindow
				.setOnTimeChangeListener(new OnTimeChange() {

					@Override
					public void OnTimeChange(String birth) {
						// The order test is plain string comparison, which follows time order only
						// while the picker returns fixed-width values with the year first. A
						// rejected value returns before dismiss, so the popup stays open for
						// another pick. Accepted values get ":00" appended for seconds.
						if(isStart){
							if(!TextUtils.isEmpty(mEndTimeView.getText().toString()) && birth.compareToIgnoreCase(mEndTimeView.getText().toString()) >= 0 ){
								ToastUtils.show(getApplicationContext(), "开始时间必须小于结束时间");
								return;
							}
							mstartTimeView.setText(birth + ":00");
						}else{
							// Here the start text is non-empty, because setEndTimeClick refuses to
							// open the end picker without it.
							if(birth.compareToIgnoreCase(mstartTimeView.getText().toString()) <=0 ){
								ToastUtils.show(getApplicationContext(), "结束时间必须大于开始时间");
								return;
							}
							mEndTimeView.setText(birth + ":00");
						}
						popWindow.dismiss();
						ToastUtils.show(getApplicationContext(), birth);
					}
				});
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// Picking no approver leaves the previous avatar and name displayed, but the list
				// itself is now empty, so submit is refused.
				mExecuterlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				if(mExecuterlist == null || mExecuterlist.size() == 0){
					return;
				}
				charge_image.setVisibility(View.VISIBLE);
				delete.setVisibility(View.VISIBLE);
				mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
				charge_name.setText(mExecuterlist.get(0).getName());
				break;
			case 9:
				// A missing extra means nothing was chosen, so the list is emptied instead of
				// keeping the old selection.
				if (data.getSerializableExtra("select_contact") != null) {
					allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				} else {
					allSenderlist.clear();
				}
				if (data.getSerializableExtra("organize") != null) {
					mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
				} else {
					mSenderContacts.clear();
				}
				// Uses the current initSender, which was set true when the picker opened, so new
				// results appear collapsed.
				updateExexuter(allSenderlist, mSenderContacts, EXECUTER_TYPE.SENDER, initSender);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * @Function: getTemplate(获取预约模板) 
	 */
	private void getTemplate() {
		// Errors are only toasted or reported to analytics. addressBeans and templates stay null,
		// so no address can be picked and submit stops at the place check.
		String url = UrlUtils.getUrl("gettemplate");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (Parser.isSuccess(responseInfo)) {
					mReserves = Parser.toListEntity(responseInfo, Reserve.class);
					showdata();
				} else {
					ToastUtils.show(getApplicationContext(), "初始化数据配置失败");
					MobclickAgent.onEvent(NewAppointmentActivity.this, "NewAppointmentActivity----getTemplate----"+Parser.getMsg(responseInfo.result));
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				L.d(msg);
				MobclickAgent.onEvent(NewAppointmentActivity.this, "NewAppointmentActivity----getTemplate----"+error.getMessage()+"----"+msg);
			}
		});
	}
	
	private boolean verifyFormData(){
		// With no template there is nothing extra to require. A required flag of 1 makes an
		// element mandatory, and the first empty one is reported by its label.
		if(templates == null || templates.size() == 0){
			return true;
		}else{
			for(int i = 0;i < templates.size();i++){
				if(templates.get(i).getRequired() == 1){//必填
					if(TextUtils.isEmpty(editorValue.get(templates.get(i).getName()))){
						ToastUtils.show(getApplicationContext(), "请填写" + templates.get(i).getLabel());
						return false;
					}
				}
			}
		}
		return true;
	}
	
	private void showdata(){
		// An empty list gets the same failure toast as a failed response.
		if(mReserves == null || mReserves.size() == 0){
			ToastUtils.show(getApplicationContext(), "初始化数据配置失败");
			return;
		}
		for(int i = 0;i<mReserves.size();i++){
			// The loop stops at the first matching type. If none matches, the extra section keeps
			// its layout default and templates stays null.
			if(appointId.equalsIgnoreCase(mReserves.get(i).getId())){
				addressBeans = mReserves.get(i).getLocalList();
				templates = mReserves.get(i).getElementList();
				if(templates == null || templates.size() == 0){
					mSuppleLayout.setVisibility(View.GONE);
				}else{
					mSuppleLayout.setVisibility(View.VISIBLE);
					// Clearing first keeps a second call from duplicating rows.
					mSuppleLayout.removeAllViews();
					for(int j = 0;j<templates.size();j++){
						View mLayout = LayoutInflater.from(this).inflate(R.layout.item_suppment_input, null);
						EditText editText = (EditText) mLayout.findViewById(R.id.tv_oranize);
						TextView textView = (TextView) mLayout.findViewById(R.id.tv_text);
						textView.setText(templates.get(j).getLabel() + ":");
						// Int gets digits only; Float and Double also allow a decimal point.
						// Otherwise a form type of Text gives a single line, and anything else
						// gives a top-aligned multi-line box.
						if("Int".equalsIgnoreCase(templates.get(j).getDataType()) || "Float".equalsIgnoreCase(templates.get(j).getDataType()) || "Double".equalsIgnoreCase(templates.get(j).getDataType())){
							editText.setInputType("Int".equalsIgnoreCase(templates.get(j).getDataType()) ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						}else if("Text".equalsIgnoreCase(templates.get(j).getFormType())){
							editText.setInputType(InputType.TYPE_CLASS_TEXT);
							editText.setSingleLine(true);
						}else{
							editText.setGravity(Gravity.TOP);
							editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
							editText.setSingleLine(false);
							editText.setHorizontallyScrolling(false);
						}
						// A max length of 0 means no limit.
						if(templates.get(j).getMaxLength() != 0){
							editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(templates.get(j).getMaxLength())});
						}
						// The watcher gets index j, so it writes under templates.get(j).getName().
						editText.addTextChangedListener(new MyTextWatcher(j));
						mSuppleLayout.addView(mLayout);
					}
				}
				break;
			}
		}
	}
	
	class MyTextWatcher implements TextWatcher{
		/**
		 * Index into templates of the row this watcher belongs to.
		 */
		private int position;
		
		public MyTextWatcher(int position) {
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		/**
		 * Empty text is never stored. Clearing a field removes its value from editorValue, so
		 * verifyFormData treats it as unfilled.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			if(!TextUtils.isEmpty(str)){
				editorValue.put(templates.get(position).getName(), str);
			}else{
				editorValue.remove(templates.get(position).getName());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	private void showAddressDialog(List<AddressBean> list){
		// Names are kept in the same order as the list, so a tapped position indexes straight into
		// this array.
		final String[] str = new String[list.size()];
		for(int i = 0;i<list.size();i++){
			str[i] = list.get(i).getName();
		}
		final ButtomMenuDialog dialog = new ButtomMenuDialog(this, str, false);
		dialog.show();
		dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				mAddressView.setText(str[position]);
			}
		});
	}
	
	private void addAppointMent(String apply_object,String content,String place,String phone,String begintime,String endtime){
		ParamUtils param = new ParamUtils();
		param.addBizParam("type_id", appointId);
		param.addBizParam("type_name", appointName);
		param.addBizParam("place", place);
		param.addBizParam("apply_object", apply_object);
		param.addBizParam("content", content);
		param.addBizParam("contact_phone", phone);
		param.addBizParam("begin_time", begintime);
		param.addBizParam("end_time", endtime);
		// The creator fields come from the current user held by AppLoader.
		UserInfo info = AppLoader.getInstance().mUserInfo;
		param.addBizParam("created_id", info.getUser_id());
		param.addBizParam("created_name", info.getTrue_name());
		// Only the first selected approver is sent.
		param.addBizParam("audit_user_id", mExecuterlist.get(0).getId());
		param.addBizParam("audit_user_name", mExecuterlist.get(0).getName());
		// Both arrays can be null when building them throws.
		param.addBizParam("receiver_list", getReceiverList());
		param.addBizParam("template", getTemplateData());
		
		String url = UrlUtils.getUrl("addappointment");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				mSendView.setEnabled(true);
				if (Parser.isSuccess(responseInfo)) {
					RespEntity entity = Parser.toRespEntity(responseInfo, String.class);
					ToastUtils.show(getApplicationContext(), entity.getMsg());
					// The server message is toasted either way, but only code 0 closes the screen.
					if (entity.getCode() == 0)
						finish();
				} else {
					ToastUtils.show(getApplicationContext(), Parser.getMsg(responseInfo.result));
					MobclickAgent.onEvent(NewAppointmentActivity.this, "NewAppointmentActivity----addAppointMent----"+Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				MobclickAgent.onEvent(NewAppointmentActivity.this, "NewAppointmentActivity----addAppointMent----"+error.getMessage()+"----"+msg);
				mSendView.setEnabled(true);
				L.d(msg);
				
			}
			
		});
	}
	
	private JSONArray getReceiverList() {
		// Only people from allSenderlist are included; organizations in mSenderContacts are not.
		// Any exception gives null.
		JSONArray array = null;
		try {
			array = new JSONArray();
			for (ContactUserInfo info : allSenderlist) {
				JSONObject map = new JSONObject();
				map.put("user_id", info.getId());
				map.put("user_name", info.getName());
				array.put(map);
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}
	
	private JSONArray getTemplateData() {
		// When templates is null, the for-each throws a NullPointerException, which is caught
		// here, so null is returned. Fields never typed into have no editorValue entry, and
		// org.json's put with a null value leaves the Value key absent.
		JSONArray array = null;
		try {
			array = new JSONArray();
			for (AppointTemplate info : templates) {
				JSONObject map = new JSONObject();
				map.put("Key", info.getName());
				map.put("Value", editorValue.get(info.getName()));
				map.put("Label", info.getLabel());
				array.put(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}
	
	
}
