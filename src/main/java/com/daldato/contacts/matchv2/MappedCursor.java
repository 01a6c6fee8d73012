/*
 * Base for read-only cursors whose values come from getValue by column name. Every typed getter
 * parses the string form, so values must print as valid numbers.
 */
package com.daldato.contacts.matchv2;

import android.database.AbstractCursor;

public abstract class MappedCursor extends AbstractCursor {

    protected String[] columnNames;

    public MappedCursor(String[] columns) {
        columnNames = columns;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * A null value makes the numeric getters throw, because the parser receives null.
     */
    public double getDouble(int column) {
        return Double.valueOf(getString(column)).doubleValue();
    }

    public float getFloat(int column) {
        return Float.valueOf(getString(column)).floatValue();
    }

    public int getInt(int column) {
        return Integer.valueOf(getString(column)).intValue();
    }

    public long getLong(int column) {
        return Long.valueOf(getString(column)).longValue();
    }

    public short getShort(int column) {
        return Short.valueOf(getString(column)).shortValue();
    }

    public boolean isNull(int column) {
        return getString(column) == null;
    }

    /**
     * An out-of-range column index, or a position before the first or after the last row, yields
     * null instead of throwing. Non-null values are converted with String.valueOf.
     */
    public String getString(int index) {
        if ((index < 0) || (index >= columnNames.length)) {
            return null;
        }
        if ((mPos < 0) || (mPos >= getCount())) {
            return null;
        }
        Object value = getValue(columnNames[index]);
        return (value == null) ? null : String.valueOf(value);
    }

    protected abstract Object getValue(String column);
}
