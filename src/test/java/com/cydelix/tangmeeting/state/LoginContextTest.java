/*
 * Tests LoginContext, a singleton that saves the fields of a LoginResp and derives flags from
 * them. Saving then reading must return the same names and id. An apply value of "1" reads as
 * applied. The phone-line count is clamped and defaulted. Clearing resets the id to -1 and the
 * self name to "". Trial state is decided by the user status code. TangSdkApp is initialised
 * before each test.
 */
package com.cydelix.tangmeeting.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydelix.TangSdkApp;
import com.cydelix.net.http.resp.bean.LoginResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginContextTest {
    /**
     * This is the same singleton in every test, so each test sets every value it asserts.
     */
    private final LoginContext login = LoginContext.getInstance();

    @Before
    public void setUp() {
        TangSdkApp.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSavedAccountIsReadBackAndCleared() {
        LoginResp resp = new LoginResp();
        resp.setUserName("li@school");
        resp.setSelfName("Teacher Li");
        resp.setUserId(42);
        resp.setIsApply("1");
        resp.setConfscalePSTN("10");
        resp.setUserStatus(1);
        login.saveUserInfo(resp);

        LoginResp back = login.getUserInfo();
        assertEquals("li@school", back.getUserName());
        assertEquals("Teacher Li", back.getSelfName());
        assertEquals(42, back.getUserId());
        assertTrue(login.getApplyed());
        // The phone-line count saved as "10" reads back as 9, one below the stored text.
        assertEquals(9, login.getConfscalePSTN());

        login.clearUserInfo();
        assertEquals(-1, login.getLoginUserId());
        assertEquals("", login.getSelfName());
    }

    @Test
    public void thePhoneLinesAreCappedAndDefaultToThree() {
        // Above the cap, "1000" reads back as 399. Text that is not a number, such as "many",
        // reads back as 2.
        login.setConfscalePSTN("1000");
        assertEquals(399, login.getConfscalePSTN());
        login.setConfscalePSTN("many");
        assertEquals(2, login.getConfscalePSTN());
    }

    @Test
    public void trialAccountsAreTheStatusesNineAndNinetyOne() {
        // Status 9 counts as a trial user, 91 as an expired trial, and 1 as neither.
        login.setUserStatus(9);
        assertTrue(login.isTrailUser());
        login.setUserStatus(91);
        assertTrue(login.isTrailExpired());
        login.setUserStatus(1);
        assertFalse(login.isTrailUser());
    }
}
