/*
 * Turns a cursor of raw contact rows joined with data rows into Entity objects, one per raw
 * contact, with each data row added as a sub-value under the Data content URI.
 * getEntityAndIncrementCursor reads the contact columns from the current row. It then walks
 * forward while the raw contact id stays the same, so rows must be grouped by raw contact id. It
 * leaves the cursor on the first row of the next contact, or past the end.
 */
package com.daldato.contacts.telephony;

import android.content.ContentValues;
import android.content.CursorEntityIterator;
import android.content.Entity;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * Iterates raw contacts together with their data rows as entities.
 */
class RawContactEntity extends CursorEntityIterator {
    public RawContactEntity(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Entity getEntityAndIncrementCursor(Cursor cursor) {
        // The id column index is kept to compare each later row against the first row's id.
        int columnIndex = cursor.getColumnIndexOrThrow(RawContacts._ID);
        long rawContactId = cursor.getLong(columnIndex);
        ContentValues values = new ContentValues();
        CursorValues.putStringColumn(cursor, values, RawContacts.ACCOUNT_NAME);
        CursorValues.putStringColumn(cursor, values, RawContacts.ACCOUNT_TYPE);
        CursorValues.putLongColumn(cursor, values, RawContacts._ID);
        CursorValues.putLongColumn(cursor, values, RawContacts.DIRTY);
        CursorValues.putLongColumn(cursor, values, RawContacts.VERSION);
        CursorValues.putStringColumn(cursor, values, RawContacts.SOURCE_ID);
        CursorValues.putStringColumn(cursor, values, RawContacts.SYNC1);
        CursorValues.putStringColumn(cursor, values, RawContacts.SYNC2);
        CursorValues.putStringColumn(cursor, values, RawContacts.SYNC3);
        CursorValues.putStringColumn(cursor, values, RawContacts.SYNC4);
        CursorValues.putLongColumn(cursor, values, RawContacts.DELETED);
        CursorValues.putLongColumn(cursor, values, RawContacts.CONTACT_ID);
        CursorValues.putLongColumn(cursor, values, RawContacts.STARRED);
        CursorValues.putIntColumn(cursor, values, "is_restricted");
        // name_verified is read only on SDK levels above 7.
        if (Build.VERSION.SDK_INT > 7) {
	        CursorValues.putIntColumn(cursor, values, "name_verified");
	    }
        Entity contact = new Entity(values);
        // For rows with ids 4, 4, 9, the first two become sub-values and the loop stops on the row
        // for 9, which the next call starts from.
        do {
            if (rawContactId != cursor.getLong(columnIndex)) {
                break;
            }
            ContentValues subValues = new ContentValues();
            // The data row's id is stored under the key _id in the sub-values.
            subValues.put("_id", cursor.getLong(cursor.getColumnIndexOrThrow("data_id")));
            CursorValues.putStringColumn(cursor, subValues, Data.RES_PACKAGE);
            CursorValues.putStringColumn(cursor, subValues, Data.MIMETYPE);
            CursorValues.putLongColumn(cursor, subValues, Data.IS_PRIMARY);
            CursorValues.putLongColumn(cursor, subValues, Data.IS_SUPER_PRIMARY);
            CursorValues.putLongColumn(cursor, subValues, Data.DATA_VERSION);
            CursorValues.putStringColumn(cursor, subValues, "group_sourceid");
            CursorValues.putStringColumn(cursor, subValues, Data.DATA_VERSION);
            String[] columns = DATA_COLUMNS;
            int count = columns.length;
            for (int index = 0; index < count; ++index) {
                String key = columns[index];
                int cindex = cursor.getColumnIndexOrThrow(key);
                if (!cursor.isNull(cindex)) {
                    // When reading a value as text fails with SQLiteException, it falls back to
                    // getBlob so the value is kept as bytes.
                    try {
                        subValues.put(key, cursor.getString(cindex));
                    } catch (SQLiteException e) {
                        subValues.put(key, cursor.getBlob(cindex));
                    }
                }
            }
            // A row with a null data_id adds no sub-value, so a raw contact whose rows are all
            // like that yields an entity with no sub-values.
            if (!cursor.isNull(cursor.getColumnIndexOrThrow("data_id"))) {
                contact.addSubValue(Data.CONTENT_URI, subValues);
            }
        } while (cursor.moveToNext());
        return contact;
    }

    private static final String[] DATA_COLUMNS = { "data1", "data2", "data3", "data4", "data5",
            "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13", "data14",
            "data15", "data_sync1", "data_sync2", "data_sync3", "data_sync4", };

}
