/*
 * Checks the cost that JupiterPerf gives each timing record.
 */
package com.ali.zw.jupiter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JupiterPerfTest {
    @Test
    public void eachRecordCostsTheTimeUntilTheNext() {
        JupiterPerf.start();
        JupiterPerf.record("a", 100);
        JupiterPerf.record("b", 250);
        JupiterPerf.record("c", 300);
        JupiterPerf.print();
        // a costs 250 − 100 = 150, b costs 300 − 250 = 50, and c, the last, has no next record, so
        // 0.
        assertEquals(150, JupiterPerf.timeList.get(0).cost);
        assertEquals(50, JupiterPerf.timeList.get(1).cost);
        assertEquals(0, JupiterPerf.timeList.get(2).cost);
    }
}
