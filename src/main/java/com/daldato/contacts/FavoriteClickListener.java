/*
 * Toggles a contact's favourite state through group-membership data rows rather than a starred
 * column. It first looks up the favourites group id, then either deletes the contact's membership
 * row or inserts one for its raw contact. Both operations run through the activity's query handler
 * with token 2 and the ContactInfo as the cookie, so the completion knows which contact changed.
 */
package com.daldato.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.view.View;

import com.daldato.contacts.util.SimCardUtils;

/**
 * Stars the contact by adding it to the favourites group, whose members the contacts provider
 * keeps starred, or unstars it by taking it out; the query handler then shows the new state.
 */
class FavoriteClickListener implements View.OnClickListener {
    final UsageSummaryActivity activity;
    final ContactInfo contactInfo;

    FavoriteClickListener(UsageSummaryActivity activity, ContactInfo contactInfo) {
        this.activity = activity;
        this.contactInfo = contactInfo;
    }

    @Override
    public void onClick(View v) {
        ContentResolver resolver = activity.getContentResolver();
        // Takes the first group flagged as favourites; if none exists, null is used as the group
        // id.
        String group = firstId(resolver, Groups.CONTENT_URI, Groups.FAVORITES + "=?", "1");
        String contact = String.valueOf(contactInfo.id);
        if (contactInfo.starred) {
            // The delete matches by contact id, so membership rows in that group are removed for
            // every raw contact of the contact.
            activity.queryHandler.startDelete(2, contactInfo, Data.CONTENT_URI, Data.MIMETYPE + "=? AND "
                    + GroupMembership.GROUP_ROW_ID + "=? AND " + Data.CONTACT_ID + "=?",
                    new String[] { GroupMembership.CONTENT_ITEM_TYPE, group, contact });
        } else {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
            values.put(GroupMembership.GROUP_ROW_ID, group);
            // An insert needs a raw contact id, because data rows belong to raw contacts;
            // getRawContactId maps the contact id to one.
            values.put(Data.RAW_CONTACT_ID, SimCardUtils.getRawContactId(resolver, contactInfo.id));
            activity.queryHandler.startInsert(2, contactInfo, Data.CONTENT_URI, values);
        }
    }

    private static String firstId(ContentResolver resolver, Uri uri, String selection, String arg) {
        Cursor cursor = resolver.query(uri, new String[] { "_id" }, selection, new String[] { arg }, null);
        try {
            // Reads only the first row, and a null or empty cursor gives null; the finally block
            // closes the cursor on every path.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
