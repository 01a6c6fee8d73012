/*
 * Restores contacts from the server: it downloads the list, deletes every raw contact on the
 * phone, then inserts each downloaded contact while reporting progress, and always ends by calling
 * progress.finish with the outcome. A failed download skips the delete and finishes with false.
 */
package com.daldato.contacts;

import com.daldato.contacts.model.ProgressReporter;
import com.daldato.contacts.sync.RawContactUrls;
import com.daldato.contacts.sync.SyncModels;
import com.daldato.contacts.sync.SyncServerConnector;
import com.daldato.contacts.sync.ValueHolder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Restore Contacts
 */
class RestoreContactsTask extends ValueHolder {

    final BackupRestoreActivity activity;
    final ProgressReporter progress;

    RestoreContactsTask(BackupRestoreActivity activity, ProgressReporter reporter) {
        this.activity = activity;
        this.progress = reporter;
    }

    @Override
    public void notifyCallback() {
        // 先从服务器上取得联系人数据

        SyncServerConnector connector = SyncServerConnector.getInstance(activity);
        ArrayList list = connector.downloadContacts(progress);
        boolean result = false;
        if (list != null) {
            progress.setTag(activity.getString(R.string.backup_deleting), true);
            // 删除手机上的所有联系人
            activity.getContentResolver().delete(RawContactUrls.rawContactsUri, null, null);
            progress.setTag(activity.getString(R.string.backup_insert_contacts), false);
            progress.advance(0, list.size());

            result = true;
            int i = 0;
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                SyncModels.SyncContactsObject contactsObject = (SyncModels.SyncContactsObject) iter.next();
                // The stop check runs only for non-null entries; null entries are skipped but
                // still counted, so progress still reaches list.size().
                if ((contactsObject != null) && progress.isDone()) {
                    // 被中断
                    result = false;
                    break;
                }

                // 存入手机
                if (contactsObject != null) {
                    contactsObject.doLocalAction(activity);
                }

                // With 3 entries progress goes 0/3, 1/3, 2/3, 3/3.
                progress.advance(++i, list.size());
            }
        }

        progress.finish(result);
    }
}
