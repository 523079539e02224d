/*
 * Drives the phone conference screens end to end against the back end run by ContactsSession,
 * whose JSON store the tests read to see what the screens sent. Each test signs in and syncs the
 * address book first, then opens screens through open so teardown can find them. It polls with
 * await rather than asserting at once, since the screens change only after their back-end calls
 * return. Covered are returning to an unfinished conference from the tile, starting one, adding,
 * muting and removing members, hanging up, refusal with no members, host protection, a conference
 * ended outside the screen, and an unreachable back end.
 */
package com.velvitro.smarteducation.uting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ContactsSession;
import com.velvitro.smarteducation.activity.MailListActivity;
import com.velvitro.smarteducation.bean.ContactUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone conferences through the back end: the tile, then preparing, running and ending one. */
@RunWith(RobolectricTestRunner.class)
public class UtingConferenceTest {
    /**
     * Created in signIn and closed in signOut; its server field exposes the back end's data and
     * lets a test stop it.
     */
    private ContactsSession session;
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
        session.syncAddressBook();
        // Name and phone go on the shared AppLoader user, whom the screens treat as host; this
        // phone is the first member the back end is expected to hold.
        AppLoader.mUserInfo.setTrue_name("张伟");
        AppLoader.mUserInfo.setMobile_phone("13800001001");
    }

    /** The conference screens are not destroyed here, so their clocks and EventBus subscriptions are ended by hand. */
    @After
    public void signOut() throws Exception {
        // Only prepare screens hold the timers and the bus registration; timer1 and timer2 are not
        // public, so reflection reaches them to cancel their tasks before the next test.
        for (Activity screen : opened) {
            if (screen instanceof UtingPrepareActivity) {
                EventBus.getDefault().unregister(screen);
                for (String name : new String[]{"timer1", "timer2"}) {
                    java.lang.reflect.Field field = UtingPrepareActivity.class.getDeclaredField(name);
                    field.setAccessible(true);
                    ((Timer) field.get(screen)).cancel();
                }
            }
        }
        session.close();
    }

    /**
     * Runs the screen through its full create-to-resume cycle and records it so signOut can stop
     * its timers.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        opened.add(screen);
        return screen;
    }

    /**
     * Every test person gets callstate 1 along with an id, name and phone.
     */
    private static ContactUserInfo person(String id, String name, String phone) {
        ContactUserInfo person = new ContactUserInfo();
        person.setId(id);
        person.setName(name);
        person.setMobile_phone(phone);
        person.setCallstate(1);
        return person;
    }

    private UtingPrepareActivity prepare(ContactUserInfo... people) {
        // The people go in as an ArrayList under choose, the extra the prepare screen reads its
        // members from.
        return open(UtingPrepareActivity.class, new Intent().putExtra("choose", new ArrayList<>(Arrays.asList(people))));
    }

    /** The one conference the back end holds. */
    private JSONObject conference() throws Exception {
        JSONObject all = session.server.data.optJSONObject("uting_conferences");
        // Returns null when the store has no conference map or it is empty, otherwise the first
        // entry.
        return all == null || all.length() == 0 ? null : all.getJSONObject(all.keys().next());
    }

    private List<String> phones() throws Exception {
        List<String> phones = new ArrayList<>();
        // Member phones come back in back-end order, host first, as the start test shows.
        JSONArray members = conference().getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            phones.add(members.getJSONObject(i).getString("phone"));
        }
        return phones;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        ContactsSession.await(condition);
    }

    private static View cell(GridView grid, int position) {
        // Asks the adapter for a fresh view instead of reading a laid-out child, so the cell
        // reflects current data even before layout.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static View popup() {
        // Tapping a member shows a popup window; its content view holds the action controls the
        // tests click.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    @Test
    public void tileOffersToReturnToARunningConferenceOrElsePreparesOne() throws Exception {
        final TelUtingActivity tile = open(TelUtingActivity.class, new Intent());
        tile.findViewById(R.id.rl_btn_bottom).performClick();
        Intent pick = shadowOf(tile).getNextStartedActivityForResult().intent;
        assertEquals(MailListActivity.class.getName(), pick.getComponent().getClassName());
        // The chooser is told to allow at most 19 picks; the add cell in the next test passes the
        // same limit.
        assertEquals(19, pick.getIntExtra("tel_limit", 0));
        MailListActivity chooser = open(MailListActivity.class, pick);
        ListView people = (ListView) chooser.findViewById(R.id.xlist_mailListView);
        // Robolectric does not pass results between activities, so the chooser's result intent is
        // handed back to the tile by hand.
        people.getAdapter().getView(0, null, people).findViewById(R.id.chk_contactSelector).performClick(); // 李娜
        chooser.findViewById(R.id.txt_commit).performClick();
        shadowOf(tile).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        Intent prepare = shadowOf(tile).getNextStartedActivity();
        assertEquals(UtingPrepareActivity.class.getName(), prepare.getComponent().getClassName());

        open(UtingPrepareActivity.class, prepare).findViewById(R.id.img_call).performClick();
        // Waiting until the store holds the conference ensures the next tile finds it unfinished.
        await(() -> conference() != null);

        // A fresh tile finds the unfinished conference and offers it in a dialog; accepting starts
        // a prepare screen that reloads the members.
        final TelUtingActivity again = open(TelUtingActivity.class, new Intent());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有未完成的电话会议", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's click work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        final UtingPrepareActivity back = open(UtingPrepareActivity.class, shadowOf(again).getNextStartedActivity());
        final GridView grid = (GridView) back.findViewById(R.id.gv_tel_prepare);
        // Three cells are host, picked contact and add cell; the visible hang-up bar shows the
        // screen entered the running state.
        await(() -> grid.getAdapter().getCount() == 3
                && back.findViewById(R.id.rl_tel_guaduan).getVisibility() == View.VISIBLE);
        assertEquals("李娜", ((TextView) cell(grid, 1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aConferenceStartsTakesChangesAndEndsOnTheBackEnd() throws Exception {
        final UtingPrepareActivity screen = prepare(person("U1002", "李娜", "13800001002"));
        final GridView grid = (GridView) screen.findViewById(R.id.gv_tel_prepare);
        // With host and one member the add cell sits at position 2 and offers 18 more places.
        assertEquals("可加18人", ((TextView) cell(grid, 2).findViewById(R.id.name)).getText().toString());
        screen.findViewById(R.id.img_call).performClick();
        await(() -> screen.findViewById(R.id.rl_tel_guaduan).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("13800001001", "13800001002"), phones());

        // Clicking the add cell opens the chooser; the pick is supplied directly as a
        // select_contact list instead of driving the chooser.
        grid.performItemClick(cell(grid, 2), 2, 2); // the add cell
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(19, pick.getIntExtra("tel_limit", 0));
        Intent picked = new Intent().putExtra("select_contact",
                (Serializable) new ArrayList<>(Arrays.asList(person("U1003", "王芳", "13800001003"))));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
        // A member added while running is sent to the back end, so the new phone appears in the
        // store.
        await(() -> phones().contains("13800001003"));

        screen.findViewById(R.id.ll_refresh).performClick();
        // Refresh reloads member states; muting is tried only after the second cell reports
        // speakstate 1.
        await(() -> ((ContactUserInfo) grid.getAdapter().getItem(1)).getSpeakstate() == 1);
        grid.performItemClick(cell(grid, 1), 1, 1); // 李娜
        popup().findViewById(R.id.rl_tel_gag).performClick();
        // Muting sets speakstate 2 on the same member in the store, grid position 1 matching
        // member index 1, and the cell then shows its gag icon.
        await(() -> conference().getJSONArray("members").getJSONObject(1).getInt("speakstate") == 2);
        await(() -> cell(grid, 1).findViewById(R.id.img_tel_gag).getVisibility() == View.VISIBLE);

        grid.performItemClick(cell(grid, 2), 2, 2); // 王芳
        popup().findViewById(R.id.rl_tel_delete).performClick();
        // Delete first shows a confirm popup; idling lets it appear, so popup returns it rather
        // than the member menu.
        shadowOf(Looper.getMainLooper()).idle();
        popup().findViewById(R.id.confirm).performClick();
        await(() -> !phones().contains("13800001003"));
        // After removal the grid is back to host, one member and the add cell.
        assertEquals(3, grid.getAdapter().getCount());

        screen.findViewById(R.id.img_call_guaduan).performClick();
        // Hanging up sets conferencestate 2 in the store and then finishes the screen.
        await(() -> conference().getInt("conferencestate") == 2);
        await(screen::isFinishing);
    }

    @Test
    public void withNobodyPickedTheBackEndRefusesToStart() throws Exception {
        UtingPrepareActivity screen = prepare();
        screen.findViewById(R.id.img_call).performClick();
        // With no members the start is refused with this toast and nothing is stored.
        await(() -> "请选择参会人".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, conference());
    }

    @Test
    public void theHostCannotBeRemoved() {
        UtingPrepareActivity screen = prepare(person("U1002", "李娜", "13800001002"));
        GridView grid = (GridView) screen.findViewById(R.id.gv_tel_prepare);
        // Position 0 is the host; delete is refused with a toast and the grid keeps its three
        // cells.
        grid.performItemClick(cell(grid, 0), 0, 0);
        popup().findViewById(R.id.rl_tel_delete).performClick();
        assertEquals("不能删除主持人", ShadowToast.getTextOfLatestToast());
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void aConferenceEndedElsewhereClosesTheScreenOnRefresh() throws Exception {
        final UtingPrepareActivity screen = prepare(person("U1002", "李娜", "13800001002"));
        screen.findViewById(R.id.img_call).performClick();
        await(() -> screen.findViewById(R.id.rl_tel_guaduan).getVisibility() == View.VISIBLE);
        // Changing the stored state directly ends the conference outside this screen, which
        // notices only when refresh reloads it.
        conference().put("conferencestate", 2);
        screen.findViewById(R.id.ll_refresh).performClick();
        await(screen::isFinishing);
    }

    @Test
    public void theTileClosesWhenTheBackEndCannotBeReached() throws Exception {
        // With the server stopped before the tile opens, the tile's startup call fails and the
        // tile finishes itself.
        session.server.stop();
        final TelUtingActivity tile = open(TelUtingActivity.class, new Intent());
        await(tile::isFinishing);
    }
}
