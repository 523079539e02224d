/*
 * Follows a table template from NewExpenseActivity's more menu through ChooseModel and ModelBlank
 * and back. Each screen is built separately with Robolectric, so every result Intent is handed
 * back by hand with receiveResult. The test first checks that an empty field is refused, then
 * fills the fields and submits. It ends when the expense's image list holds one entry.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velvitro.smarteducation.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A table template on an expense: chosen from the back end's (ChooseModel), filled in (ModelBlank), shown on the expense as a picture. */
@RunWith(RobolectricTestRunner.class)
public class ChooseModelTest extends ReportScreens {

    @Test
    public void aFilledTemplateGoesOnTheExpenseAndAnEmptyFieldIsRefused() throws Exception {
        signIn("U1002");
        NewExpenseActivity expense = Robolectric.buildActivity(NewExpenseActivity.class).setup().get();
        expense.findViewById(R.id.more).performClick();
        ListView menu = (ListView) latestPopup().getContentView().findViewById(R.id.listview);
        // Menu item 1 starts ChooseModel for a result. A row view is built from the adapter
        // because performItemClick takes a view.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        Intent toChoose = shadowOf(expense).getNextStartedActivityForResult().intent;
        assertEquals(ChooseModel.class.getName(), toChoose.getComponent().getClassName());

        ChooseModel choose = Robolectric.buildActivity(ChooseModel.class, toChoose).setup().get();
        final ListView templates = (ListView) choose.findViewById(R.id.listview);
        // The two templates come from the back end, so the list is empty until they arrive.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return templates.getAdapter() != null && templates.getAdapter().getCount() == 2;
            }
        });
        // A null view is enough here because only the position is used in this call.
        templates.performItemClick(null, 0, 0);
        Intent toFill = shadowOf(choose).getNextStartedActivityForResult().intent;
        ModelBlank blank = Robolectric.buildActivity(ModelBlank.class, toFill).setup().get();
        blank.findViewById(R.id.tv_public_send).performClick();
        // Submitting with every field empty gives the first field's refusal toast.
        assertEquals("出差地点还没输入哦", ShadowToast.getTextOfLatestToast());
        // Idling the main looper lays out the list rows so that getChildAt(0) returns a row.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 holds the template's fields in its layout container. Fields 0 and 1 get a place
        // and an amount.
        ViewGroup fields = (ViewGroup) ((ListView) blank.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.layout);
        ((EditText) fields.getChildAt(0).findViewById(R.id.content)).setText("上海");
        ((EditText) fields.getChildAt(1).findViewById(R.id.content)).setText("1200");
        blank.findViewById(R.id.tv_public_send).performClick();

        // ModelBlank's result is passed to ChooseModel with result code 1. ChooseModel answers by
        // setting RESULT_OK, which the next line checks.
        shadowOf(choose).receiveResult(toFill, 1, shadowOf(blank).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        shadowOf(expense).receiveResult(toChoose, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // The filled template appears on the expense as one entry in image_listview.
        assertEquals(1, ((ListView) expense.findViewById(R.id.image_listview)).getAdapter().getCount());
    }
}
