/*
 * Checked exception that carries the BackupManager2 it was raised for, kept in a package-visible
 * field.
 */
package com.daldato.sync.backup;

public class BackupListException extends Exception{

    final BackupManager2 manager;

    public BackupListException(BackupManager2 manager) {
        this.manager = manager;
    }
}
