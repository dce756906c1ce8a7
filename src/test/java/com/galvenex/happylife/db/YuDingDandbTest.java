/*
 * Saves two pre-order rows through YuDingDandb and reads them back. It then looks one up by its
 * id, deletes it, and checks that the table keeps the remaining row after closeDb and a fresh
 * instance.
 */
package com.galvenex.happylife.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pre-order table through xUtils' database (MyAppliction initialises xUtils). */
@RunWith(RobolectricTestRunner.class)
public class YuDingDandbTest {

    @Test
    public void savesFindsAndDeletesRows() {
        YuDingDandb db = new YuDingDandb();
        // Both rows pass id 0, yet later lookups rely on each row having its own id, read back
        // from loadPerson.
        assertTrue(db.savePerson(new YuDingDanBean(0, "g1", "p.png", "有机西兰花", "500g", "12.80", "2.00", "1")));
        assertTrue(db.savePerson(new YuDingDanBean(0, "g2", "q.png", "高山小番茄", "1kg", "9.90", "0", "2")));
        List<YuDingDanBean> rows = db.loadPerson();
        assertEquals(2, rows.size());
        YuDingDanBean first = rows.get(0);
        // getcontanslist takes the id as a string. The first row's id must match exactly that row.
        List<YuDingDanBean> found = db.getcontanslist(String.valueOf(first.getId()));
        assertEquals(1, found.size());
        assertEquals("有机西兰花", found.get(0).name);
        assertTrue(db.deleteBean(first));
        assertEquals(1, db.loadPerson().size());
        db.closeDb();
        // closing does not lose the table: the helper opens it again
        assertEquals(1, new YuDingDandb().loadPerson().size());
    }
}
