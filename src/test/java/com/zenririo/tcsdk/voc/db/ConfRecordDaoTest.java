/*
 * Checks `ConfRecordDao`'s static store on Robolectric's application. `saveAll` takes each
 * conference with its member rows, and queries and deletes go by user id and confsid.
 */
package com.zenririo.tcsdk.voc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;
import com.zenririo.tcsdk.voc.openapi.ConfRecordSubDetail;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfRecordDaoTest {

    private static void save(String userId, String confsid) {
        Map<ConfRecordDetail, List<ConfRecordSubDetail>> map = new HashMap<>();
        map.put(new ConfRecordDetail(userId, confsid, 1000, 2000, 1, "138", "1", "会议结束", "挂断"),
                Collections.singletonList(new ConfRecordSubDetail(confsid, userId, "7", "139", 1000, "已接听")));
        ConfRecordDao.saveAll(map);
    }

    @Test
    public void keepsAConferenceOnceAndDeletesOnlyTheGivenUsersRows() {
        ConfRecordDao.open(RuntimeEnvironment.getApplication());
        save("u1", "c1");
        // Saving the same conference twice still leaves one row.
        save("u1", "c1");
        save("u2", "c2");
        List<ConfRecordDetail> u1 = ConfRecordDao.queryByUser("u1");
        assertEquals(1, u1.size());
        assertEquals(2000, u1.get(0).et);
        assertEquals("139", ConfRecordDao.querySubDetails("u1", "c1").get(0).telno);

        // The wrong user id deletes nothing, even when the confsid matches.
        ConfRecordDao.deleteBySession("u2", "c1");
        assertEquals(1, ConfRecordDao.queryByUser("u1").size());
        ConfRecordDao.deleteBySession("u1", "c1");
        assertTrue(ConfRecordDao.queryByUser("u1").isEmpty());
        assertTrue(ConfRecordDao.querySubDetails("u1", "c1").isEmpty());
        // `queryAll` spans all users, so u2's conference remains.
        assertEquals(1, ConfRecordDao.queryAll().size());
    }
}
