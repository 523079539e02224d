/*
 * Registers a content provider under the media store authority that answers every query with the
 * three IMAGES paths in order, then drives SelectPictureActivity. Each test opens the screen with
 * a maximum count, clicks grid cells and presses OK. It then checks whether the screen finished,
 * its result code, and the serializable list of chosen paths. The cases are two picks returned in
 * grid order, a pick undone by a second click, and a pick beyond the maximum.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.velvitro.smarteducation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectPictureActivityTest {
    /** The device's images as the media store lists them, newest first. */
    static final List<String> IMAGES = Arrays.asList("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg");

    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the columns the screen asked for, but each row holds only the path,
            // so the projection must have exactly one column or addRow throws
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : IMAGES) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /**
         * Only query returns data; the other operations answer null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registered before each test so MediaStore queries under that authority reach Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
    }

    private SelectPictureActivity open(int max) {
        // as the compose screens start it: startActivityForResult(intent, 5) with the room left
        Intent intent = new Intent().putExtra("intent_max_num", max);
        return Robolectric.buildActivity(SelectPictureActivity.class, intent).setup().get();
    }

    private void pick(Activity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // Position and id are both the cell index; the view is null, so the screen's click
        // handling must work without it.
        grid.performItemClick(null, position, position);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickTwoPicturesReturnsBothPaths() {
        SelectPictureActivity activity = open(9);
        pick(activity, 0);
        pick(activity, 2);
        activity.findViewById(R.id.btn_ok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> paths = (ArrayList<String>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("intent_selected_picture");
        // Positions 0 and 2 are the first and third IMAGES entries, and the result keeps grid
        // order.
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"), paths);
    }

    @Test
    public void pickingNoneOrUnpickingReturnsNothing() {
        SelectPictureActivity activity = open(9);
        pick(activity, 1);
        // The second click on the same cell unselects it, so OK with nothing picked gives
        // RESULT_CANCELED and no result intent.
        pick(activity, 1);
        activity.findViewById(R.id.btn_ok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void noMoreThanTheMaximumIsPicked() {
        SelectPictureActivity activity = open(1);
        pick(activity, 0);
        // With a maximum of 1 the second pick is refused with a toast naming the limit, and only
        // the first path, b.jpg, comes back.
        pick(activity, 1);

        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_ok).performClick();
        List<String> paths = (ArrayList<String>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("intent_selected_picture");
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"), paths);
    }
}
