/*
 * Exercises three database tables through the Robolectric application context. The dilute table is
 * checked for insert, lookup by position, update, its two flags and delete-all. The per-position
 * request counts are keyed by gaid and position, and the per-device counts by gaid alone.
 */
package com.cs.bd.mopub.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cs.bd.mopub.limit.DeviceRequestRecord;
import com.cs.bd.mopub.limit.PositionRequestRecord;
import com.cs.bd.mopub.supply.DiluteAbTestCfg.DiluteConf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestTablesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheDiluteConfigAndTheRequestCounts() {
        DilutePositionTable dilute = DilutePositionTable.getInstance(context);
        // Stored under position 3, the first argument, which is what findByPosition looks up.
        assertTrue(dilute.insert(new DiluteConf(3, 20, 60000L, "1", 0, 30000L, "g7", 5)));
        DiluteConf conf = dilute.findByPosition(3);
        assertEquals(20, conf.getDiluteNumPeople());
        assertEquals("g7", conf.getVideoGroupId());
        // Before any adid is set, it reads back as "0".
        assertEquals("0", conf.getAdid());
        conf.setAdid("unit-9");
        conf.setDiluteTime(1234L);
        // The row is matched by the conf's position, so the new adid and dilute time replace the
        // old ones.
        assertTrue(dilute.update(conf));
        assertEquals("unit-9", dilute.findByPosition(3).getAdid());
        assertEquals(1234L, dilute.findByPosition(3).getDiluteTime());
        assertEquals(1, dilute.getRefreshFlag(3));
        // Position 4 has no row in this table, yet getCheckUser gives 1 for it.
        assertEquals(1, dilute.getCheckUser(4));
        assertTrue(dilute.deleteAll());
        // After deleteAll, a lookup finds nothing and gives null.
        assertNull(dilute.findByPosition(3));

        ReqCountTableAdSdk perPosition = ReqCountTableAdSdk.getInstance(context);
        perPosition.insertReqCount(new PositionRequestRecord(1, 100L, "gaid-1", 3));
        perPosition.insertReqCount(new PositionRequestRecord(1, 100L, "gaid-1", 4));
        // Updates only the row for gaid-1 at position 3, to a count of 2; the row at position 4
        // keeps its count of 1, so updates match both gaid and position.
        perPosition.updateReqCount(new PositionRequestRecord(2, 200L, "gaid-1", 3));
        assertEquals(2, perPosition.queryByGaidAndPosition("gaid-1", 3).getCount());
        assertEquals(1, perPosition.queryByGaidAndPosition("gaid-1", 4).getCount());

        ReqCountTableChargeLocker perDevice = ReqCountTableChargeLocker.getInstance(context);
        perDevice.insertReqCount(new DeviceRequestRecord(1, 100L, "gaid-1"));
        // Replaces the count of 1 with 5 for the same gaid; a gaid never inserted gives null.
        perDevice.updateReqCount(new DeviceRequestRecord(5, 300L, "gaid-1"));
        assertEquals(5, perDevice.queryByGaid("gaid-1").getCount());
        assertNull(perDevice.queryByGaid("gaid-2"));
    }
}
