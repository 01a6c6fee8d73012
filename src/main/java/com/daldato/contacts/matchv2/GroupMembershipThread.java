/*
 * Adds or removes group membership for a set of contacts on its own thread. In insert mode it
 * writes one group_membership data row per contact that has a raw contact, with data1 holding the
 * group id. Otherwise it deletes those rows for the group and the listed contacts in a single
 * statement. With useBatch the work sits between the host's long and short cooldown calls.
 */
package com.daldato.contacts.matchv2;

import android.content.ContentValues;
import android.provider.ContactsContract;
import com.daldato.contacts.util.SimCardUtils;

class GroupMembershipThread extends Thread {
    final ContactMatchManager host;
    final boolean useBatch;
    final boolean insertMode;
    final int[] contactIds;
    final int groupId;

    GroupMembershipThread(ContactMatchManager host, boolean useBatch, boolean insertMode, int[] contactIds, int groupId) {
        this.host = host;
        this.useBatch = useBatch;
        this.insertMode = insertMode;
        this.contactIds = contactIds;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        if (this.useBatch) {
            this.host.nameSyncState.startLongCooldown();
        }
        if (this.insertMode) {
            for (int i : this.contactIds) {
                // Membership rows hang off a raw contact, so each contact id is resolved first; a
                // result of 0 or less means no raw contact, and that contact is skipped without an
                // insert.
                long rawContactId = SimCardUtils.getRawContactId(this.host.context.getContentResolver(), i);
                if (rawContactId > 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("data1", Integer.valueOf(this.groupId));
                    contentValues.put("mimetype", "vnd.android.cursor.item/group_membership");
                    contentValues.put("raw_contact_id", Long.valueOf(rawContactId));
                    this.host.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                }
            }
        } else {
            // The group id is concatenated into the selection, while the mimetype is passed as the
            // ? argument. This branch matches data rows by contact_id, so it reaches the
            // membership rows of every raw contact of each listed contact, not one raw contact per
            // contact as the insert branch does.
            String selection = "mimetype=? AND data1=" + this.groupId + " AND contact_id in (" + ListConverter.joinIds(this.contactIds) + ")";
            System.out.println("delete group deletion:" + selection);
            this.host.context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, selection, new String[]{"vnd.android.cursor.item/group_membership"});
        }
        if (this.useBatch) {
            this.host.nameSyncState.startShortCooldown();
        }
    }
}
