/*
 * Restores contacts from the server backup, replacing the local raw contacts. notifyCallback
 * checks that the server reports a backup, downloads its contacts with progress updates, deletes
 * every local raw contact, then replays each downloaded contact locally, and every path ends in
 * progress.finish. With no backup the activity's UI handler gets message 3333 and the run counts
 * as successful.
 */
package com.daldato.contacts;

import com.daldato.contacts.model.ProgressReporter;
import com.daldato.contacts.sync.RawContactUrls;
import com.daldato.contacts.sync.SyncModels.SyncContactsObject;
import com.daldato.contacts.sync.SyncServerConnector;
import com.daldato.contacts.sync.SyncServerConnector.BackupListInfo;
import com.daldato.contacts.sync.ValueHolder;

import java.util.ArrayList;

class ContactsBackupTask extends ValueHolder {


    final ContactsSettingsActivity activity;
    final ProgressReporter progress;

    ContactsBackupTask(ContactsSettingsActivity activity, ProgressReporter progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void notifyCallback() {
        BackupListInfo info = 
            SyncServerConnector.getInstance(activity).getBackupListInfo();
        if(info != null && info.hasBackupInfo()){
            boolean success = true;
            final ArrayList<SyncContactsObject> syncContacts = SyncServerConnector
                    .getInstance(activity).downloadContacts(progress);

            // A null download leaves local data untouched and reports failure; the delete happens
            // only after a download returns.
            if(syncContacts != null){
                progress.setTag(activity.getString(R.string.backup_deleting), true);

                activity.getContentResolver().delete(RawContactUrls.rawContactsUri, null, null);
                progress.setTag(activity.getString(R.string.backup_insert_contacts), false);
                progress.advance(0, syncContacts.size());
                int i = 0;
                for (SyncContactsObject contact : syncContacts) {
                    // progress.isDone() is checked before each non-null contact; if it is already
                    // done the loop stops and the restore reports failure, keeping the contacts
                    // inserted so far.
                    if (contact != null && progress.isDone()) {
                        success = false;
                        break;
                    }
                    if(contact != null){
                        contact.doLocalAction(activity);

                    }
                    i++;
                    // Null entries are skipped but still counted, so progress still reaches the
                    // list size, for example 10 of 10.
                    progress.advance(i, syncContacts.size());
                }
            } else {
                success = false;
            }
            progress.finish(success);
        } else {
            activity.uiHandler.sendEmptyMessage(3333);
            progress.finish(true);
        }
    }

}
