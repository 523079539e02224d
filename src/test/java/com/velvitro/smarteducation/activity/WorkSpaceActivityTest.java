/*
 * Checks the workspace tile list, one row per entry of Const.table_texts, by toggling tiles and
 * then reading the JSON that the screen stores in shared preferences under "workspace_manager". A
 * second screen, built from the same preferences, must show the stored state. In the stored array,
 * entries are indexed like the list, and type "0" marks a hidden tile while "1" marks a shown one.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The workspace tiles: shown or hidden one by one, kept under "workspace_manager". */
@RunWith(RobolectricTestRunner.class)
public class WorkSpaceActivityTest {

    /**
     * Builds a new row from the adapter on every call, so each check reflects the adapter's
     * current data after the clicks, not an earlier view.
     */
    private static View row(WorkSpaceActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.worksets);
        return list.getAdapter().getView(position, null, list);
    }

    private static String manager(WorkSpaceActivity screen, int position) {
        return ((TextView) row(screen, position).findViewById(R.id.tv_manager)).getText().toString();
    }

    @Test
    public void hidesAndShowsATileAndReadsItBack() throws Exception {
        WorkSpaceActivity screen = Robolectric.buildActivity(WorkSpaceActivity.class).setup().get();
        assertEquals(Const.table_texts.length, ((ListView) screen.findViewById(R.id.worksets)).getAdapter().getCount());
        assertEquals("审批", ((TextView) row(screen, 1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("移除", manager(screen, 1));
        // The first tile's toggle is invisible, so that tile cannot be removed.
        assertEquals(View.INVISIBLE, row(screen, 0).findViewById(R.id.tv_manager).getVisibility());

        // Tile 1 is clicked once and ends hidden. Tile 3 is clicked twice and ends shown again, so
        // a double toggle is a no-op.
        row(screen, 1).findViewById(R.id.tv_manager).performClick();
        row(screen, 3).findViewById(R.id.tv_manager).performClick();
        row(screen, 3).findViewById(R.id.tv_manager).performClick();
        // The empty-string default would make the JSONArray constructor throw, so this line also
        // proves the clicks wrote the preference.
        JSONArray stored = new JSONArray(SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "workspace_manager", ""));
        assertEquals("0", stored.getJSONObject(1).getString("type"));
        assertEquals("1", stored.getJSONObject(3).getString("type"));
        // Each stored entry also keeps the tile's description, under the key exactly as written
        // here.
        assertEquals(Const.descriptions[1], stored.getJSONObject(1).getString("descrepiton"));

        // A screen built from scratch reads the stored state: the hidden tile now offers "添加" and
        // the re-shown tile "移除".
        WorkSpaceActivity again = Robolectric.buildActivity(WorkSpaceActivity.class).setup().get();
        assertEquals("添加", manager(again, 1));
        assertEquals("移除", manager(again, 3));
    }
}
