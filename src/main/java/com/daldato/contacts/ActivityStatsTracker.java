/*
 * Collects lifecycle event counts for each activity it is told about, in one process-wide instance
 * reached through getInstance. Each onStart, onResume, onPause or onStop call looks up the
 * ActivityStats record for the activity's runtime class name, creates it the first time that name
 * is seen, and bumps the matching counter. getAllStats hands back every record collected so far.
 */
package com.daldato.contacts;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;

public class ActivityStatsTracker {
    private static ActivityStatsTracker instance = null;

    /**
     * Maps fully qualified class name to its ActivityStats, so all instances of one activity class
     * share a single record.
     */
    private HashMap statsMap;

    private ActivityStatsTracker() {
        statsMap = new HashMap();
    }

    public static synchronized ActivityStatsTracker getInstance() {
        if (instance == null) {
            instance = new ActivityStatsTracker();
        }

        return instance;
    }

    public void onStart(Activity activity) {
        ActivityStats stats = getStats(activity);
        stats.incrementStart();
    }

    public void onResume(Activity activity) {
        ActivityStats stats = getStats(activity);
        stats.incrementResume();
    }

    public void onPause(Activity activity) {
        ActivityStats stats = getStats(activity);
        stats.incrementPause();
    }

    public void onStop(Activity activity) {
        ActivityStats stats = getStats(activity);
        stats.incrementStop();
    }

    /**
     * Keying by getClass().getName() means a subclass is counted apart from its parent class.
     */
    private ActivityStats getStats(Activity activity) {
        String name = activity.getClass().getName();
        ActivityStats stats = (ActivityStats) statsMap.get(name);
        if (stats == null) {
            stats = new ActivityStats(name);
            statsMap.put(name, stats);
        }
        return stats;
    }

    public ActivityStats[] getAllStats() {
        // The array is sized from the map and filled in HashMap iteration order, which follows no
        // fixed sequence, so callers must not rely on the order.
        ActivityStats[] res = new ActivityStats[statsMap.size()];
        int index = 0;
        Iterator iter = statsMap.values().iterator();
        while (iter.hasNext()) {
            ActivityStats stats = (ActivityStats) iter.next();
            res[index] = stats;
            index++;
        }
        return res;
    }
}
