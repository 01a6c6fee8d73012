/*
 * Common interface for one data type's syncer; BackupTask treats 1 from verifyData and 0 from
 * transferData as success.
 */
package com.daldato.sync.backup;

import android.os.Handler;

import com.daldato.sync.model.SyncItem;

/**
 * Interface for a backup data type
 */
public interface DataSyncer {
    int prepareSource(SyncItem syncItem, int operate);

    int verifyData(int opcode, Handler progressHandler, int totalCount);

    int transferData(int opcode, Handler progressHandler, int totalCount);

    int close();
}
