package com.daldato.contacts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The backups of the monthly usage report: the month's records and the count of all backups. */
class CallHistoryBackup implements Serializable {
    int totalCount;
    final ArrayList<CallStatsRecord> records = new ArrayList<CallStatsRecord>();

    int getTotalCount() {
        return totalCount;
    }

    List getRecords() {
        return records;
    }
}
