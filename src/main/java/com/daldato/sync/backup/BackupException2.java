package com.daldato.sync.backup;

public class BackupException2 extends Exception{

    /**
     * The manager is kept only in this field. The constructor does not set getCause().
     */
    final BackupManager2 cause;

    public BackupException2(BackupManager2 manager) {
        cause = manager;
    }
}
