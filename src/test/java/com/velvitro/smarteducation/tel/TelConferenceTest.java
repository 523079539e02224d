/*
 * Drives the phone-conference screens under Robolectric against a local ConfServer. Each test
 * writes the server's router URL into shared preferences before any client is built. signIn syncs
 * a ContactsSession and sets the signed-in user's name and number. Tests then open
 * TelListActivity, TelPrepareActivity and TelDetailsActivity, click their views, and wait on the
 * CallState and ConnectionState singletons, which change as the client hears back from the server.
 * Those singletons outlive a single test, so signOut stops every recorded prepare screen's timer
 * and ends any call or idles the link before it stops the server.
 */
package com.velvitro.smarteducation.tel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.activity.MailListActivity;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.zenririo.tcsdk.voc.openapi.Action;
import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;
import com.zenririo.tcsdk.voc.openapi.ErrorResult;
import com.zenririo.tcsdk.voc.openapi.ITCApi;
import com.zenririo.tcsdk.voc.state.CallState;
import com.zenririo.tcsdk.voc.state.ConnectionState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.tcsdk.ConfServer;

/** Phone conferences through the conference client (TelClass): the call screen, the records and their details. */
@RunWith(RobolectricTestRunner.class)
public class TelConferenceTest {
    /**
     * The signed-in user's number: TelClass is built with it, and tests register the server
     * account under it.
     */
    private static final String ME = "13800001001";
    private ContactsSession session;
    private ConfServer conf;
    /**
     * Every prepare screen a test opens is kept here so that signOut can reach its private timer.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
        session.syncAddressBook();
        AppLoader.mUserInfo.setTrue_name("张伟");
        AppLoader.mUserInfo.setMobile_phone(ME);
        conf = new ConfServer();
        // The conference client reads its router address from this preferences file and key. It
        // must be written before any TelClass or screen creates the client.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_name_in_user_module_share_holder", 0).edit()
                .putString("router_urls", conf.routerUrl()).commit();
    }

    /** Leaves no conference, open link or running clock behind. */
    @After
    public void signOut() throws Exception {
        // A Timer that is not cancelled keeps its thread running into the next test. The field is
        // private, so it is reached by reflection.
        for (Activity screen : opened) {
            if (screen instanceof TelPrepareActivity) {
                java.lang.reflect.Field clock = TelPrepareActivity.class.getDeclaredField("timer1");
                clock.setAccessible(true);
                if (clock.get(screen) != null) {
                    ((Timer) clock.get(screen)).cancel();
                }
            }
        }
        // A call still in progress is cleared. Otherwise a search brings a connected link back to
        // idle, so the next test starts from idle state.
        if (ConnectionState.getInstance().isConnected()) {
            ITCApi api = new TelClass(RuntimeEnvironment.getApplication(), ME).getApi();
            // Both callbacks ignore the outcome; only the state change awaited afterwards matters.
            Action<Object> ignore = new Action<Object>() {
                public void accept(Object result) {
                }

                public void fail(ErrorResult errorResult) {
                }
            };
            if (CallState.getInstance().isIn()) {
                api.clear("挂断", (Action) ignore);
                // The server is stopped only after the client reports the call has ended.
                await(() -> !CallState.getInstance().isIn());
            } else {
                api.search((Action) ignore);
                await(() -> ConnectionState.getInstance().isIdle());
            }
        }
        conf.stop();
        session.close();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        ContactsSession.await(condition);
    }

    private static ContactUserInfo person(String id, String name, String phone) {
        ContactUserInfo person = new ContactUserInfo();
        person.setId(id);
        person.setName(name);
        person.setMobile_phone(phone);
        return person;
    }

    /**
     * The picked people go into the "choose" extra as an ArrayList, as other screens pass them,
     * and setup runs create, start and resume.
     */
    private TelPrepareActivity prepare(ContactUserInfo... people) {
        Intent intent = new Intent().putExtra("choose", new ArrayList<>(Arrays.asList(people)));
        TelPrepareActivity screen = Robolectric.buildActivity(TelPrepareActivity.class, intent).setup().get();
        opened.add(screen);
        return screen;
    }

