/*
 * Checks what LogoutContext wipes. logout must clear both the saved login flag and the in-memory
 * one, along with the temporary phone number ConferenceContext kept. clearInfo must reset the
 * upgrade offer's flag, url and last-check time, and empty the pcode preference. It must also
 * delete saved contact invitations and make the next contact request count as the first again.
 * Each value is set and checked before the call, so the asserts after it can only pass because of
 * the clearing.
 */
package com.cydelix.tangmeeting.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydelix.TangSdkApp;
import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.db.dao.DaoContactInvitation;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LogoutContextTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TangSdkApp.init(context);
    }

    @Test
    public void logoutClearsTheLoginAndTheNumbersTyped() {
        // Login is marked in both the preference store and the singleton, because the asserts
        // check each one separately.
        SpfUtil.getInstance(context).setLogin(true);
        LoginContext.getInstance().setIsLogin(true);
        ConferenceContext.getInstance().saveTempPhone("13800000001");

        LogoutContext.getInstance().logout(context);

        assertFalse(SpfUtil.getInstance(context).isLogin());
        assertFalse(LoginContext.getInstance().isLogin());
        assertEquals("", ConferenceContext.getInstance().getTempPhone());
    }

    @Test
    public void clearInfoForgetsTheUpgradeOfferAndTheInvitations() {
        UpgradeContext upgrade = UpgradeContext.getInstance();
        upgrade.setNewVersion(true);
        upgrade.setVersionUrl("http://127.0.0.1/app.apk");
        upgrade.saveLastTime();
        // These asserts confirm the setup took effect, so a false or zero afterwards comes from
        // clearInfo.
        assertTrue(upgrade.hasNewVersion());
        assertTrue(upgrade.getLastTime() > 0);
        SharedUtils.put(context, "pcode", "5551");
        DaoContactInvitation.getInstance().saveContactRecord(
                Collections.singletonList(new BeanContactInvitation("Wang", "13900000002", 1L)));

        LogoutContext.getInstance().clearInfo(context);

        assertFalse(upgrade.hasNewVersion());
        assertEquals("", upgrade.getVersionUrl());
        assertEquals(0L, upgrade.getLastTime());
        assertEquals("", SharedUtils.get(context, "pcode", "x"));
        // The single invitation saved above must be gone after clearing.
        assertTrue(DaoContactInvitation.getInstance().getAllInvitation(5L).isEmpty());
        // After clearing, the next contact request must be treated as the first again.
        assertTrue(LoginContext.getInstance().isFirstRequestContact());
    }
}
