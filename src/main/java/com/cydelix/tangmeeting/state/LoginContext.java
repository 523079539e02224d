/*
 * Keeps the signed-in user's profile and account flags in persistent key-value storage through
 * SharedUtils, so they outlive the process. The class is a singleton whose fields are storage
 * keys, not cached values: every getter reads its key on each call with its own default, and every
 * setter writes straight through. saveUserInfo copies a login response into storage and may post a
 * sticky trail-state event on EventBus. getUserInfo rebuilds a partial response from the stored
 * values, and clearUserInfo resets the identity fields. Derived checks such as isTrailUser and
 * isShowMeetingCode combine several stored values at call time.
 */
package com.cydelix.tangmeeting.state;

import android.text.TextUtils;

import com.cydelix.TangSdkApp;
import com.cydelix.net.http.resp.bean.LoginResp;
import com.cydelix.tangmeeting.rxbus.event.TrailUserStateEvent;
import com.cydelix.tangmeeting.util.SharedUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginContext {

    /**
     * Created eagerly when the class loads. The object holds no user data of its own, so sharing
     * it between threads only shares the key names.
     */
    private static LoginContext instance = new LoginContext();

    /**
     * Each field is a preference key. Changing one of these strings orphans values already stored
     * under the old key, and the getter then falls back to its default.
     */
    private String mUsername = "USERNAME";
    private String mSelfName = "SELF_NAME";
    private String mIconUrl = "ICON_URL";
    private String mLoginUserId = "USER_ID";
    private String mPCode1 = "P_CODE1";
    private String mPCode2 = "P_CODE2";
    private String mMobile = "MOBILE";
    private String mEmail = "EMAIL";
    private String mEmailVerify = "EMAIL_VERIFY";
    private String mDeployment = "DEPLOYMENT";
    private String mIsLogin = "IS_LOGIN";
    private String mPassword = "PASSWORD";
    private String mUpdatePasswdTip = "UPDATE_PASSWORD_TIP";
    private String mLoginType = "LOGIN_TYPE";
    private String mUserStatus = "USER_STATUS";
    private String mIdentity = "IDENTITY";
    private String mUnSetPwd = "NO_PASSWORD_SET";
    private String mAreaCode = "AREA_CODE";
    private String mIsApplyed = "IS_APPLYED";
    private String mNewRegister = "NEW_REGISTER";
    private String mAllowHostCall = "ALLOW_HOST_CALL";
    private String mWXState = "WX_STATE";
    private String mWxUnionid = "WX_UNIONID";
    private String mWxNickName = "WX_NICKNAME";
    private String mNewWx = "NEW_WX";
    private String mRegistered = "REGISTERED";
    private String mConfscalePSTN = "CONFSCALE_PSTN";

    private String mSummit = "SUMMIT";

    private String mSyncContact ="SYNC_CONTACT_UN_COMPLETE";

    private String mFirstRequestContact ="SYNC_FIRST_REQUEST_CONTACT";

    private String mBalanceEnough = "BALANCE_ENOUGH";

    private String mVisitorName = "VISITOR_NAME";
    private String mVisitorBoxName = "VISITOR_BOX_NAME";
    private String mVisitorQsEyeName = "VISITOR_QSEYE_NAME";

    private String mBillingCode = "BILLING_CODE";
    private String mCustomerCode = "CUSTOMER_CODE";
    private String mSiteId = "SITE_ID";

    private LoginContext() {
    }

    public static LoginContext getInstance() {
        return instance;
    }

    /**
     * Writes every profile field from the response to storage, one key per setter. Fields the
     * response leaves null are written as null rather than skipped.
     */
    public void saveUserInfo(LoginResp resp) {
        setUsername(resp.getUserName());
        setSelfName(resp.getSelfName());
        setIconUrl(resp.getIcon_url());
        setLoginUserId(resp.getUserId());
        setpCode1(resp.getPcode1());
        setpCode2(resp.getPcode2());
        setMobile(resp.getMobile());
        setEmail(resp.getEmail());
        // Email verification is always stored as true on login, whatever the response contains.
        setEmailVerify(true);
        setDeployment(resp.getDeployment());
        setPassword(resp.getPassword());
        setUpdatePasswdTip(resp.getUpdatePasswdTip());
        setUserStatus(resp.getUserStatus());
        // Only the exact string "1" gives true. Any other value, including null, stores false.
        setApplyed(TextUtils.equals("1", resp.getIsApply()));
        setAllowHostCall(resp.getAllowHostCall());
        setConfscalePSTN(resp.getConfscalePSTN());

        setIdentity(resp.getIdentity());
        setSummit(resp.getSummit());
        saveBalanceEnough(resp.getBalanceEnough());
        // This check must follow setUserStatus and setApplyed, because isTrailUser and getApplyed
        // read those values back from storage. Removing the old sticky event first means
        // subscribers that register later see only the state just saved.
        if (LoginContext.getInstance().isTrailUser()) {
            EventBus.getDefault().removeStickyEvent(TrailUserStateEvent.class);
            EventBus.getDefault().postSticky(new TrailUserStateEvent(LoginContext.getInstance().getApplyed()));
        }

        setBillingCode(resp.getBillingCode());
        setCustomerCode(resp.getCustomerCode());
        setSiteId(resp.getSiteId());
    }

    /**
     * Builds a fresh LoginResp from storage. Only a subset is copied back: applyed, allowHostCall,
     * confscalePSTN, balance, billing, customer and site values are not restored, so the result
     * does not fully round-trip with saveUserInfo.
     */
    public LoginResp getUserInfo() {
        LoginResp resp = new LoginResp();
        resp.setUserName(getUsername());
        resp.setSelfName(getSelfName());
        resp.setIcon_url(getIconUrl());
        resp.setUserId(getLoginUserId());
        resp.setPcode1(getpCode1());
        resp.setPcode2(getpCode2());
        resp.setMobile(getMobile());
        resp.setEmail(getEmail());
        resp.setDeployment(getDeployment());
        resp.setPassword(getPassword());
        resp.setUpdatePasswdTip(getUpdatePasswdTip());
        resp.setUserStatus(getUserStatus());
        resp.setIdentity(getIdentity());
        resp.setSummit(getSummit());
        return resp;
    }

    /**
     * After this, the user id reads as -1, the same as getLoginUserId's never-set default.
     * Deployment becomes -1, whereas getDeployment returns 0 only when the key was never written.
     * The login flag, status, identity and pcodes are left unchanged here.
     */
    public void clearUserInfo() {
        setLoginUserId(-1);
        setUsername("");
        setSelfName("");
        setIconUrl("");
        setMobile("");
        setEmail("");
        setPassword("");
        setDeployment(-1);
    }

    public String getUsername() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mUsername, "");
    }

    public void setUsername(String username) {
        SharedUtils.put(TangSdkApp.getAppContext(), mUsername, username);
    }

    public String getSelfName() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mSelfName, "");
    }

    public void setSelfName(String selfName) {
        SharedUtils.put(TangSdkApp.getAppContext(), mSelfName, selfName);
    }

    public void setPassword(String password) {
        SharedUtils.put(TangSdkApp.getAppContext(), mPassword, password);
    }

    public String getPassword() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mPassword, "");
    }

    public String getIconUrl() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mIconUrl, "");
    }

    public void setIconUrl(String iconUrl) {
        SharedUtils.put(TangSdkApp.getAppContext(), mIconUrl, iconUrl);
    }

    public int getLoginUserId() {
        // The cast assumes an Integer is stored under this key. -1 is returned when nothing has
        // been saved.
        return (Integer) SharedUtils.get(TangSdkApp.getAppContext(), mLoginUserId, -1);
    }

    public void setLoginUserId(int loginUserId) {
        SharedUtils.put(TangSdkApp.getAppContext(), mLoginUserId, loginUserId);
    }

    /**
     * Not read from storage: it comes from the app's command-line object on each call, so it is
     * independent of getLoginUserId.
     */
    public String getMeetingUserId() {
        return TangSdkApp.getmCmdLine().getPuid();
    }

    public String getpCode1() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mPCode1, "");
    }

    public void setpCode1(String pCode1) {
        SharedUtils.put(TangSdkApp.getAppContext(), mPCode1, pCode1);
    }

    public String getpCode2() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mPCode2, "");
    }

    public void setpCode2(String pCode2) {
        SharedUtils.put(TangSdkApp.getAppContext(), mPCode2, pCode2);
    }

    public String getMobile() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mMobile, "");
    }

    public void setMobile(String mobile) {
        SharedUtils.put(TangSdkApp.getAppContext(), mMobile, mobile);
    }

    public String getEmail() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mEmail, "");
    }

    public void setEmail(String email) {
        SharedUtils.put(TangSdkApp.getAppContext(), mEmail, email);
    }

    public void setEmailVerify(boolean verify) {
        SharedUtils.put(TangSdkApp.getAppContext(), mEmailVerify, verify);
    }

    public boolean isEmailVerify() {
        return (Boolean) SharedUtils.get(TangSdkApp.getAppContext(), mEmailVerify, true);
    }

    public void setDeployment(int deployment) {
        SharedUtils.put(TangSdkApp.getAppContext(), mDeployment, deployment);
    }

    public int getDeployment() {
        return (Integer) SharedUtils.get(TangSdkApp.getAppContext(), mDeployment, 0);
    }

    public void setIsLogin(boolean isLogin) {
        SharedUtils.put(TangSdkApp.getAppContext(), mIsLogin, isLogin);
    }

    public boolean isLogin() {
        return (Boolean) SharedUtils.get(TangSdkApp.getAppContext(), mIsLogin, false);
    }

    public void setUpdatePasswdTip(int code) {
        SharedUtils.put(TangSdkApp.getAppContext(), mUpdatePasswdTip, code);
    }

    public int getUpdatePasswdTip() {
        return (Integer) SharedUtils.get(TangSdkApp.getAppContext(), mUpdatePasswdTip, -1);
    }

    public void setLoginType(int type) {
        SharedUtils.put(TangSdkApp.getAppContext(), mLoginType, type);
    }

    public int getLoginType() {
        return (Integer) SharedUtils.get(TangSdkApp.getAppContext(), mLoginType, 0);
    }

    public void setUserStatus(int status) {
        SharedUtils.put(TangSdkApp.getAppContext(), mUserStatus, status);
    }

    public int getUserStatus() {
        return (Integer) SharedUtils.get(TangSdkApp.getAppContext(), mUserStatus, -1);
    }

    public void setIdentity(int identity) {
        SharedUtils.put(TangSdkApp.getAppContext(), mIdentity, identity);
    }

    public int getIdentity() {
        return (Integer) SharedUtils.get(TangSdkApp.getAppContext(), mIdentity, -1);
    }

    public void setSummit(int submit) {
        SharedUtils.put(TangSdkApp.getAppContext(), mSummit, submit);
    }

    public int getSummit() {

        // Returns 1 when the key has never been written.
        return (Integer) SharedUtils.get(TangSdkApp.getAppContext(), mSummit, 1);
    }

    /**
     * Reads the stored status on each call, so the answer follows the latest saveUserInfo or
     * setUserStatus.
     */
    public boolean isTrailUser() {
        int status = getUserStatus();
        return status == 9 || status == 91;
    }

    public boolean isTrailExpired() {
        // Identity 0 makes this true whatever the status is, so a user who is not in trail status
        // can still count as expired.
        return getUserStatus() == 91 || getIdentity() == 0;
    }

    public void setUnSetPwd(boolean status) {
        SharedUtils.put(TangSdkApp.getAppContext(), mUnSetPwd, status);
    }

    public boolean getUnSetPwd() {
        return (Boolean) SharedUtils.get(TangSdkApp.getAppContext(), mUnSetPwd, false);
    }

    public void setAreaCode(String areaCode) {
        SharedUtils.put(TangSdkApp.getAppContext(), mAreaCode, areaCode);
    }

    public String getAreaCode() {
        // Returns "86" until an area code has been saved.
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mAreaCode, "86");
    }

    public void setApplyed(boolean applyed) {
        SharedUtils.put(TangSdkApp.getAppContext(), mIsApplyed, applyed);
    }

    public boolean getApplyed() {
        return (Boolean) SharedUtils.get(TangSdkApp.getAppContext(), mIsApplyed, false);
    }

    public void setNewRegister(boolean newRegister) {
        SharedUtils.put(TangSdkApp.getAppContext(), mNewRegister, newRegister);
    }

    public boolean getNewRegister() {
        return (Boolean) SharedUtils.get(TangSdkApp.getAppContext(), mNewRegister, false);
    }

    public void setAllowHostCall(int allowHostCall) {
        SharedUtils.put(TangSdkApp.getAppContext(), mAllowHostCall, allowHostCall);
    }

    public boolean isAllowHostCall() {
        // Only a stored value of exactly 1 gives true. The default 0 and any other number give
        // false.
        return 1 == (Integer) SharedUtils.get(TangSdkApp.getAppContext(), mAllowHostCall, 0);
    }

    public String getWxState() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mWXState, "");
    }

    public void setWxState(String wxState) {
        SharedUtils.put(TangSdkApp.getAppContext(), mWXState, wxState);
    }

    public String getWxUnionid() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mWxUnionid, "");
    }

    public void setWxUnionid(String wxUnionid) {
        SharedUtils.put(TangSdkApp.getAppContext(), mWxUnionid, wxUnionid);
    }

    public String getWxNickName() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mWxNickName, "");
    }

    public void setWxNickName(String wxNickName) {
        SharedUtils.put(TangSdkApp.getAppContext(), mWxNickName, wxNickName);
    }

    public boolean getNewWx() {
        return (Boolean) SharedUtils.get(TangSdkApp.getAppContext(), mNewWx, false);
    }

    public void setNewWx(boolean newWx) {
        SharedUtils.put(TangSdkApp.getAppContext(), mNewWx, newWx);
    }

    public String getRegistered() {
        // Stored as a string. It reads "0" until setRegistered is called.
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mRegistered, "0");
    }

    public void setRegistered(String registered) {
        SharedUtils.put(TangSdkApp.getAppContext(), mRegistered, registered);
    }

    /**
     * Parses the value, caps it at 400 and stores it minus one. For example, "500" becomes 400 and
     * stores 399, "10" stores 9, and "0" stores -1. Null or a non-number makes Integer.valueOf
     * throw, so the kept 3 stores 2.
     */
    public void setConfscalePSTN(String confscalePSTN) {
        int confacale = 3;
        try {
            confacale = Integer.valueOf(confscalePSTN);
            if(confacale > 400){
                confacale = 400;
            }
        } catch (Exception e) {
            // not a number: keep the default
        }
        SharedUtils.put(TangSdkApp.getAppContext(), mConfscalePSTN, confacale - 1);
    }

    public int getConfscalePSTN() {
        // The default 3 applies only when the key was never written. After a failed parse, the
        // stored value is 2.
        return (Integer) SharedUtils.get(TangSdkApp.getAppContext(), mConfscalePSTN, 3);
    }

    public boolean isShowMeetingCode() {
        // Requires identity 1 and both pcodes non-empty. Empty strings and null both fail
        // TextUtils.isEmpty.
        return getIdentity() == 1 && !TextUtils.isEmpty(getpCode1()) && !TextUtils.isEmpty(getpCode2());
    }

    public void setSyncContactUnComplete(boolean isUnComplete) {
        SharedUtils.put(TangSdkApp.getAppContext(), mSyncContact, isUnComplete);
    }

    public boolean isSyncContactUnComplete() {
        return (Boolean) SharedUtils.get(TangSdkApp.getAppContext(), mSyncContact, false);
    }

    /**
     * Compares against the stored id. After clearUserInfo, or before any login, the stored id is
     * -1, so sameAccount(-1) returns true.
     */
    public boolean sameAccount(int LoginUserId) {
        return LoginUserId == LoginContext.getInstance().getLoginUserId();
    }

    public void setFirstRequestContact(boolean isUnComplete) {
        SharedUtils.put(TangSdkApp.getAppContext(), mFirstRequestContact, isUnComplete);
    }

    public boolean isFirstRequestContact() {
        // Defaults to true. LogoutContext.clearInfo also resets it to true.
        return (Boolean) SharedUtils.get(TangSdkApp.getAppContext(), mFirstRequestContact, true);
    }


    public void saveBalanceEnough(int balanceEnough) {
        SharedUtils.put(TangSdkApp.getAppContext(), mBalanceEnough, balanceEnough);
    }

    /**
     * True only when 0 was saved. The default -1, meaning nothing saved yet, and any other number
     * give false.
     */
    public boolean isNotBalanceEnough() {
        // The int cast unboxes the Object as an Integer, so a value of another stored type would
        // throw ClassCastException.
        int balanceEnough = (int) SharedUtils.get(TangSdkApp.getAppContext(), mBalanceEnough, -1);
        return balanceEnough == 0;
    }

    public void setVisitorName(String visitorName) {
        SharedUtils.put(TangSdkApp.getAppContext(), mVisitorName, visitorName);
    }

    public String getVisitorName() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mVisitorName, "");
    }

    public void setVisitorBoxName(String visitorBoxName) {
        SharedUtils.put(TangSdkApp.getAppContext(), mVisitorBoxName, visitorBoxName);
    }

    public String getVisitorBoxName() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mVisitorBoxName, "");
    }

    public void setVisitorQsEyeName(String visitorBoxName) {
        SharedUtils.put(TangSdkApp.getAppContext(), mVisitorQsEyeName, visitorBoxName);
    }

    public String getVisitorQsEyeName() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mVisitorQsEyeName, "");
    }

    public void setBillingCode(String billingCode) {
        SharedUtils.put(TangSdkApp.getAppContext(), mBillingCode, billingCode);
    }

    public String getBillingCode() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mBillingCode, "");
    }
    public void setCustomerCode(String customerCode) {
        SharedUtils.put(TangSdkApp.getAppContext(), mCustomerCode, customerCode);
    }

    public String getCustomerCode() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mCustomerCode, "");
    }

    public void setSiteId(String siteId) {
        SharedUtils.put(TangSdkApp.getAppContext(), mSiteId, siteId);
    }

    public String getSiteId() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mSiteId, "");
    }
}
