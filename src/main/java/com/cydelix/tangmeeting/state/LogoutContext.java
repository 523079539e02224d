/*
 * Ends the user's session in two separate steps: logout drops the login flags, and clearInfo wipes
 * cached account data, contact tables and upgrade state. Neither step calls
 * LoginContext.clearUserInfo.
 */
package com.cydelix.tangmeeting.state;

import android.content.Context;

import com.cydelix.TangSdkApp;
import com.cydelix.core.util.DateUtil;
import com.cydelix.db.dao.DaoContactInvitation;
import com.cydelix.db.dao.DaoContactLocal;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SharedUtils;

public class LogoutContext {

    private static LogoutContext instance = new LogoutContext();

    private LogoutContext() {
    }

    public static LogoutContext getInstance() {
        return instance;
    }

    public void logout(Context context) {
        // The login flag lives in two stores, SpfUtil and LoginContext, and both are cleared so
        // that neither one still reads as logged in.
        SpfUtil.getInstance(context).setLogin(false);
        LoginContext.getInstance().setIsLogin(false);
        SharedUtils.put(TangSdkApp.getAppContext(), "isTrailUserAsked", false);
        ConferenceContext.getInstance().clearPhone();
    }

    public void clearInfo(Context context) {
        SharedUtils.put(context, "pcode", "");
        SharedUtils.put(context, "pCodeName", "");
        ConferenceContext.getInstance().clearPhone();
        LoginContext.getInstance().setWxNickName("");
        LoginContext.getInstance().setWxUnionid("");
        UpgradeContext.getInstance().clear();
        DaoContactInvitation.getInstance().delete();
        // Set back to true so that the next contact request after a new login is treated as the
        // first one.
        LoginContext.getInstance().setFirstRequestContact(true);
        DaoContactLocal.getInstance().clearContactLocal();
        DateUtil.clearCurrentMonth();
    }
}
