package com.daldato.sync.backup;

public class BackupListException extends Exception{

    /**
     * The manager is kept only in this field. The constructor does not set getCause().
     */
    final BackupManager2 cause;

    public BackupListException(BackupManager2 manager) {
        cause = manager;
    }
}
