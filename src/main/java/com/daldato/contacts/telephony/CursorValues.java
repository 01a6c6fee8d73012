/*
 * Copies typed column values from the cursor's current row into ContentValues, and wraps a cursor
 * as a RawContactEntity iterator. Each put helper throws IllegalArgumentException when the column
 * is absent. Each one also skips null cells, so the key stays missing rather than holding null.
 */
package com.daldato.contacts.telephony;

import android.content.ContentValues;
import android.content.EntityIterator;
import android.database.Cursor;

public final class CursorValues {

    public static EntityIterator toEntityIterator(Cursor cursor) {
        return new RawContactEntity(cursor);
    }

    public static void putStringColumn(Cursor cursor, ContentValues values, String column) {
        int cindex = cursor.getColumnIndexOrThrow(column);
        if (!cursor.isNull(cindex)) {
            values.put(column, cursor.getString(cindex));
        }
    }

    public static void putLongColumn(Cursor cursor, ContentValues values, String column) {
        int cindex = cursor.getColumnIndexOrThrow(column);
        if (!cursor.isNull(cindex)) {
            values.put(column, cursor.getLong(cindex));
        }
    }

    public static void putIntColumn(Cursor cursor, ContentValues values, String column) {
        int cindex = cursor.getColumnIndexOrThrow(column);
        if (!cursor.isNull(cindex)) {
            values.put(column, cursor.getInt(cindex));
        }
    }

}
