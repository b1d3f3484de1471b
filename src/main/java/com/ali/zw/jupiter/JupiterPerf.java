/*
 * Records named timestamps in one static list: start clears it, record appends, and print sets
 * each entry's cost to the gap until the next entry and logs them. The last entry keeps cost 0.
 * Example: a@100, b@150, c@190 logs a 50, b 40, c 0.
 */
package com.ali.zw.jupiter;

import com.alibaba.gov.android.foundation.utils.GLog;

import java.util.ArrayList;
import java.util.List;

public class JupiterPerf {
    static List<TimeRecord> timeList = new ArrayList<>();

    static class TimeRecord {
        public long currentTime;
        public long cost;
        public String name;
    }

    public static void print() {
        for(int i = 0; i < timeList.size(); i++) {
            if (i > 0) {
                TimeRecord currentRecord = timeList.get(i);
                TimeRecord preRecord = timeList.get(i - 1);
                // The gap is stored on the earlier record, because the earlier step lasts until
                // the next one begins.
                preRecord.cost = currentRecord.currentTime - preRecord.currentTime;
            }
        }
        for (TimeRecord record : timeList) {
            GLog.i("[jupiter_perf]" + record.name + ", " + record.cost);
        }
    }

    public static void record(String name, long timestamp) {
        TimeRecord timeRecord = new TimeRecord();
        timeRecord.name = name;
        timeRecord.currentTime = timestamp;
        timeList.add(timeRecord);
    }

    public static void start() {
        timeList.clear();
    }
}
