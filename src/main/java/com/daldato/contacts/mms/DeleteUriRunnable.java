/*
 * Runnable that deletes rows from a content URI through the owner's context's ContentResolver,
 * using the selection and arguments captured at construction, so the delete happens whenever the
 * runnable is run.
 */
package com.daldato.contacts.mms;

import android.net.Uri;

class DeleteUriRunnable implements Runnable {
    final MessageSyncManager owner;
    final Uri uri;
    final String where;
    final String[] whereArgs;
    DeleteUriRunnable(final MessageSyncManager owner, final Uri uri, final String where, final String[] whereArgs) {
        this.owner = owner;
        this.uri = uri;
        this.where = where;
        this.whereArgs = whereArgs;
    }
    
    @Override
    public void run() {
        this.owner.context.getContentResolver().delete(this.uri, this.where, this.whereArgs);
    }
}
