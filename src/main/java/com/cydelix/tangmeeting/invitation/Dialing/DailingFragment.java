/*
 * Keypad screen for entering a phone number to invite. Key taps and clipboard pastes append to
 * tv_dailing, and a text watcher mirrors that text into tv_dailing_text and toggles the delete
 * icon. The title holds the chosen country code, changed through AreaCodeActivity's result, and
 * getPhoneNumber joins it to the typed digits. The dial button enforces the PSTN participant
 * limit, then hands the number back. It goes either through the SDK invite callback or, after
 * recording it in ContactCollection and DaoContactInvitation, through GnetInvitationCallImpl's
 * callback or an activity result. joinUserCount is refreshed from UserListChangeEvent.
 */
package com.cydelix.tangmeeting.invitation.Dialing;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BaseAppCompatFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.db.bean.BeanContact;
import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.db.dao.DaoContactInvitation;
import com.cydelix.db.dao.DaoContactLocal;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.skin.manager.utils.SkinResourcesUtils;
import com.cydelix.reference.util.StringUtils;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.sdk.SdkInvitationCallImpl;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.GnetInvitationCallImpl;
import com.cydelix.tangmeeting.invitation.InvitationFragment;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;
import com.cydelix.tangmeeting.invitation.areacode.AreaCodeActivity;
import com.cydelix.tangmeeting.invitation.areacode.SortModel;
import com.cydelix.tangmeeting.rxbus.event.UserListChangeEvent;
import com.cydelix.tangmeeting.state.LimitCountContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.SystemUtils;
import com.cydelix.tangmeeting.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailingFragment extends BaseAppCompatFragment implements DailingContract.View, View.OnClickListener {

    private TextView tv_dailing;
    private TextView tv_dailing_text;
    private ImageView image_del;
    /**
     * Taken from the host intent's "checkFrom" extra, false if absent. When true, the non-SDK dial
     * path replies through GnetInvitationCallImpl's callback instead of setting an activity
     * result.
     */
    private boolean checkFrom;
    private DailingContract.Presenter mPresenter;

    private TextView titleTv;

    /**
     * Request code that onActivityResult matches to accept only the AreaCodeActivity reply.
     */
    private static final int REQUSET_AREA_CODE = 1;

    //用户数
    private int joinUserCount;

    public static DailingFragment newInstance() {
        DailingFragment fragment = new DailingFragment();
        return fragment;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.gnet_activity_phone_call;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        mInflater = getActivity().getLayoutInflater();

        AppBar mAppbar = (AppBar) rootView.findViewById(R.id.id_phone_call_appbar);
        titleTv = (TextView) rootView.findViewById(R.id.appbar_title);
        mAppbar.setTitle(getString(R.string.gnet_meeting_invitation_by_mobile));


        checkFrom = getActivity().getIntent().getBooleanExtra("checkFrom", false);
        tv_dailing_text = (TextView) rootView.findViewById(R.id.tv_dailing_text);
        tv_dailing = (TextView) rootView.findViewById(R.id.tv_dailing);
        ImageView image_dailing = (ImageView) rootView.findViewById(R.id.image_dailing);
        image_del = (ImageView) rootView.findViewById(R.id.image_del);
        TextView tv_num1 = (TextView) rootView.findViewById(R.id.tv_num1);
        TextView tv_num2 = (TextView) rootView.findViewById(R.id.tv_num2);
        TextView tv_num3 = (TextView) rootView.findViewById(R.id.tv_num3);
        TextView tv_num4 = (TextView) rootView.findViewById(R.id.tv_num4);
        TextView tv_num5 = (TextView) rootView.findViewById(R.id.tv_num5);
        TextView tv_num6 = (TextView) rootView.findViewById(R.id.tv_num6);
        TextView tv_num7 = (TextView) rootView.findViewById(R.id.tv_num7);
        TextView tv_num8 = (TextView) rootView.findViewById(R.id.tv_num8);
        TextView tv_num9 = (TextView) rootView.findViewById(R.id.tv_num9);
        TextView tv_num_p1 = (TextView) rootView.findViewById(R.id.tv_num_p1);
        TextView tv_dot = (TextView) rootView.findViewById(R.id.tv_num_dot);
        //0
        TextView tv_num0 = (TextView) rootView.findViewById(R.id.tv_num0);

        tv_num1.setOnClickListener(this);
        tv_num2.setOnClickListener(this);
        tv_num3.setOnClickListener(this);
        tv_num4.setOnClickListener(this);
        tv_num5.setOnClickListener(this);
        tv_num6.setOnClickListener(this);
        tv_num7.setOnClickListener(this);
        tv_num8.setOnClickListener(this);
        tv_num9.setOnClickListener(this);
        tv_num_p1.setOnClickListener(this);
        tv_dot.setOnClickListener(this);
        tv_num0.setOnClickListener(this);
        // Deletes one trailing character; on an empty number it does nothing.
        image_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tv_dailing.getText().toString();
                int length = text.length();
                if (length > 0) {
                    text = text.substring(0, length - 1);
                    tv_dailing.setText(text);
                }
            }
        });
        // Clears the whole number. Returning false leaves the long press unconsumed, so the
        // ordinary click may still fire on release. It then finds empty text and does nothing.
        image_del.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tv_dailing.setText("");
                return false;
            }
        });

        image_dailing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only number is ignored, so nothing is sent and the screen
                // stays open.
                if (StringUtils.isBlank(tv_dailing.getText().toString()))
                    return;

                // When the SDK has registered an invite callback, the number goes straight back
                // through it. ContactCollection and the local invitation records are skipped.
                if(SdkInvitationCallImpl.invitePhoneListCallback != null){
                    // Uses the count last delivered by UserListChangeEvent. For example, with a
                    // PSTN limit of 10, a count of 10 or more shows the limit dialog and sends
                    // nothing.
                    if (joinUserCount >= LoginContext.getInstance().getConfscalePSTN()) {
                        LimitCountContext.getInstance().showMaxInvitePSTNDialog(getActivity());
                    } else {
                        String phone = getPhoneNumber();
                        BaseResp<List<InvitePhoneBean>> resp = new BaseResp<>();
                        List<InvitePhoneBean> data = new ArrayList<>();
                        InvitePhoneBean invitePhoneBean = new InvitePhoneBean();
                        invitePhoneBean.setPhoneNumber(phone);
                        invitePhoneBean.setName(phone);
                        data.add(invitePhoneBean);
                        // The reply carries one bean whose name and number are both the full
                        // prefixed number.
                        resp.setReturn(true, data);
                        SdkInvitationCallImpl.invitePhoneListCallback.onCallback(resp);
                        getActivity().finish();
                        return;
                    }
                }else{
                    int confscalePSTN = LoginContext.getInstance().getConfscalePSTN();
                    // This path reads InvitationFragment's static count, not this fragment's
                    // field. Only an exact match with the limit shows the dialog: 10 - 10 = 0
                    // blocks, but 9 - 10 proceeds.
                    if ((InvitationFragment.joinUserCount - confscalePSTN) == 0) {
                        LimitCountContext.getInstance().showMaxInvitePSTNDialog(getActivity());
                    }else{
                        String number = getPhoneNumber();
                        String name = number;
                        // A matching local contact supplies a display name; otherwise the number
                        // doubles as the name.
                        BeanContact contact = DaoContactLocal.getInstance().getContactByPhoneNumber(number);
                        if (contact != null) {
                            name = contact.getName();
                        }
                        // The avatar is chosen from the number, so the same number is passed in
                        // each time.
                        BeanCollection beanCollection = new BeanCollection("0", name, number, "", ThemeUtil.getRandomAvator(number));
                        ContactCollection.getInstance().addContact(beanCollection);
                        LogUtil.i("DailingFragment", number);
                        Set<GetAllContactsResp.Contacts> contactsSet = ContactCollection.getInstance().getInvitationContractSet();
                        // Nothing is saved or returned unless the collection's invitation set is
                        // non-empty afterwards; otherwise the screen stays open.
                        if (contactsSet.size() > 0) {
                            DaoContactInvitation.getInstance().saveContactRecord(BeanContactInvitation.getBeanContactInvitation(contactsSet));
                            if(checkFrom){
                                BaseResp<List<InvitePhoneBean>> resp = new BaseResp<>();
                                List<InvitePhoneBean> data = new ArrayList<>();
                                InvitePhoneBean invitePhoneBean = new InvitePhoneBean();
                                invitePhoneBean.setPhoneNumber(number);
                                invitePhoneBean.setName(number);
                                data.add(invitePhoneBean);
                                resp.setReturn(true, data);
                                GnetInvitationCallImpl.invitePhoneListCallback.onCallback(resp);
                                getActivity().finish();
                            }else{
                                // The caller receives action "dialing", the prefixed number and a
                                // one-element list holding the new BeanCollection.
                                Intent intent = new Intent();
                                intent.putExtra("action", "dialing");
                                intent.putExtra("phone", number);
                                intent.putExtra("contracts", new ArrayList<>(Collections.singletonList(beanCollection)));
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        }
                    }
                }
            }
        });

        tv_dailing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // tv_dailing keeps the number but is hidden once it has text. tv_dailing_text
                // shows the copy, and the delete icon appears only while there is something to
                // delete.
                if (!TextUtils.isEmpty(tv_dailing.getText().toString())) {
                    tv_dailing.setVisibility(View.GONE);
                    tv_dailing_text.setVisibility(View.VISIBLE);
                    image_del.setVisibility(View.VISIBLE);
                    tv_dailing_text.setText(tv_dailing.getText().toString());
                } else {
                    tv_dailing.setVisibility(View.VISIBLE);
                    tv_dailing_text.setVisibility(View.GONE);
                    image_del.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Tapping either label offers to paste clipboard digits.
        View.OnClickListener txtClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPasteTip(view);
            }
        };

        tv_dailing_text.setOnClickListener(txtClickListener);
        tv_dailing.setOnClickListener(txtClickListener);

        // The initial title comes from the command line's call country code; an empty code leaves
        // the layout's title text in place.
        setTitleTv(TangSdkApp.getmCmdLine().getCallCountryCode());

        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AreaCodeActivity.class);
                startActivityForResult(intent, REQUSET_AREA_CODE);
            }
        });

        // setCompoundDrawables draws nothing unless bounds are set, hence the explicit bounds from
        // the drawable's minimum size.
        Drawable rightDrawable = SkinResourcesUtils.getDrawable(R.drawable.gnet_arrow_down);
        rightDrawable.setBounds(0, 0,
                rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        titleTv.setCompoundDrawables(null, null, rightDrawable, null);
        titleTv.setCompoundDrawablePadding(10);
    }

    @Override
    protected int getMode() {
        return 2;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void showQsDialog() {
        showDialog();
    }

    @Override
    public void cancelQsDialog() {
        cancelDialog();
    }

    @Override
    public void setPresenter(@NonNull DailingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View view) {
        String phoneStr = tv_dailing.getText().toString();
        int id = view.getId();
        if (id == R.id.tv_num0) {
            tv_dailing.setText(String.valueOf(phoneStr + "0"));
        } else if (id == R.id.tv_num1) {
            tv_dailing.setText(String.valueOf(phoneStr + "1"));
        } else if (id == R.id.tv_num2) {
            tv_dailing.setText(String.valueOf(phoneStr + "2"));
        } else if (id == R.id.tv_num3) {
            tv_dailing.setText(String.valueOf(phoneStr + "3"));
        } else if (id == R.id.tv_num4) {
            tv_dailing.setText(String.valueOf(phoneStr + "4"));
        } else if (id == R.id.tv_num5) {
            tv_dailing.setText(String.valueOf(phoneStr + "5"));
        } else if (id == R.id.tv_num6) {
            tv_dailing.setText(String.valueOf(phoneStr + "6"));
        } else if (id == R.id.tv_num7) {
            tv_dailing.setText(String.valueOf(phoneStr + "7"));
        } else if (id == R.id.tv_num8) {
            tv_dailing.setText(String.valueOf(phoneStr + "8"));
        } else if (id == R.id.tv_num9) {
            tv_dailing.setText(String.valueOf(phoneStr + "9"));
        } else if (id == R.id.tv_num_p1) {
            tv_dailing.setText(String.valueOf(phoneStr + "#"));
        } else if (id == R.id.tv_num_dot) {
            tv_dailing.setText(String.valueOf(phoneStr + ","));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void obtainUserCount(UserListChangeEvent ce) {
        // The count is stored for the dial button's limit check on the SDK path.
        if (ce != null){
            int joinUserCount = ce.getJoinUserCount();
            this.joinUserCount = joinUserCount;
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // AreaCodeActivity returns the chosen SortModel under "AREA_CODE_SORT_MODEL", and its code
        // becomes the new title.
        if (requestCode == REQUSET_AREA_CODE && resultCode == Activity.RESULT_OK && data != null) {
            SortModel areaCode = (SortModel) data.getSerializableExtra("AREA_CODE_SORT_MODEL");
            setTitleTv(areaCode.getCode());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty code leaves the title unchanged. "+86" or "86" on a Chinese system shows the
     * localized China label, and getPhoneNumber turns that label back into "+86". Any other code
     * is shown as given.
     */
    private void setTitleTv(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            if ((TextUtils.equals("+86", countryCode) || TextUtils.equals("86", countryCode)) && SystemUtils.isZh(TangSdkApp.getAppContext())) {
                titleTv.setText(getString(R.string.gnet_china));
            } else {
                titleTv.setText(countryCode);
            }
        }
    }

    /**
     * Builds the dialed string from the title and the typed text after
     * Util.removeLongNumberPrefix. For example, with title "+1" and stripped digits "5551234", the
     * result is "+15551234".
     */
    private String getPhoneNumber () {
        String phoneNumber = tv_dailing.getText().toString();
        phoneNumber = Util.removeLongNumberPrefix(phoneNumber);
        String prefix = titleTv.getText().toString();
        // The title holds a name rather than a code here, so "+86" is added explicitly.
        if (TextUtils.equals(getString(R.string.gnet_china), prefix)) {
            phoneNumber = "+86" + phoneNumber;
        } else {
            // 以“00”开头的号码不加前缀
            if (!phoneNumber.startsWith("00")) {
                phoneNumber = prefix + phoneNumber;
            }
        }
        return phoneNumber;
    }

    /**
     * Does nothing when the clipboard holds no digits or "#". Otherwise it anchors a popup below
     * the tapped label, and tapping the popup's text appends the digits and closes it.
     */
    private void showPasteTip (View view) {
        final String pasteText = getPasteContent();
        if (TextUtils.isEmpty(pasteText)) {
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.gnet_layout_paste_tip, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, //View 对象
                ViewGroup.LayoutParams.MATCH_PARENT,    //宽度
                ViewGroup.LayoutParams.WRAP_CONTENT,    //高度
                true); //是否获取焦点

        TextView btnPaste = (TextView) contentView.findViewById(R.id.gnet_paste_tip_txt);
        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pasteNumber(pasteText);
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is needed on older Android releases for outside touches to dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(view);
    }

    /**
     * Reads only the first clip item's text and keeps just digits and "#". For example, "+1 (555)
     * 123-4567" becomes "15551234567". A missing clip, no items or a text-less item gives "".
     */
    private String getPasteContent () {
        String pasteText = "";
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cmb.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return "";
        }
        CharSequence cs = cmb.getPrimaryClip().getItemAt(0).getText();
        if (cs != null) {
            String text = cs.toString();
            String regEx = "[^0-9#]";
            Pattern p = Pattern.compile(regEx);
            pasteText = p.matcher(text).replaceAll("").trim();
            LogUtil.i("tangphone", "--> paste text: " + pasteText);
        }
        return pasteText;
    }

    private void pasteNumber (String pasteText) {
        // Pasted digits are appended after any existing number rather than replacing it.
        String oldNumber = tv_dailing.getText().toString();
        tv_dailing.setText(oldNumber + pasteText);
    }
}