    /**
     * Asks the adapter for a fresh view of the position, so the cell reflects the adapter's
     * current data whatever the grid has drawn.
     */
    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Idles the main looper first so a popup posted by a click is showing. Each call re-reads the
     * latest popup window, so a dialog opened from a popup replaces it.
     */
    private static View popup() {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    /** A conference with 李娜 that the user starts and ends on the call screen. */
    private void holdAConference() throws Exception {
        // Two people are picked. With the user that makes three members, which the records test
        // expects in the row and details.
        final TelPrepareActivity screen = prepare(person("U1002", "李娜", "13800001002"), person("U1003", "王芳", "13800001003"));
        screen.findViewById(R.id.img_call).performClick();
        await(() -> CallState.getInstance().isIn());
        screen.findViewById(R.id.img_call_guaduan).performClick();
        // Hanging up finishes the screen. Waiting for that ensures the end has reached the client
        // before the caller reads records.
        await(screen::isFinishing);
    }

    @Test
    public void aConferenceIsCalledChangedAndEndedThroughTheClient() throws Exception {
        // Without this account the server rejects the login, as the account test below shows.
        conf.addAccount(ME, "12345678");
        TelListActivity records = Robolectric.buildActivity(TelListActivity.class).setup().get();
        records.findViewById(R.id.rl_btn_bottom).performClick();
        // The bottom button starts the contact picker for a result, capped by tel_limit.
        Intent pickFirst = shadowOf(records).getNextStartedActivityForResult().intent;
        assertEquals(15, pickFirst.getIntExtra("tel_limit", 0));
        // The picker answers through select_contact, here including the user. Receiving it makes
        // the records screen start the prepare screen with that choice.
        Intent pickedFirst = new Intent().putExtra("select_contact", (Serializable) new ArrayList<>(Arrays.asList(
                person("U1001", "张伟", ME), person("U1002", "李娜", "13800001002"))));
        shadowOf(records).receiveResult(pickFirst, Activity.RESULT_OK, pickedFirst);
        final TelPrepareActivity screen = Robolectric.buildActivity(TelPrepareActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        opened.add(screen);
        final GridView grid = (GridView) screen.findViewById(R.id.gv_tel_prepare);
        // With two members, the third cell (position 2) is the add cell, and its label tells how
        // many more can join.
        assertEquals("可加14人", ((TextView) cell(grid, 2).findViewById(R.id.name)).getText().toString());
        screen.findViewById(R.id.img_call).performClick();
        await(() -> CallState.getInstance().isIn());
        // Lets the UI updates posted when the call starts run before the grid is used.
        shadowOf(Looper.getMainLooper()).idle();

        grid.performItemClick(cell(grid, 2), 2, 2); // the add cell
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MailListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(15, pick.getIntExtra("tel_limit", 0));
        Intent picked = new Intent().putExtra("select_contact",
                (Serializable) new ArrayList<>(Arrays.asList(person("U1003", "王芳", "13800001003"))));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
        // Adding one person grows the grid from three cells, two members plus the add cell, to
        // four.
        assertEquals(4, grid.getAdapter().getCount());
        // the client reports 李娜 connected (member state 3): no dialling mark, and her menu offers to mute her
        await(() -> ((ContactUserInfo) grid.getAdapter().getItem(1)).getStateCommunication() == 3);
        assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.img_tel_connection).getVisibility());
        grid.performItemClick(cell(grid, 1), 1, 1);
        // Once the member is connected, her popup shows the mute row with its label.
        assertEquals(View.VISIBLE, popup().findViewById(R.id.rl_tel_gag).getVisibility());
        assertEquals("禁言", ((TextView) popup().findViewById(R.id.tv_tel_gag)).getText().toString());

        grid.performItemClick(cell(grid, 2), 2, 2); // 王芳
        // popup() re-reads the latest window, so confirm is found on the dialog the delete row
        // opened.
        popup().findViewById(R.id.rl_tel_delete).performClick();
        popup().findViewById(R.id.confirm).performClick();
        // Deleting one person brings the count back to three.
        assertEquals(3, grid.getAdapter().getCount());

        screen.findViewById(R.id.img_call_guaduan).performClick();
        await(screen::isFinishing);
        // The screen finishing and the call ending are separate events, so both are awaited.
        await(() -> !CallState.getInstance().isIn());
    }

