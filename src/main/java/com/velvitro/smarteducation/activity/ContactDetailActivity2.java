/*
 * Shows one contact's profile, fetched by the account id passed in the launching intent, and
 * offers call, SMS, save-to-address-book, chat and avatar preview actions. onCreate wires the
 * views, then initData reads the intent and starts getDetailInfo. Its success callback merges the
 * server record with the locally stored contact row, rewrites that row through SqlDAO and fills
 * the views in setdata. The edit button toggles isUpdate and posts the edited phone, telephone and
 * e-mail fields through changeInformation on every second tap. Picking and cropping an avatar
 * chains onActivityResult request codes 5 and 6 into uploadImage and then changeHeadimg, sharing
 * one progress dialog field.
 */
package com.velvitro.smarteducation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.google.gson.Gson;
import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.UploadInfo;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.bean.UserInfoData;
import com.velvitro.smarteducation.bean.UserInformationData;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.dao.SqlDAO;
import com.velvitro.smarteducation.http.MD5;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.RespEntity;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PictureUtil;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.util.permission.HiPermission;
import com.velvitro.smarteducation.util.permission.PermissionCallback;
import com.velvitro.smarteducation.util.permission.PermissionItem;
import com.velvitro.smarteducation.widget.ButtomMenuDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Every clickable view registers this activity as its listener, so all taps are routed through the
 * single onClick switch on view id.
 */
