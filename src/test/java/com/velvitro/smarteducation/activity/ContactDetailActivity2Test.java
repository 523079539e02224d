/*
 * Tests ContactDetailActivity2 as the address book opens it, with a ContactsSession signed in as
 * U1001 and the address book synced first. open() waits until the name shows or a toast appears,
 * which covers both a known and an unknown user id. The tests cover the phone menu's call (with
 * and without the CALL_PHONE grant), the chat start, the unknown-user message, and a phone edit
 * that reaches the server.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.permission.PermissionActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivity2Test {
    private ContactsSession session;

    @Before
    public void signIn() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
        // Each test starts from a synced address book.
        session.syncAddressBook();
    }

    @After
    public void signOut() {
        session.close();
    }

    /** The detail as the address book opens it, once the back end's answer shows. */
    private ContactDetailActivity2 open(String userId) throws Exception {
        final ContactDetailActivity2 detail = Robolectric.buildActivity(ContactDetailActivity2.class,
                new Intent().putExtra("account", userId)).setup().get();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.txt_headName)).length() > 0 || ShadowToast.getLatestToast() != null;
            }
        });
        return detail;
    }

    @Test
    public void showsThePersonAndStartsACallAndAChat() throws Exception {
        ContactDetailActivity2 detail = open("U1002");
        assertEquals("李娜", ((TextView) detail.findViewById(R.id.txt_headName)).getText().toString());
        assertEquals("13800001002", ((TextView) detail.findViewById(R.id.txt_headPhone)).getText().toString());
        assertEquals("教务处", ((TextView) detail.findViewById(R.id.txt_headDepartment)).getText().toString());

        // With CALL_PHONE granted, the dial item starts the call directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.txt_headPhone).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        shadowOf(menu).performItemClick(1); // 拨打电话
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001002", call.getDataString());

        // The bottom layout starts the IM chatting action with U1002 as its target.
        detail.findViewById(R.id.rl_BottomLayout).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(YWIMKit.ACTION_CHATTING, chat.getAction());
        assertEquals("U1002", chat.getStringExtra(YWIMKit.EXTRA_TARGET));
    }

    @Test
    public void aCallWithoutThePermissionIsAskedForAndARefusalIsTold() throws Exception {
        ContactDetailActivity2 detail = open("U1002");
        // No grant here, so the dial item starts PermissionActivity instead of the call.
        detail.findViewById(R.id.txt_headPhone).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(1);
        Intent ask = shadowOf(detail).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Answers the permission request (code 1) with a denial, which produces the explanatory
        // toast.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("不开启权限无法使用 \n 请在'系统设置'-应用管理里把相关权限打开", ShadowToast.getTextOfLatestToast());
        // Drains every recorded start and checks that none of them is a call.
        for (Intent started; (started = shadowOf(detail).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CALL.equals(started.getAction()));
        }
    }

    @Test
    public void anUnknownPersonShowsTheBackEndsMessage() throws Exception {
        open("U9999");
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownPersonLeavesNoWaitingDialogAndTheHeadPictureOpensNothing() throws Exception {
        ContactDetailActivity2 detail = open("U9999");
        // The latest dialog must not still be showing once the unknown-user answer has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no user loaded, tapping the head picture starts nothing.
        detail.findViewById(R.id.img_headImage).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void savedPhoneNumbersReachTheBackEndAndAnEmptyMobileIsRefused() throws Exception {
        ContactDetailActivity2 detail = open("U1001");
        EditText mobile = (EditText) detail.findViewById(R.id.txt_headPhone);
        // Holds the server's own record of U1001, so the checks read what actually reached the
        // back end.
        final JSONObject me = BackendServer.find(session.server.data.getJSONArray("companies").getJSONObject(0), "user_id", "U1001");

        // delete1 clears the mobile number. The first tv_public_send click enters edit mode and
        // the second submits.
        detail.findViewById(R.id.delete1).performClick();
        detail.findViewById(R.id.tv_public_send).performClick(); // edit
        detail.findViewById(R.id.tv_public_send).performClick(); // done
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return "手机号不能为空".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The refused save leaves the stored number unchanged.
        assertEquals("13800001001", me.getString("mobile_phone"));

        // The spaced input is expected to arrive as 13900001001, with the spaces removed.
        mobile.setText("139 0000 1001");
        detail.findViewById(R.id.tv_public_send).performClick();
        detail.findViewById(R.id.tv_public_send).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "13900001001".equals(me.getString("mobile_phone"));
            }
        });
    }
}
