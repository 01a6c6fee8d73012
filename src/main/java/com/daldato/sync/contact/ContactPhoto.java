/*
 * Holds a contact photo row: its row id always, and the image bytes only when it is loaded in
 * detail mode.
 */
package com.daldato.sync.contact;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;

/**
 * A contact photo. It maps to the PHOTO table.
 */
public class ContactPhoto {
    byte[] photo;

    long rowId;

    public String label;

    /**
     * Without detail, the photo field keeps its earlier value; the one-argument form below always
     * loads just the row id.
     */
    public boolean loadFromCursor(Cursor cursor, boolean detail) {
        if (detail) {
            photo = cursor.getBlob(cursor.getColumnIndex(Photo.PHOTO));
        }
        rowId = cursor.getLong(cursor.getColumnIndex(Data._ID));
        return true;
    }

    public boolean loadFromCursor(Cursor cursor) {
        return loadFromCursor(cursor, false);
    }

    public long getRowId() {
        return rowId;
    }

}
