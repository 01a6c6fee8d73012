/*
 * Backs up local contacts to the server: notifyCallback reads every contact through
 * ContactsDataReader, converts them with SyncContactsObject.fromContactsData, uploads them while
 * reporting to the given ProgressReporter, and passes the upload's success flag to
 * progress.finish.
 */
package com.daldato.contacts;

import com.daldato.contacts.model.ProgressReporter;
import com.daldato.contacts.sync.ContactsDataReader;
import com.daldato.contacts.sync.SyncModels.SyncContactsObject;
import com.daldato.contacts.sync.SyncServerConnector;
import com.daldato.contacts.sync.ValueHolder;

import java.util.ArrayList;

class ContactsUploadTask extends ValueHolder {
    final ContactsSettingsActivity activity;
    final ProgressReporter progress;

    ContactsUploadTask(ContactsSettingsActivity activity, ProgressReporter progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void notifyCallback() {
        ArrayList<SyncContactsObject> scos = SyncContactsObject.fromContactsData(ContactsDataReader.getInstance(activity).readContacts());
        boolean success = SyncServerConnector.getInstance(activity).uploadContacts(scos, progress);
        // Called once whatever result the upload returns, so the progress display always ends.
        progress.finish(success);
    }
}
