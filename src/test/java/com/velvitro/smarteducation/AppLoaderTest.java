/*
 * Tests AppLoader, the application Robolectric runs. It tracks open activities and a foreground
 * flag, holds static user and contact caches, and owns the UrlApi with the request roots. exit and
 * exitclear finish every tracked screen, and exitclear also drops the cached user and contacts.
 * setUrlApi rebuilds host and app id from default shared preferences, and infoHttp then switches
 * the host to the saved auth_host. clearDataBase empties the conference record tables.
 */
package com.velvitro.smarteducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.db.dao.MySQLiteDAO;
import com.velvitro.smarteducation.http.UrlApi;
import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;
import com.zenririo.tcsdk.voc.openapi.ConfRecordSubDetail;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppLoaderTest {
    @After
    public void tearDown() {
        // These statics outlive a test, so they are nulled to keep later tests from seeing a
        // signed-in user.
        AppLoader.mUserInfo = null;
        AppLoader.contactBean = null;
        AppLoader.orgBean = null;
    }

    @Test
    public void theApplicationIsAppLoaderAndTracksItsOpenScreens() {
        // The test application is this AppLoader, so getInstance returns the running app.
        assertSame(RuntimeEnvironment.getApplication(), AppLoader.getInstance());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        AppLoader app = AppLoader.getInstance();
        // Screens are appended in start order, so the last entry is the newest.
        assertSame(second, app.activities.get(app.activities.size() - 1));
        assertTrue(app.isForeground);

        // Destroying the first screen must remove it from the list, leaving only the second.
        first.pause().stop().destroy();
        assertEquals(1, app.activities.size());
        app.exit();
        assertTrue(second.isFinishing());
        assertTrue(app.activities.isEmpty());
    }

    @Test
    public void requestRootsComeFromWhatAuthorisationSavedAndTheAuthHostFromTheSetting() {
        AppLoader app = AppLoader.getInstance();
        // Before anything is saved, host and secret come from the string resources.
        assertEquals(app.getString(R.string.auth_host), AppLoader.getUrlApi().getHost());
        assertEquals(app.getString(R.string.http_secret), AppLoader.getUrlApi().getHttpSecret());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(UrlApi.URL_HOST, "http://127.0.0.1:1/base")
                .putString(UrlApi.URL_APP_ID, "app-7")
                .putString("auth_host", "http://127.0.0.1:2")
                .commit();
        // setUrlApi must rebuild from the preferences just saved: host from URL_HOST and app id
        // from URL_APP_ID.
        AppLoader.setUrlApi();
        assertEquals("http://127.0.0.1:1/base", AppLoader.getUrlApi().getHost());
        assertEquals("app-7", AppLoader.getUrlApi().getAppID());
        // infoHttp moves the host and getHttpQtcode to the saved auth_host while the app id stays
        // the same.
        AppLoader.infoHttp();
        assertEquals("http://127.0.0.1:2", AppLoader.getUrlApi().getHost());
        assertEquals("http://127.0.0.1:2", AppLoader.getUrlApi().getHttpQtcode());
        assertEquals("app-7", AppLoader.getUrlApi().getAppID());
    }

    @Test
    public void signingOutClosesTheScreensAndForgetsTheUserAndCaches() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppLoader.mUserInfo = new UserInfo();
        AppLoader.contactBean = new ArrayList<ContactsBean>();
        // Both caches were set non-null first, so their clearing is visible.
        AppLoader.getInstance().exitclear();
        assertTrue(screen.isFinishing());
        assertNull(AppLoader.getmUserInfo());
        assertNull(AppLoader.contactBean);
    }

    @Test
    public void clearingNoticesEmptiesTheConferenceRecords() {
        MySQLiteDAO dao = new MySQLiteDAO(AppLoader.getInstance());
        UserInfo user = new UserInfo();
        user.setUser_id("u1");
        // One row goes into each of the two tables for user u1 and conference c1; clearDataBase
        // must empty both.
        dao.insertTel(new ConfRecordDetail("u1", "c1", 1L, 2L, 1, "138", "1", "ok", ""), user, "c1");
        dao.insertRec(new ConfRecordSubDetail("c1", "u1", "1", "138", 1L, "ok"), user, "c1");
        AppLoader.getInstance().clearDataBase();
        assertEquals(0, dao.getTel("u1").size());
        assertEquals(0, dao.getREC("c1").size());
    }
}
