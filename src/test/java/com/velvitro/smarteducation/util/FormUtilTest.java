/*
 * Renders leave and dynamic forms to JPEG files through FormUtil, reads them back from disk and
 * checks their size, and checks the contact order PinyinComparator gives. Native graphics mode
 * makes the drawn bitmaps carry real pixel sizes, so the decoded files can be measured.
 * absentTable builds a leave form with a chosen row count, checks where the file was written and
 * returns the decoded image, which lets one test compare heights across row counts.
 */
package com.velvitro.smarteducation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvitro.smarteducation.bean.Absent;
import com.velvitro.smarteducation.bean.AbsentForm;
import com.velvitro.smarteducation.bean.TableModelItem;
import com.velvitro.smarteducation.bean.TableModelList;
import com.velvitro.smarteducation.db.bean.ContactsBean;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the whole file and decodes it in memory; an IOException becomes an AssertionError, so
     * a missing file fails the test without a throws clause.
     */
    private static Bitmap decode(String path) {
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Every row carries the same reason, times and duration, so two images differ only in row
     * count.
     */
    private Bitmap absentTable(int rows) {
        List<Absent> absents = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            Absent absent = new Absent();
            absent.setAbsent_reason("事假");
            absent.setAbsent_starttime("2024-01-05 上午");
            absent.setAbsent_endtime("2024-01-06 下午");
            absent.setAbsent_duration("2");
            absents.add(absent);
        }
        AbsentForm form = new AbsentForm();
        form.setAbsents(absents);
        String path = FormUtil.getAbsentLeaveBitmap(context, form);
        // The file must end in .jpg and sit under a hxsj directory, and must exist before it is
        // decoded.
        assertTrue(path.endsWith(".jpg") && path.contains("/hxsj/"));
        assertTrue(new File(path).exists());
        return decode(path);
    }

    @Test
    public void formIsSavedAsAnImageWithARowPerEntry() {
        int one = absentTable(1).getHeight();
        int three = absentTable(3).getHeight();
        assertTrue(one > 0);
        // Height grows exactly with row count: if one row gives h, three give 3h, so the image has
        // no fixed band that does not scale with rows.
        assertEquals(3 * one, three);
    }

    @Test
    public void userFormTableFillsTheScreenWidth() {
        // Two rows of two named cells each; only the width is checked, and it must equal the
        // screen width whatever the content.
        List<TableModelList> data = new ArrayList<>();
        for (String value : new String[]{"12", "34"}) {
            TableModelList row = new TableModelList();
            List<TableModelItem> items = new ArrayList<>();
            for (String name : new String[]{"金额", "说明"}) {
                TableModelItem item = new TableModelItem();
                item.setElement_name(name);
                item.setElement_data(value);
                items.add(item);
            }
            row.setElements_list(items);
            data.add(row);
        }
        String path = FormUtil.getDynamicBitmap(context, data);
        Bitmap bitmap = decode(path);
        assertNotNull(bitmap);
        assertEquals(ScreenUtils.getScreenWidth(context), bitmap.getWidth());
    }

    @Test
    public void pinyinOrderPutsAtFirstAndHashLast() {
        List<ContactsBean> contacts = new ArrayList<>();
        for (String pinyin : new String[]{"WANG", "#", "LI", "@", "ZHANG"}) {
            ContactsBean bean = new ContactsBean();
            bean.setPinyin(pinyin);
            contacts.add(bean);
        }
        // Expected result: "@" first, letters in ascending order, "#" last, whatever the input
        // order.
        Collections.sort(contacts, new PinyinComparator());
        List<String> order = new ArrayList<>();
        for (ContactsBean bean : contacts) {
            order.add(bean.getPinyin());
        }
        assertEquals(Arrays.asList("@", "LI", "WANG", "ZHANG", "#"), order);
    }
}
