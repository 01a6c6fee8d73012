package com.daldato.sync.backup;

import android.content.Context;

import com.daldato.contacts.util.SettingsUtils;

/**
 * Usage statistics of the backup: a finished backup is counted as the same event the contacts
 * backup reports.
 */
class DXStatsService {
    private static DXStatsService instance;

    private Context context;

    static DXStatsService getInstance(int mode, Context context, Object listener) {
        if (instance == null) {
            instance = new DXStatsService();
        }
        instance.context = context;
        return instance;
    }

    void putNewContactStats() {
        SettingsUtils.reportFeature(context, "key_backup_success_count");
    }
}
