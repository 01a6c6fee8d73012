/*
 * A cursor wrapper that lets subclasses replace chosen columns. Each typed getter first asks
 * lookupOverride about the column name. A non-null answer is converted from its string form;
 * otherwise the wrapped cursor is moved to this cursor's position and read under the same column
 * name. Columns are matched by name, so the wrapped cursor's own column order does not matter. A
 * null wrapped cursor gives a count of 0.
 */
package com.daldato.contacts.matchv2;

import android.database.AbstractCursor;
import android.database.Cursor;

public class OverlayCursor extends AbstractCursor {
    protected Cursor cursor;

    /**
     * Names this cursor exposes; an index picks the name that is then looked up in the wrapped
     * cursor.
     */
    private String[] columnNames;


    public OverlayCursor(Cursor cur, String[] columNames) {
        cursor = cur;
        columnNames = columNames;
    }


    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public double getDouble(int columnIndex) {
        Object override = lookupOverride(columnNames[columnIndex]);

        if (override != null) {
            // The override is parsed from its toString text, so a non-numeric value makes the
            // parse throw NumberFormatException.
            return Double.valueOf(override.toString());
        } else {
            moveToCurrent();
            // getColumnIndex returns -1 when the wrapped cursor has no column of that name.
            return cursor.getDouble(cursor.getColumnIndex(columnNames[columnIndex]));
        }
    }

    @Override
    public float getFloat(int columnIndex) {
        Object override = lookupOverride(columnNames[columnIndex]);

        if (override != null) {
            return Float.valueOf(override.toString());
        } else {
            moveToCurrent();
            return cursor.getFloat(cursor.getColumnIndex(columnNames[columnIndex]));
        }
    }

    @Override
    public int getInt(int columnIndex) {
        Object override = lookupOverride(columnNames[columnIndex]);

        if (override != null) {
            return Integer.valueOf(override.toString());
        } else {
            moveToCurrent();
            return cursor.getInt(cursor.getColumnIndex(columnNames[columnIndex]));
        }
    }

    @Override
    public long getLong(int columnIndex) {
        Object override = lookupOverride(columnNames[columnIndex]);

        if (override != null) {
            return Long.valueOf(override.toString());
        } else {
            moveToCurrent();
            return cursor.getLong(cursor.getColumnIndex(columnNames[columnIndex]));
        }
    }

    @Override
    public short getShort(int columnIndex) {
        Object override = lookupOverride(columnNames[columnIndex]);

        if (override != null) {
            return Short.valueOf(override.toString());
        } else {
            moveToCurrent();
            return cursor.getShort(cursor.getColumnIndex(columnNames[columnIndex]));
        }
    }

    @Override
    public String getString(int columnIndex) {
        Object override = lookupOverride(columnNames[columnIndex]);

        if (override != null) {
            return override.toString();
        } else {
            moveToCurrent();
            return cursor.getString(cursor.getColumnIndex(columnNames[columnIndex]));
        }
    }

    @Override
    public boolean isNull(int columnIndex) {
        Object override = lookupOverride(columnNames[columnIndex]);

        // An override is never null, because null means there is no override.
        if (override != null) {
            return false;
        } else {
            moveToCurrent();
            return cursor.isNull(cursor.getColumnIndex(columnNames[columnIndex]));
        }
    }


    /**
     * By default every column returns null, so all reads go to the wrapped cursor; a subclass
     * returns a value to replace a column.
     */
    protected Object lookupOverride(String columnName) {

        return null;
    }


    /**
     * Each fallback read repositions the wrapped cursor, because moving this cursor only changes
     * mPos.
     */
    protected void moveToCurrent() {
        cursor.moveToPosition(mPos);
    }

    @Override
    public void close() {
        // Closes this cursor first, then the wrapped cursor if there is one.
        super.close();

        if (cursor != null) {
            cursor.close();
        }
    }
}
