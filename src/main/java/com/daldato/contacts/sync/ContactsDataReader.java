/*
 * Queries every data row of the contacts provider for twelve columns, sorted by contact id. Each
 * row is copied into a map from column name to string, and the maps are returned in cursor order.
 * One shared instance holds the application context.
 */
package com.daldato.contacts.sync;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the contacts' data rows, ordered by contact, as maps of column name to text: the rows that
 * SyncModels.SyncContactsObject.fromContactsData turns into contacts to back up.
 */
public class ContactsDataReader {
    /**
     * This order is also the cursor's column order, so index i in readContacts reads the column
     * named COLUMNS[i].
     */
    private static final String[] COLUMNS = {
            Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4,
            Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10
    };
    private static ContactsDataReader instance;
    private final Context context;

    private ContactsDataReader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactsDataReader getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsDataReader(context);
        }
        return instance;
    }

    public ArrayList<HashMap<String, String>> readContacts() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // With no selection, rows of every contact are read; sorting by contact id keeps each
        // contact's rows together.
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, COLUMNS, null, null,
                Data.CONTACT_ID);
        // A null cursor gives an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    HashMap<String, String> row = new HashMap<String, String>();
                    for (int i = 0; i < COLUMNS.length; i++) {
                        // getString returns null for an empty column, so a map may hold null
                        // values; numeric columns come back as text.
                        row.put(COLUMNS[i], cursor.getString(i));
                    }
                    rows.add(row);
                }
            } finally {
                cursor.close();
            }
        }
        return rows;
    }
}
