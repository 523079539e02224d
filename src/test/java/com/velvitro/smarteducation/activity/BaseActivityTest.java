/*
 * Checks that a delete click in a ChooseExecuterAdapter row reaches deleteExecuter on the
 * BaseActivity the adapter was built with. The call receives the row position and the adapter's
 * EXECUTER_TYPE, and ComposeScreen records both in a string so the test can read them.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ChooseExecuterAdapter;
import com.velvitro.smarteducation.bean.PersonSelected;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared adapters reach the screen that shows them through BaseActivity's hooks. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class ComposeScreen extends BaseActivity {
        String deleted;

        @Override
        public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {
            deleted = position + " " + type;
        }
    }

    @Test
    public void deletingAChosenPersonReachesTheScreen() {
        ComposeScreen screen = Robolectric.buildActivity(ComposeScreen.class).setup().get();
        List<PersonSelected> chosen = new ArrayList<PersonSelected>();
        // An empty name marks the add slot, which shows the add image and hides delete. Each named
        // person shows delete.
        for (String name : new String[]{"", "李娜", "王芳"}) {
            PersonSelected person = new PersonSelected();
            person.setName(name);
            person.setShow_add_image(name.isEmpty());
            person.setShow_delete(!name.isEmpty());
            chosen.add(person);
        }
        ChooseExecuterAdapter adapter = new ChooseExecuterAdapter(chosen, screen, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        FrameLayout grid = new FrameLayout(screen);
        assertEquals(View.GONE, adapter.getView(0, null, grid).findViewById(R.id.delete).getVisibility());
        adapter.getView(2, null, grid).findViewById(R.id.delete).performClick();
        // Position 2 and the SENDER type are joined with a space by ComposeScreen.
        assertEquals("2 SENDER", screen.deleted);
    }
}
