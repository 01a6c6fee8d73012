/*
 * Accumulates counts for each (class, type) pair in seven slots in memory and turns them into one
 * history row through SyncHistoryProvider. Callers add counts with recordCount, then either call
 * saveHistory, which writes slots 1 to 6 with the account name and a timestamp and drops the
 * bucket, or discardCount, which only drops it. getInstance lazily creates one shared instance,
 * though the public constructor allows others.
 */
package com.daldato.sync.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.daldato.contacts.util.SettingsUtils;
import com.daldato.sync.Providers.SyncHistoryProvider;
import com.daldato.sync.Providers.contract.HistoryContract;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncHistoryCounter {
    private static final int BUCKET_SIZE = 7;

    private static SyncHistoryCounter instance;

    /**
     * Extra tag saved only with rows of type 101; a successful save or a discard of that type
     * clears it.
     */
    String pendingTag = null;

    HashMap countsByKey;

    public SyncHistoryCounter() {
        countsByKey = new HashMap();
    }

    public static SyncHistoryCounter getInstance() {
        if (instance == null) {
            instance = new SyncHistoryCounter();
        }

        return instance;
    }

    public void recordCount(int class_id, int type_id, int seq_id, int count) {
        int key = buildKey(class_id, type_id);
        ArrayList history = (ArrayList) countsByKey.get(key);
        if (history == null) {
            // A new bucket is pre-filled with seven zeros so every slot can be read and updated by
            // index.
            history = new ArrayList(BUCKET_SIZE);
            for (int i = 0; i < BUCKET_SIZE; i++) {
                history.add(Integer.valueOf(0));
            }
            countsByKey.put(key, history);
        }

        // An out-of-range seq_id adds nothing, though the zero-filled bucket has still been
        // created.
        if (seq_id < BUCKET_SIZE && seq_id >= 0) {
            int value = (Integer) history.get(seq_id);
            value += count;
            history.set(seq_id, value);
        }
    }

    public void setPendingTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            pendingTag = tag;
        }
    }

    public int saveHistory(int class_id, int type_id, Context context) {
        int key = buildKey(class_id, type_id);
        ArrayList history = (ArrayList) countsByKey.get(key);
        if (history == null) {
            return -1;
        }

        if (history.size() < BUCKET_SIZE) {
            return -2;
        }

        int count = 0;
        // Slot 0 is accumulated but never summed or saved; for example, slots [5,2,0,1,0,0,0]
        // total 3 and save d1=2 and d3=1.
        for (int i = 1; i < BUCKET_SIZE; i++) {
            count += ((Integer) history.get(i));
        }
        // On this and the later failure codes the bucket stays in memory, so further recordCount
        // calls keep adding to it.
        if (count < 1) {
            return -3;
        }

        long stamp = System.currentTimeMillis();

        String accountName = SettingsUtils.getAccountName(context);
        if (accountName == null) {
            return -4;
        }

        ContentValues values = new ContentValues();

        values.put("d1", (Integer) history.get(1));
        values.put("d2", (Integer) history.get(2));
        values.put("d3", (Integer) history.get(3));
        values.put("d4", (Integer) history.get(4));
        values.put("d5", (Integer) history.get(5));
        values.put("d6", (Integer) history.get(6));

        values.put("sct", class_id);
        values.put("sot", type_id);
        values.put("st", stamp);
        values.put("an", accountName);

        if (type_id == 101 && pendingTag != null) {
            values.put("dt1", pendingTag);
            pendingTag = null;
        }

        SyncHistoryProvider.insertHistory(HistoryContract.HISTORY_URI, values, context);

        countsByKey.remove(key);

        return 1;
    }

    public void discardCount(int class_id, int type_id) {
        int key = buildKey(class_id, type_id);
        countsByKey.remove(key);

        if (type_id == 101) {
            pendingTag = null;
        }
    }

    private int buildKey(int class_id, int type_id) {
        int key;
        // For example, class 3 and type 101 give 1013; pairs stay distinct only while class_id is
        // within 0 to 9, since (13, 100) also gives 1013.
        key = class_id + type_id * 10;

        return key;
    }

}
