/*
 * Serves the visible favorite ids as cursor rows. The ids are loaded once in the constructor, so
 * the row count and contact_id values come from that fixed list.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;

import java.util.ArrayList;

public class FavoriteMembershipCursor extends MappedCursor {

    private static final StringIntMap COLUMN_INDEX = new StringIntMap();
    
    private ArrayList contacts;
    
    static {
        COLUMN_INDEX.putValue("contact_id", 0);
        COLUMN_INDEX.putValue("data1", 1);
        COLUMN_INDEX.putValue("_id", 2);
    }
    
    public FavoriteMembershipCursor(Context context, String[] columnNames) {
        super(columnNames);
        contacts = FavoritesModel.create(context).getVisibleIds();
    }

    @Override
    protected Object getValue(String column) {
        Object result = null;
        // Unknown columns give -1 and read as null.
        int index = COLUMN_INDEX.getValue(column);
        if (index != -1) {
            switch (index) {
                case 0:
                    result = contacts.get(mPos);
                    break;
                case 1:
                    // data1 is the same fixed constant on every row.
                    result = 1000000; 
                    break;
                case 2:
                    // _id is 1-based: position 0 reads as 1.
                    result = mPos + 1;
                    break;
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

}
