/*
 * Opens ApprovalPersonListActivity2 as the requester, with the approval id in approve_item and
 * is_speak set, and waits for its person list to load. It checks that the approver has not read
 * the approval yet. Then it removes the copied person, adds another through a contact-picker
 * result replayed as a parcel, saves, and polls the back end's receivers array until only the new
 * person is there.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.bean.PersonSelected;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An approval's people (ApprovalPersonListActivity2): its approvers with whether they read it, and its copied people, whom the requester changes. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalPersonListActivity2Test extends ReportScreens {

    /**
     * Joins the name of each PersonSelected row, adding a comma after each one and skipping rows
     * whose name is null, which are the add placeholders. A single named row therefore yields
     * "name,".
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PersonSelected && ((PersonSelected) item).getName() != null) {
                names.append(((PersonSelected) item).getName()).append(',');
            }
        }
        return names.toString();
    }

    @Test
    public void theRequesterSeesWhoReadItAndChangesWhoIsCopied() throws Exception {
        signIn("U1002");
        // The fourth argument makes U1001 a copied person on the approval. The end of the test
        // expects that person gone from receivers.
        String id = requestApproval("U1002", "U1001", "采购投影仪", "U1001");
        final ApprovalPersonListActivity2 screen = Robolectric.buildActivity(ApprovalPersonListActivity2.class,
                new Intent().putExtra("approve_item", id).putExtra("is_speak", true)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.executerlistview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return names(list).equals("张伟,");
            }
        });
        // Row 1 holds the approver, whose read status of 0 shows the approval has not been read.
        assertEquals(0, ((PersonSelected) list.getAdapter().getItem(1)).getRead_status());

        // the copied people: 张伟 goes, 王芳 comes
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The click is repeated inside the poll until the list again shows exactly one
                // named person, so it takes effect once the view is ready for it.
                screen.findViewById(R.id.public_item_2).performClick();
                return names(list).equals("张伟,");
            }
        });
        screen.findViewById(R.id.save).performClick();
        int add = 0;
        // Scans for the first PersonSelected with a null name, which is the add slot. There is no
        // bound, so if no such row exists the adapter throws once the index runs past its end.
        while (!(list.getAdapter().getItem(add) instanceof PersonSelected) || ((PersonSelected) list.getAdapter().getItem(add)).getName() != null) {
            add++;
        }
        list.getAdapter().getView(add, null, list).findViewById(R.id.rl_approve_person_add).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        ContactUserInfo added = new ContactUserInfo();
        added.setId("U1003");
        added.setName("王芳");
        ArrayList<ContactUserInfo> chosen = new ArrayList<ContactUserInfo>();
        chosen.add(added);
        Parcel parcel = Parcel.obtain();
        // The picked contacts are written to a parcel and read back, so the activity receives the
        // list unparcelled, as it would from another activity.
        new Intent().putExtra("select_contact", chosen).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(parcel));
        // This second save sends the changed copied list. The poll accepts only a receivers array
        // holding U1003 alone.
        screen.findViewById(R.id.save).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray copied = company.getJSONArray("approvals").getJSONObject(0).getJSONArray("receivers");
                return copied.length() == 1 && "U1003".equals(copied.getJSONObject(0).getString("u_id"));
            }
        });
    }
}
