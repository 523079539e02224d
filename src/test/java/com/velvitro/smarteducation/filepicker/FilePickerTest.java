/*
 * Drives the file picker over a real temporary directory holding a visible folder, a hidden folder
 * and two files. The picker is pointed at that root with hidden entries off, then walked down,
 * back up and down again with pick, checking the current listing at each step. A listener captures
 * the path handed back when a file is finally picked.
 */
package com.velvitro.smarteducation.filepicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void browsesFromTheRootAndPicksAFile() throws Exception {
        File root = folder.getRoot();
        new File(root, "docs").mkdir();
        // The leading dot makes this folder hidden, so with setShowHideDir(false) it must not
        // appear in any listing.
        new File(root, ".cache").mkdir();
        new File(root, "b.pdf").createNewFile();
        new File(root, "docs/a.doc").createNewFile();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilePicker picker = new FilePicker(activity, FilePicker.FILE);
        picker.setRootPath(root.getPath());
        picker.setShowHideDir(false);
        // One-element array, because the anonymous listener can only capture final locals yet must
        // hand the picked path back to the test.
        final String[] picked = new String[1];
        picker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
            @Override
            public void onFilePicked(String currentPath) {
                picked[0] = currentPath;
            }
        });
        picker.show();

        // at the root: no way up, folders before files, hidden ones left out
        assertEquals(Arrays.asList("docs/", "b.pdf"), picker.list(picker.current));
        picker.pick("docs/");
        // Below the root the listing starts with ".." for going up, and folder entries carry a
        // trailing slash, as "docs/" above shows.
        assertEquals(Arrays.asList("..", "a.doc"), picker.list(picker.current));
        picker.pick("..");
        assertEquals(root.getAbsolutePath(), picker.current.getAbsolutePath());
        picker.pick("docs/");
        picker.pick("a.doc");
        assertEquals(new File(root, "docs/a.doc").getAbsolutePath(), picked[0]);
    }
}
