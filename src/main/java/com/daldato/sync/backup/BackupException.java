/*
 * Checked exception that carries the BackupManager2 instance it was raised for.
 */
package com.daldato.sync.backup;

@SuppressWarnings("synthetic-access")
public class BackupException extends Exception {
    final BackupManager2 manager;

    public BackupException(BackupManager2 m) {
        super();
        manager = m;
    }
}