public class ContactDetailActivity2 extends Activity implements View.OnClickListener {
    private ImageView back, delete1;
    private TextView edit, title, position, department, email, bardian;
    private ImageView imgSex, delete2, delete3;
    private ImageView head_image;
    private TextView head_name;
    /**
     * Account id of the shown contact. It is upper-cased each time it is sent to the server or
     * used as the local database key, but onPhoneClick compares it as received.
     */
    private String mContactID;
    private View line;
    private EditText phone, telephone, mailAddress;
    private BitmapUtils bitmapurils;
    /**
     * Starts false. Each tap on the edit button flips it, and only the flip back to false submits
     * the changes.
     */
    private boolean isUpdate;
    /**
     * The shared progress dialog. The menu dialog created in onClick is a separate local variable
     * that shadows this name inside that case.
     */
    private Dialog dialog;
    private SqlDAO sqlDao;
    private UserInfo info;
    private int upType;
    private String imagUrl;
    private int type;
    private RelativeLayout rlBtn;
    /**
     * Seeded from intent extras, then overwritten with server values once the detail request
     * succeeds. The call, SMS and address-book actions read these fields rather than the edit
     * fields.
     */
    private String mEmail, mMoblie, mName;
    private YWIMKit mIMKit;// 初始化类
    private IYWTribeService mTribeService;// 群接口
    /**
     * The whole parsed response and its data part. infodata stays null until a successful lookup,
     * which the chat and avatar-preview clicks check before use.
     */
    private UserInfoData indata = null;
    private UserInformationData infodata = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so setContentView attaches the layout root itself.
        this.setContentView(View.inflate(this, R.layout.activity_contact_details, null));
        init();
    }

    /**
     * Views must exist before initData runs, because initData sets text and listeners on them and
     * its request callback fills them.
     */
    private void init() {
        initView();//控件初始化
        initData();//数据初始化
    }

    /**
     * 控件组件初始化
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.iv_public_back);
        edit = (TextView) findViewById(R.id.tv_public_send);
        edit.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_public_title);
        head_image = (ImageView) findViewById(R.id.img_headImage);
        head_name = (TextView) findViewById(R.id.txt_headName);
        imgSex = (ImageView) findViewById(R.id.img_sex);
        position = (TextView) findViewById(R.id.txt_headPosition);
        phone = (EditText) findViewById(R.id.txt_headPhone);
        telephone = (EditText) findViewById(R.id.txt_headTelephone);
        department = (TextView) findViewById(R.id.txt_headDepartment);
        email = (TextView) findViewById(R.id.txt_headMail);
        bardian = (TextView) findViewById(R.id.txt_headBardian);
        line = findViewById(R.id.iv_public_view);
        rlBtn = (RelativeLayout) findViewById(R.id.rl_BottomLayout);
        mailAddress = (EditText) findViewById(R.id.txt_headMailAddress);
        rlBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        // The head image opens a full-size preview. The phone field gets its listener later, in
        // initData.
        head_image.setOnClickListener(this);

        // Each of the three delete icons clears one editable field (mobile, telephone, mail
        // address). Nothing is sent until the edit button submits.
        delete1 = findViewById(R.id.delete1);
        delete2 = findViewById(R.id.delete2);
        delete3 = findViewById(R.id.delete3);

        delete1.setOnClickListener(this);
        delete2.setOnClickListener(this);
        delete3.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        title.setTextSize(18);
        // Created once here and reused by every request in the activity.
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        line.setVisibility(View.GONE);
        // Defaults to -1 when the launching intent has no such extra.
        upType = getIntent().getIntExtra("contacts_from", -1);
        info = AppLoader.getInstance().getmUserInfo();
        bitmapurils = Util.getBitmapUtils(this);
        title.setText("联系人详情");
        phone.setOnClickListener(this);
        // Without an account id there is nothing to load, so the activity finishes at once and
        // none of the later fields are set.
        mContactID = getIntent().getStringExtra("account");
        if (mContactID == null) {
            finish();
        } else {
            mEmail = getIntent().getStringExtra("contactEmail");
            mMoblie = getIntent().getStringExtra("contactMoblie");
            mName = getIntent().getStringExtra("contactName");
            // The request runs asynchronously and its success callback uses sqlDao, so sqlDao must
            // remain assigned within this same method.
            getDetailInfo();//更新数据
            // 群
            mIMKit = LoginSampleHelper.getInstance().getIMKit();
            // The tribe service is kept in a field. The chat button uses mIMKit to build its chat
            // intent.
            mTribeService = mIMKit.getTribeService();

            sqlDao = new SqlDAO(AppLoader.getInstance());

        }
    }


    /**
     * Fetches the contact profile with a GET and, on success, refreshes both the local contact row
     * and the views. The progress dialog is dismissed by setdata on success and directly in the
     * error paths.
     */
    private void getDetailInfo() {

        // The upper-cased id is passed to the URL builder, so the server lookup and the local row
        // below use the same key form.
        String url = UrlUtils.getUrl("getuserinformation", mContactID.toUpperCase());

        dialog.show();

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {


                        if (Parser.isSuccess(responseInfo)) {
                            // Parsed into UserInfoData. infodata keeps the data part for setdata
                            // and the click handlers.
                            indata = new Gson().fromJson(responseInfo.result, UserInfoData.class);
                            infodata = indata.getData();
                            // A successful response with no nick name is treated as an unknown
                            // user: a toast is shown and the screen closes without filling any
                            // view.
                            if (infodata.getNick_name() == null) {
                                ToastUtils.show(ContactDetailActivity2.this, "查无此人");
                                finish();
                            } else {
                                // The existing local row for this contact, read so its locally
                                // held fields can be kept.
                                ContactsBean csBeans = sqlDao
                                        .getContactsByUserId(mContactID.toUpperCase());

                                // Builds a replacement row. Profile fields come from the server,
                                // then later setters overwrite avatar and telephone with the local
                                // row's values and copy the local pinyin, initial, sort order,
                                // selection flag and collect flag. For example, a server head
                                // image and a different stored avatar leave the stored avatar in
                                // the row.
                                ContactsBean csBeans2 = new ContactsBean();
                                csBeans2.setCid(mContactID.toUpperCase());
                                csBeans2.setAvatar(indata.getData().getHead_img());
                                csBeans2.setName(indata.getData().getTrue_name());
                                csBeans2.setNick_name(indata.getData().getNick_name());
                                csBeans2.setDepartment(indata.getData().getOrg_name());
                                csBeans2.setEmail(indata.getData().getEmail());
                                // The action fields switch to server values here, so the call and
                                // SMS actions use the fresh mobile number even if the intent
                                // carried an older one.
                                mEmail = indata.getData().getEmail();
                                mMoblie = indata.getData().getMobile_phone();
                                mName = indata.getData().getTrue_name();
                                csBeans2.setMoblie_phone(indata.getData().getMobile_phone());
                                csBeans2.setOrg_code(indata.getData().getOrg_code());
                                csBeans2.setOrg_id(indata.getData().getOrg_id());
                                csBeans2.setOrg_name(indata.getData().getOrg_name());
                                csBeans2.setTelephone(indata.getData().getTelephone());
                                csBeans2.setSign_text(indata.getData().getSign_text());
                                csBeans2.setPinyin(csBeans.getPinyin());
                                csBeans2.setAvatar(csBeans.getAvatar());
                                csBeans2.setInitial(csBeans.getInitial());
                                csBeans2.setTelephone(csBeans.getTelephone());
                                csBeans2.setSort(csBeans.getSort());
                                csBeans2.setSelecter(csBeans.isSelecter());
                                csBeans2.setIs_collect(csBeans.getIs_collect());
                                // The row is replaced by deleting it by the old cid and inserting
                                // the merged bean, not updated in place.
                                sqlDao.deleteContactsItem(csBeans.getCid());
                                sqlDao.insertContactsData(csBeans2);
                                setdata();//给控件赋值
                            }

                        } else {
                            // On a server-side error the message is shown as a toast and appended
                            // to an analytics event id.
                            ToastUtils.show(ContactDetailActivity2.this, Parser.getMsg(responseInfo.result));
                            MobclickAgent.onEvent(ContactDetailActivity2.this, "ContactDetailActivity2----getDetailInfo----" + Parser.getMsg(responseInfo.result));
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(ContactDetailActivity2.this, msg);
                        MobclickAgent.onEvent(ContactDetailActivity2.this, "ContactDetailActivity2----getDetailInfo----" + error.getMessage() + "-----" + msg);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Copies the parsed profile into the views. It relies on infodata being set, which
     * getDetailInfo does before calling it.
     */
    private void setdata() {
        bitmapurils.display(head_image, infodata.getHead_img());
        head_name.setText(infodata.getTrue_name());
        phone.setText(infodata.getMobile_phone());
        telephone.setText(infodata.getTelephone());
        // The e-mail goes to both the read-only text and the editable address field.
        // changeInformation submits only the editable one.
        email.setText(infodata.getEmail());
        mailAddress.setText(infodata.getEmail());
        department.setText(infodata.getOrg_name());
        // A sex value of 2 selects the lianxiren_xingbie_nv icon; every other value gets
        // lianxiren_xingbie_nan.
        if (infodata.getSex() == 2) {
            imgSex.setImageResource(R.drawable.lianxiren_xingbie_nv);
        } else {
            imgSex.setImageResource(R.drawable.lianxiren_xingbie_nan);
        }
        // The nick name is shown in the position text view.
        position.setText(infodata.getNick_name());
        bardian.setText(infodata.getSign_text());
        // Dismissed only after all views are filled, which closes the dialog shown by
        // getDetailInfo.
        dialog.dismiss();
    }

    /**
     * Places a phone call to mMoblie once the CALL_PHONE runtime permission is granted through
     * HiPermission. Calling oneself or having no number only shows a toast.
     */
    private void onPhoneClick() {
        // Compares the logged-in user's id with the contact id as received from the intent,
        // without upper-casing.
        if (!info.getUser_id().equals(mContactID)) {
            if (mMoblie != null) {
                // 6.0权限获取
                List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
                permissionItems.add(new PermissionItem(Manifest.permission.CALL_PHONE, "拨打电话", R.drawable.permission_ic_phone));
                HiPermission.create(this)
                        .title(getString(R.string.permission_cus_title))
                        .permissions(permissionItems)
                        .msg(getString(R.string.permission_cus_msg))
                        .animStyle(R.style.PermissionAnimScale)
                        .style(R.style.PermissionDefaultBlueStyle)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                ToastUtils.show(ContactDetailActivity2.this, "不开启权限无法使用 \n 请在'系统设置'-应用管理里把相关权限打开");
                            }

                            @SuppressLint("MissingPermission")
                            @Override
                            public void onFinish() {
                                // ACTION_CALL dials directly rather than opening the dialer, which
                                // is why the permission request comes first.
                                Intent intent = new Intent(
                                        Intent.ACTION_CALL,
                                        Uri.parse("tel:" + mMoblie));
                                startActivity(intent);
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                Log.e("contactDetail_onDeny", "" + permission);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Log.e("onGuarantee", "" + permission);
                            }
                        });
            } else {
                ToastUtils.show(this, "手机号为空");
            }
        } else {
            ToastUtils.show(this, "禁止向自己拨号！");
        }
    }

    /**
     * Opens the SMS app addressed to mMoblie through a smsto URI. A null number only shows a
     * toast.
     */
    private void onMessageClick() {
        if (mMoblie != null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mMoblie));
            startActivity(intent);
        } else {
            ToastUtils.show(this, "手机号为空");
        }

    }

    /**
     * Opens the system contact editor prefilled with the name and, when known, the e-mail and
     * mobile number. Null values are not put as extras.
     */
    private void onAddcontactsClick() {
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(
                Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.putExtra("name", mName);
        if (mEmail != null) {
            intent.putExtra("email", mEmail);
        }
        if (mMoblie != null) {
            intent.putExtra("phone", mMoblie);
        }
        this.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_back: // 左上角返回图标
                finish();
                break;
            case R.id.tv_public_send: // 完成按钮
                // Example: the first tap goes false→true and nothing is sent; the second tap goes
                // true→false and changeInformation posts the fields; a third tap starts the cycle
                // again.
                isUpdate = !isUpdate;
                if (!isUpdate) {
                    changeInformation();
                }
                break;
            case R.id.txt_headPhone:
                // 弹出拨打电话选择框
                String[] str = {"保存到通讯录", "拨打电话", "发送短信"};

                // A local menu dialog. Inside this case the name dialog refers to it, not to the
                // progress dialog field.
                final ButtomMenuDialog dialog = new ButtomMenuDialog(this, str, false);

                dialog.show();
                //设置监听
                dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // Positions follow the order of str: 0 saves to the address book, 1 calls
                        // and 2 sends an SMS.
                        switch (position) {
                            case 0:
                                onAddcontactsClick();
                                break;
                            case 1:
                                onPhoneClick();
                                break;
                            case 2:
                                onMessageClick();
                                break;

                            default:
                                break;
                        }
                    }
                });
                break;
            // Opens an IM chat with the contact's server user id under the app key. Before a
            // successful lookup it only shows a failure toast.
            case R.id.rl_BottomLayout:
                if (infodata != null) {
                    String target = indata.getData().getUser_id();
                    String appkey = LoginSampleHelper.APP_KEY;
                    Intent intent = mIMKit.getChattingActivityIntent(target, appkey);
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, "发起会话失败");
                }

                break;
            case R.id.img_headImage:
                if (infodata == null) {
                    break;
                }
                Intent imgIntent = new Intent();
                imgIntent.setClass(ContactDetailActivity2.this,
                        ImagePreviewActivity.class);
                // The preview screen takes an array of URLs and a start position, so the single
                // avatar is wrapped in a one-element array shown at position 0.
                final String[] url = new String[1];
                url[0] = infodata.getHead_img();
                imgIntent.putExtra("extra_urls", url);

                imgIntent.putExtra("EXTRA_POS", 0);
                imgIntent.putExtra("extra_nickname", "图片");
                imgIntent.putExtra("extra_uid", "jpg");
                imgIntent.putExtra("extra_down", 1);
                startActivity(imgIntent);
                break;
            // Starts the avatar pick flow with request code 5 and a limit of one picture;
            // onActivityResult continues it.
            case R.id.head_overlay:
                Intent intentr = new Intent();
                intentr.setClass(ContactDetailActivity2.this,
                        SelectPictureActivity.class);
                intentr.putExtra("intent_max_num", 1);
                ContactDetailActivity2.this.startActivityForResult(intentr, 5);
                break;
            case R.id.delete1:
                phone.setText("");
                break;
            case R.id.delete2:
                telephone.setText("");
                break;
            case R.id.delete3:
                mailAddress.setText("");
                break;
            default:
                break;
        }

    }

    /**
     * Posts the mobile, telephone and e-mail edit fields with all spaces removed. For example,
     * "138 1234 5678" is sent as "13812345678".
     */
    private void changeInformation() {

        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils param = new ParamUtils();
        // The id sent is that of the logged-in user from AppLoader, not the shown contact's
        // mContactID.
        param.addBizParam("id", AppLoader.getInstance().getmUserInfo().getUser_id());
        param.addBizParam("mobile_phone", phone.getText().toString().replace(" ", ""));
        param.addBizParam("telephone", telephone.getText().toString().replace(" ", ""));
        param.addBizParam("email", mailAddress.getText().toString().replace(" ", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("changeuserinfo"),
                param.getRequestParams(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // The dialog is closed before the result is checked, so both outcomes
                        // leave it hidden.
                        dialog.dismiss();
                        // On success the server's own message text is shown as the toast.
                        if (Parser.isSuccess(responseInfo)) {
                            RespEntity<String> entity = Parser.toRespEntity(
                                    responseInfo, String.class);
                            ToastUtils.show(
                                    getApplicationContext(),
                                    entity.getMsg()

                            );

                        } else {
                            MobclickAgent.onEvent(ContactDetailActivity2.this, "ContactDetailActivity2----changeInformation----" + Parser.getMsg(responseInfo.result));
                            ToastUtils.show(ContactDetailActivity2.this,
                                    Parser.getMsg(responseInfo.result));
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // Transport failures show a fixed string resource. The library message
                        // goes only into the analytics event.
                        dialog.dismiss();
                        ToastUtils.show(ContactDetailActivity2.this,
                                R.string.request_failed);
                        MobclickAgent.onEvent(ContactDetailActivity2.this, "ContactDetailActivity2----changeInformation----" + error.getMessage() + "----" + msg);
                    }

                });

    }

    /**
     * Continues the avatar flow. Request 5 returns the picked paths and opens the cropper with
     * request 6; request 6 returns the cropped file path, which is shown at once and uploaded.
     * Other request codes and non-OK results do nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // Only the first selected path is used. An empty or missing list ends the flow with a
            // toast.
            List<String> temp = (List<String>) data.getSerializableExtra("intent_selected_picture");
            if (temp != null && temp.size() > 0) {
                Intent intent = new Intent();
                intent.setClass(ContactDetailActivity2.this, CropImageActivity.class);
                intent.putExtra("image_url", temp.get(0));
                ContactDetailActivity2.this.startActivityForResult(intent, 6);
            } else {
                ToastUtils.show(this, "获取图片失败");
            }
        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            String url = data.getStringExtra("image_url");
            bitmapurils.display(head_image, "file://" + url);
            imagUrl = url;
            // An empty path skips the upload and leaves only the local preview.
            if (!TextUtils.isEmpty(imagUrl)) {
                File file = PictureUtil.bitmapToFile(imagUrl);
                uploadImage(file);
            }
        }
    }

    /**
     * Uploads the cropped image as a multipart POST, signed with an MD5 over user id, secret and
     * timestamp. On state 1 it passes the returned URL to changeHeadimg, which then dismisses the
     * progress dialog.
     */
    private void uploadImage(File imageFile) {
        dialog.show();
        // Milliseconds since the epoch. The same value goes into the signature and is sent as t,
        // so both must come from this one variable.
        long timestamp = System.currentTimeMillis();
        // Placeholders 1, 2 and 3 take the upload user id, the upload secret and the timestamp, in
        // that order, before hashing.
        String signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
        String uploadUrl = UrlUtils.getUploadUrl();
        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        params.addBodyParameter("s", MD5.encrypt(String.format(signSrc,
                UrlUtils.getUploadUserId(),
                UrlUtils.getUploadSecret(),
                String.valueOf(timestamp))));
        params.addBodyParameter("t", String.valueOf(timestamp));
        params.addBodyParameter("file", imageFile);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, uploadUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);

                // State 1 means the upload succeeded. The dialog stays showing because
                // changeHeadimg dismisses it when the second request ends.
                if (upload.getState() == 1) {
                    /** 上传成功 ，获取到图片路径*/
                    changeHeadimg(upload.getUrl());
                } else {
                    dialog.dismiss();
                    ToastUtils.show(getApplicationContext(), upload.getMsg());
                    MobclickAgent.onEvent(ContactDetailActivity2.this, "ContactDetailActivity2----uploadImage----" + Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.showCenter(ContactDetailActivity2.this, msg);
                MobclickAgent.onEvent(ContactDetailActivity2.this, "ContactDetailActivity2----uploadImage----" + error.getMessage() + "----" + msg);
            }
        });
    }

    /**
     * 上传完头像更新url至服务器
     */
    private void changeHeadimg(final String url) {
        // Second step of the avatar flow: records the uploaded URL as the head image of the
        // logged-in user, identified by login id.
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils param = new ParamUtils();
        param.addBizParam("login_id", AppLoader.getInstance().getmUserInfo().getLogin_id());
        param.addBizParam("head_img", url);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("changeheadimg"),
                param.getRequestParams(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        RespEntity<String> entity = Parser
                                .toRespEntity(responseInfo, String.class);
                        // This step checks the parsed entity's code for 0, where the other
                        // requests use Parser.isSuccess.
                        if (
                                entity.getCode() == 0
                                ) {
                            ToastUtils.show(getApplicationContext(),
                                    "头像修改成功");
                            // On success the URL is written to shared preferences under head_img
                            // and into the in-memory user held by AppLoader, so the stored user
                            // and the live user both carry the new avatar.
                            SharedPreferencesUtils.saveString(ContactDetailActivity2.this, "head_img", url);
                            UserInfo info = AppLoader.getInstance().getmUserInfo();
                            info.setHead_img(url);
                            AppLoader.getInstance();
                            AppLoader.mUserInfo = info;
                        } else {

                            MobclickAgent.onEvent(ContactDetailActivity2.this, "ContactDetailActivity2----changeHeadimg----" + entity.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failures only dismiss the dialog and log an analytics event, with no
                        // toast. The local preview set in onActivityResult stays on screen.
                        dialog.dismiss();
                        MobclickAgent.onEvent(ContactDetailActivity2.this, "ContactDetailActivity2----changeHeadimg----" + error.getMessage() + "-----" + msg);
                    }

                });
    }


    /**
     * 固定电话号；
     */
    public static boolean isFixedPhone(String fixedPhone) {
        // An optional prefix (three or four digits in parentheses, three or four digits plus a
        // hyphen, or one whitespace character) followed by exactly eight digits. Pattern.matches
        // requires the whole string to match. For example, "010-12345678", "(0755)12345678" and
        // "12345678" match, but "0101-2345678" does not.
        String reg = "(\\(\\d{3,4}\\)|\\d{3,4}-|\\s)?\\d{8}";
        return Pattern.matches(reg, fixedPhone);
    }


    /**
     * 手机号好用正则
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // Exactly eleven digits whose first two are 13, 14, 15, 17 or 18. For example,
        // "13812345678" matches, while "16812345678" and the ten-digit "1381234567" do not.
        String regExp = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
