/*
 * Saves the edited contact off the UI thread: it applies entitySet's batch of operations, records
 * activity.recommendId as the header choice for the saved contact, and sends 3000 on success or
 * 3001 on failure to the activity's handler.
 */
package com.daldato.contacts;

import android.content.ContentProviderResult;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import com.daldato.contacts.header.HeaderPhotoManager;

class SaveContactThread extends Thread {

    final EditContactActivity activity;

    SaveContactThread(EditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            ContentProviderResult[] results = activity.getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, activity.entitySet.buildOperations());
            // A null or empty result array counts as failure.
            if (results != null && results.length > 0) {
                // store the chosen header id for the saved contact
                try {
                    // The first result's URI is queried for RawContacts.CONTACT_ID to find the
                    // contact the header id is stored under.
                    Uri uri = results[0].uri;
                    Cursor c = activity.getContentResolver().query(uri,
                            new String[] { RawContacts.CONTACT_ID }, null, null, null);
                    try {
                        if (c != null && c.moveToFirst()) {
                            long contactId = c.getLong(0);
                            HeaderPhotoManager.getInstance(activity).saveRecommendId(contactId,
                                    activity.recommendId);
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                } catch (Exception e) {
                    // A failure while storing the header id is only logged; the save still reports
                    // 3000.
                    e.printStackTrace();
                }

                // A ContentProviderResult from an update carries a count and no URI; then the
                // static EditContactActivity.contactId is used instead.
                if (results[0].uri == null) {
                    HeaderPhotoManager.getInstance(activity).saveRecommendId(
                            EditContactActivity.contactId,
                            activity.recommendId);
                }
                activity.handler.sendEmptyMessage(3000);
            } else {
                activity.handler.sendEmptyMessage(3001);
            }
        } catch (Exception e) {
            // Any failure of applyBatch itself reports 3001.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(3001);
        }
    }

}
