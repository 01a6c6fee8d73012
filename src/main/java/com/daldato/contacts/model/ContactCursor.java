/*
 * Exposes a list of contact entries as a read-only cursor with one row per item; every typed
 * getter goes through getString, which maps a column name to a value from the entry at the
 * cursor's current position.
 */
package com.daldato.contacts.model;

import android.database.AbstractCursor;

import java.util.ArrayList;

class ContactCursor extends AbstractCursor {
        private String[] columnNames;
        ArrayList items;

        ContactCursor(ArrayList items, String[] columnNames) {
            this.columnNames = columnNames;
            this.items = items;
        }

        @Override
        public String[] getColumnNames() {
            return columnNames;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public double getDouble(int column) {
                // Numeric getters parse the string form, so a null value (bad column or no row) or
                // a non-numeric label throws instead of giving zero.
                return Double.valueOf(getString(column));
        }

        @Override
        public float getFloat(int column) {
            return Float.valueOf(getString(column));
        }

        @Override
        public int getInt(int column) {
            return Integer.valueOf(getString(column));
        }

        @Override
        public long getLong(int column) {
            return Long.valueOf(getString(column));
        }

        @Override
        public short getShort(int column) {
            return Short.valueOf(getString(column));
        }

        @Override
        public String getString(int column) {
            // mPos is AbstractCursor's current row, which is -1 before the first move, so an
            // unpositioned or past-the-end cursor yields null.
            if (column < 0 || column >= columnNames.length || mPos < 0 || mPos >= items.size())
                return null;
            String columnName = columnNames[column];
            ContactEntry entry = (ContactEntry) items.get(mPos);
            // The _id column is the row index itself, so the third row reads "2" whatever the
            // entry holds.
            if ("_id".equals(columnName))
                return String.valueOf(mPos);
            if ("card_label".equals(columnName))
                return String.valueOf(entry.count);
            if ("card_text".equals(columnName))
                return entry.label;
            else
                return null;
        }

        @Override
        public boolean isNull(int position) {
            return getString(position) == null;
        }
    }