    @Test
    public void theOlderRecordsScreenLetsGoOfItsReceiverWhenClosed() throws Exception {
        // Counts the application's receivers before and after a full create and destroy of the
        // older records screen in db.bean. Equal counts mean whatever it registered was
        // unregistered.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        Robolectric.buildActivity(com.velvitro.smarteducation.db.bean.TelListActivity.class).setup().destroy();
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void anAccountTheConferenceServerDoesNotKnowIsToldItIsNotOpened() throws Exception {
        // No account is added, so the login fails, and the screen finishes with a toast.
        final TelPrepareActivity screen = prepare(person("U1002", "李娜", "13800001002"));
        screen.findViewById(R.id.img_call).performClick();
        await(screen::isFinishing);
        assertEquals("此账户未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallWithNobodyPickedIsRefused() throws Exception {
        conf.addAccount(ME, "12345678");
        // With nobody picked, the client refuses the call: the screen closes with a toast and no
        // conference starts.
        final TelPrepareActivity screen = prepare();
        screen.findViewById(R.id.img_call).performClick();
        await(screen::isFinishing);
        assertEquals("号码为空", ShadowToast.getTextOfLatestToast());
        assertFalse(CallState.getInstance().isIn());
    }

    @Test
    public void anEndedConferenceShowsInTheRecordsAndItsDetailsAndIsDeletedForGood() throws Exception {
        conf.addAccount(ME, "12345678");
        holdAConference();
        ActivityController<TelListActivity> controller = Robolectric.buildActivity(TelListActivity.class).setup();
        final TelListActivity list = controller.get();
        final LinearLayout rows = (LinearLayout) list.findViewById(R.id.ll_tel_item);
        // Records arrive after the screen resumes, not during setup, so the row count is awaited.
        await(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        // The row names the user first, then the members in the order picked, and shows the count
        // of three.
        assertEquals("我、李娜、王芳", ((TextView) row.findViewById(R.id.tv_tel_name)).getText().toString());
        assertEquals("3人通话", ((TextView) row.findViewById(R.id.tv_tel_pson)).getText().toString());

        row.findViewById(R.id.tv_tel_btn_details).performClick();
        // Details open from the intent that the row's button started.
        TelDetailsActivity details = Robolectric.buildActivity(TelDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("通话详情(3人)", ((TextView) details.findViewById(R.id.tv_public_title)).getText().toString());
        ListView calls = (ListView) details.findViewById(R.id.list_tel_details);
        View first = calls.getAdapter().getView(0, null, calls);
        // The first detail row is the user, marked as the initiator.
        assertEquals("我(发起人)", ((TextView) first.findViewById(R.id.tv_det_list_name)).getText().toString());
        details.findViewById(R.id.tv_tel_details_call).performClick();
        Intent again = shadowOf(details).getNextStartedActivity();
        assertEquals(TelPrepareActivity.class.getName(), again.getComponent().getClassName());
        // Calling again reopens the prepare screen with only the two other people, not the user.
        assertEquals(2, ((List<?>) again.getSerializableExtra("choose")).size());

        // A long press asks for confirmation in a popup. Confirming removes the row, shows the
        // empty hint and drops the record from the client's local store.
        row.performLongClick();
        popup().findViewById(R.id.rl_popupYes).performClick();
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_empty_hint).getVisibility());
        List<ConfRecordDetail> kept = new TelClass(list, ME).getApi().GetAllConfRecordKeyDetails();
        assertTrue(kept.isEmpty());

        // Pausing and resuming makes the list pull again, and the deleted record must not come
        // back.
        controller.pause().resume(); // pulls again
        // An unchanged count gives nothing to await, so a fixed sleep lets the pull finish before
        // the main looper is idled.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getChildCount());
    }
}
