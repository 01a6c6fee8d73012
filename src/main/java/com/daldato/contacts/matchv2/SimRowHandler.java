/*
 * Records, per position, the int in cursor column 3 wrapped in an IntHolder, skipping rows where
 * it is -1.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import java.util.HashMap;

class SimRowHandler implements RowHandler {

    final CursorMatchMapper owner;

    SimRowHandler(CursorMatchMapper param) {
        this.owner = param;
    }

    @Override
    public void onRowRead(Cursor cursor, int columnIndex, int position, String name,
            int iData, HashMap map) {
        // Column 3 is read directly; the columnIndex argument is not used.
        int index = cursor.getInt(3);
        if (index != -1) {
            map.put(position, new IntHolder(index));
        }
    }

}
