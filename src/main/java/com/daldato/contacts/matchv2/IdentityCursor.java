/*
 * An overlay cursor that answers six fixed column names with constant values or a position-based
 * value, and passes every other column to the wrapped cursor.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import java.util.ArrayList;

class IdentityCursor extends OverlayCursor {
    private static final StringIntMap columnMap = new StringIntMap();


    static {
        columnMap.putValue("first_index", 0);
        columnMap.putValue("first_identify", 1);
        columnMap.putValue("error_index", 2);
        columnMap.putValue("error_identify", 3);
        columnMap.putValue("column_zero", 4);
        columnMap.putValue("position_id", 5);
    }


    /**
     * Returns the names this overlay does not answer, so they can be requested from the wrapped
     * cursor; null input stays null. Example: {"_id", "position_id"} gives {"_id"}.
     */
    public static String[] filterUnknownColumns(String[] fields) {
        if (fields == null) {
            return null;
        } else {
            ArrayList arr = new ArrayList();

            for (int i = 0; i < fields.length; i++) {
                if (columnMap.getValue(fields[i]) == -1) {
                    arr.add(fields[i]);
                }
            }
            return ListConverter.toStringArray(arr);
        }
    }


    public IdentityCursor(Cursor cur, String[] columNames) {
        super(cur, columNames);
    }

    @Override
    protected Object lookupOverride(String columnName) {
        int id = columnMap.getValue(columnName);

        switch (id) {
            case -1:
                return super.lookupOverride(columnName);

            case 0:
                return 0;

            case 1:
                System.out.println("first identify--------------:1");
                return 1;

            case 2:
                return -1;

            case 3:
                return 0;

            case 4:
                return 0;
            // Positions count from zero, so the first row reports 1.
            case 5:
                return mPos + 1;
            default:
                return null;
        }
    }
}
