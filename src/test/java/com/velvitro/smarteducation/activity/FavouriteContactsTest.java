/*
 * Checks favourite contacts against the back end held by a ContactsSession for user U1001.
 * Pressing set_favourite on another person's ContactDetailActivity adds that person's id under
 * U1001 in the company's favourites object. The delete control on a ManageFavouriteContacts row
 * removes both the stored id and the row. Server changes land after the click, so they are awaited
 * through ContactsSession.await before anything is asserted. Two edge cases are covered: marking
 * oneself is refused with a toast, and removing someone who is not stored as a favourite keeps the
 * row and shows the failure toast.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A contact's card (ContactDetailActivity) sets favourites; ManageFavouriteContacts takes them off. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteContactsTest {
    /**
     * Opened for every test in signIn and closed in signOut. favourites() reads the server data
     * through it.
     */
    private ContactsSession session;

    @Before
    public void signIn() throws Exception {
        session = new ContactsSession("U1001", "zhangwei");
    }

    @After
    public void signOut() {
        session.close();
    }

    /**
     * Sets only an id and a name, which is all the card and the management list are given in these
     * tests.
     */
    private static ContactUserInfo person(String id, String name) {
        ContactUserInfo person = new ContactUserInfo();
        person.setId(id);
        person.setName(name);
        return person;
    }

    /** The favourites the back end holds for 张伟. */
    private JSONArray favourites() throws Exception {
        // Favourites are keyed by user id. A missing favourites object or a missing key yields an
        // empty array, so lengths can be compared before anything is stored.
        JSONObject all = session.server.data.getJSONArray("companies").getJSONObject(0).optJSONObject("favourites");
        return all == null || !all.has("U1001") ? new JSONArray() : all.getJSONArray("U1001");
    }

    @Test
    public void aFavouriteSetOnTheCardIsListedAndTakenOff() throws Exception {
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("account", person("U1002", "李娜"))).setup().get();
        card.findViewById(R.id.set_favourite).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return favourites().length() == 1;
            }
        });
        // The stored entry is the chosen person's id, not the name.
        assertEquals("U1002", favourites().getString(0));

        ContactUserInfo favourite = person("U1002", "李娜");
        // The management list receives a bean built here instead of one from the server, so
        // is_collect is set to 1 by hand.
        favourite.setIs_collect(1);
        List<ContactUserInfo> list = new ArrayList<ContactUserInfo>();
        list.add(favourite);
        // The list is passed as a Serializable extra under this key, and the cast holds because
        // ArrayList is serializable.
        final ManageFavouriteContacts manage = Robolectric.buildActivity(ManageFavouriteContacts.class,
                new Intent().putExtra("com.huniversity.net.util.common.contact", (Serializable) list)).setup().get();
        ListView rows = (ListView) manage.findViewById(R.id.listview);
        // Clicks the delete control inside the row view that the adapter builds for position 0.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_delete).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waiting for both conditions makes sure the server removal and the success toast
                // have both happened before the adapter count is checked.
                return favourites().length() == 0 && "删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void oneselfIsNoFavourite() {
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("account", person("U1001", "张伟"))).setup().get();
        card.findViewById(R.id.set_favourite).performClick();
        // The refusal toast is read straight after the click, with no await.
        assertEquals("不能设置自己为常用联系人！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removingOneWhoIsNoFavouriteFails() throws Exception {
        ContactUserInfo stranger = person("U1003", "王芳");
        // U1003 is not among the stored favourites, so removal fails even though the bean carries
        // is_collect 1.
        stranger.setIs_collect(1);
        List<ContactUserInfo> list = new ArrayList<ContactUserInfo>();
        list.add(stranger);
        ManageFavouriteContacts manage = Robolectric.buildActivity(ManageFavouriteContacts.class,
                new Intent().putExtra("com.huniversity.net.util.common.contact", (Serializable) list)).setup().get();
        ListView rows = (ListView) manage.findViewById(R.id.listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_delete).performClick();
        ContactsSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return "删除失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // On failure the row stays and no other screen is started.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(shadowOf(manage).getNextStartedActivity() == null);
    }
}
