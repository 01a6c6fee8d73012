/*
 * Reads a contact's data rows off the UI thread and hands the results to the view-contact
 * activity. Note rows set the activity's note, group membership rows collect group ids, and every
 * other mimetype becomes an entry through createEntry. After the cursor is closed, detailEntries
 * is built, the ids are posted to uiHandler with code 222, and onDataLoaded runs.
 */
package com.daldato.contacts;

import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class ContactDataLoadThread extends Thread {
    final Cursor cursor;

    final ViewContactQueryHandler handler;

    ContactDataLoadThread( final ViewContactQueryHandler handler, final Cursor cursor ) {
        super();
        this.handler = handler;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        List<ViewContactEntry> personalInfos = new ArrayList<ViewContactEntry>();
        List<Long> groupIds = new ArrayList<Long>();

        while (cursor.moveToNext()) {
            int index = cursor.getColumnIndex("mimetype");
            String mimeType = cursor.getString(index);
            ViewContactEntry entry = null;
            // Only a non-empty note is stored, so a later empty note row keeps an earlier one.
            if ("vnd.android.cursor.item/note".equals(mimeType)) {
                String note = handler.activity.readColumn(cursor, "data1");
                if (!TextUtils.isEmpty(note)) {
                    handler.activity.note = note;
                }
            }
            else if ("vnd.android.cursor.item/group_membership".equals(mimeType)) {
                index = cursor.getColumnIndex("data1");
                long groupId = cursor.getLong(index);
                groupIds.add(groupId);
            }
            else {
                entry = handler.activity.createEntry(mimeType, cursor);
            }

            // createEntry may return null for a mimetype; such rows are dropped.
            if (entry != null) {
                personalInfos.add(entry);
            }
        }
        cursor.close();

        handler.activity.detailEntries = handler.activity.buildEntries(personalInfos);

        Message msg = new Message();
        msg.what = 222;
        msg.obj = groupIds;
        handler.activity.uiHandler.sendMessage(msg);

        handler.activity.onDataLoaded();
    }
}
