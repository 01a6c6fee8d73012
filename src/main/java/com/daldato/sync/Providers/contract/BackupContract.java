package com.daldato.sync.Providers.contract;

import android.net.Uri;

/**
 * Class for interacting with the backups database.
 */
public interface BackupContract {
    final static String BACKUP_AUTHORITY = "com.dianxin.sync.backup";

    final static Uri BACKUP_URI = Uri.parse("content://" + BACKUP_AUTHORITY);
}
