// Stand-in for the meeting SDK's table of accounts logged in (com.cydelix.db.dao, not served): answers from the
// account the module's LoginContext keeps.
package com.cydelix.db.dao;

import android.text.TextUtils;

import com.cydelix.db.bean.BeanLoginData;
import com.cydelix.tangmeeting.state.LoginContext;

public class DaoLoginData {
    private static final DaoLoginData instance = new DaoLoginData();

    public static DaoLoginData getInstance() {
        return instance;
    }

    /** The account with this id; null when it is not the one logged in. */
    public BeanLoginData getLoginDataByUserId(int userId) {
        LoginContext login = LoginContext.getInstance();
        if (login.getLoginUserId() != userId || TextUtils.isEmpty(login.getUsername())) {
            return null;
        }
        return new BeanLoginData(login.getUsername());
    }
}
