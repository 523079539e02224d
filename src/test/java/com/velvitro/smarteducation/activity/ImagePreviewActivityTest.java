/*
 * Opens ImagePreviewActivity on two local image files at position 1, with the extras the detail
 * screens use. The files are copied from the app's drawable resources into a temporary folder. The
 * test checks that the pager and the n/total indicator start on the second picture. It checks that
 * the fragment the user sees received that file's path and nickname, and that its TouchImageView
 * gets a drawable within a bounded wait. Finally it checks that paging back updates the indicator.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.widget.imgpreview.GalleryViewPager;
import com.velvitro.smarteducation.widget.imgpreview.TouchImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thePictureAtTheGivenPositionShows() throws Exception {
        // Real files are needed because the preview is given file paths. REPLACE_EXISTING
        // overwrites the empty files that newFile created.
        File first = folder.newFile("first.png");
        File second = folder.newFile("second.png");
        Files.copy(Paths.get("src/main/res/drawable/ee_1.png"), first.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get("src/main/res/drawable/f1.png"), second.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // as the detail screens start it
        Intent intent = new Intent()
                .putExtra("extra_urls", new String[]{first.getPath(), second.getPath()})
                .putExtra("EXTRA_POS", 1)
                .putExtra("extra_nickname", "second.png")
                .putExtra("extra_uid", "png");
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        GalleryViewPager pager = (GalleryViewPager) activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The indicator counts from one, so position 1 of two pictures reads 2/2.
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.indicator)).getText().toString());

        // The page on screen is the fragment whose user-visible hint is set. If several were set,
        // the last one found would be used.
        Fragment page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                page = fragment;
            }
        }
        assertEquals(second.getPath(), page.getArguments().getString("URL_DATA_EXTRA"));
        assertEquals("second.png", ((TextView) page.getView().findViewById(R.id.nickname)).getText().toString());
        TouchImageView image = (TouchImageView) page.getView().findViewById(R.id.imageView);
        Drawable drawable = null;
        // The picture arrives later than setup, so the loop sleeps 50 ms and drains the main
        // looper up to 100 times, about five seconds, until the image view has a drawable.
        for (int i = 0; i < 100 && drawable == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            drawable = image.getDrawable();
        }
        assertNotNull(drawable);

        // Moving the pager back to 0 changes the indicator to 1/2 without any other step.
        pager.setCurrentItem(0);
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.indicator)).getText().toString());
    }
}
