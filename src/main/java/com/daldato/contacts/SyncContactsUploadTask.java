/*
 * Uploads the device contacts when notifyCallback runs. It reads the contacts through
 * ContactsDataReader, converts them into sync objects, and uploads them while reporting progress
 * to the given reporter. It then passes the upload result, true or false, to reporter.finish. All
 * of this runs on whichever thread calls notifyCallback.
 */
package com.daldato.contacts;

import com.daldato.contacts.model.ProgressReporter;
import com.daldato.contacts.sync.ContactsDataReader;
import com.daldato.contacts.sync.SyncModels.SyncContactsObject;
import com.daldato.contacts.sync.SyncServerConnector;
import com.daldato.contacts.sync.ValueHolder;

import java.util.ArrayList;

class SyncContactsUploadTask extends ValueHolder {
    final BackupRestoreActivity activity;
    final ProgressReporter reporter;

    SyncContactsUploadTask(BackupRestoreActivity activity, ProgressReporter callback) {
        this.activity = activity;
        reporter = callback;
    }

    @Override
    public void notifyCallback() {
        ArrayList<SyncContactsObject> objects = SyncContactsObject.fromContactsData(ContactsDataReader.getInstance(activity).readContacts());
        boolean result = SyncServerConnector.getInstance(activity).uploadContacts(objects, reporter);
        reporter.finish(result);
    }
}
