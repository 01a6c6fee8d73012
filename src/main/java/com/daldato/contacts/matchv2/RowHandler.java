/*
 * Per-row callback that reads cursor data and may add entries to the map.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import java.util.HashMap;

public interface RowHandler {
    public void onRowRead(Cursor cc, int index, int objId, String label, int iData, HashMap map);
}
