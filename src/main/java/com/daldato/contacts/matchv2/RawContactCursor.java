/*
 * Wraps a query of non-deleted raw contacts, selecting contact_id and account_name, as a cursor
 * with three columns. The account_group_id column is derived from the account name through
 * stableHashId. Each read first moves the wrapped cursor to mPos.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class RawContactCursor extends MappedCursor {

    private static final StringIntMap columnIndexes;
    static {
	columnIndexes = new StringIntMap();
	columnIndexes.putValue("contact_id", 0);
	columnIndexes.putValue("account_name", 1);
	columnIndexes.putValue("account_group_id", 2);
    }
    private Cursor cursor = null;

    public RawContactCursor(Context c, String[] colNames) {
	super(colNames);
	// A null query result leaves cursor null, which getCount turns into zero rows.
	cursor = c.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
		new String[] { "contact_id",
			"account_name" }, "deleted=0", null, null);
    }

    @Override
    protected Object getValue(String name) {
	int column = columnIndexes.getValue(name);
	if (-1 == column) {
	    return null;
	}

	switch (column) {
	case 0:
	    cursor.moveToPosition(mPos);
	    return cursor.getInt(0);
	case 1:
	    cursor.moveToPosition(mPos);
	    return cursor.getString(1);
	case 2:
	    cursor.moveToPosition(mPos);
	    return RawContactUris.stableHashId(cursor.getString(1));
	}
	return null;
    }

    @Override
    public int getCount() {
	return (cursor == null) ? 0 : cursor.getCount();
    }

    @Override
    public void close() {
	super.close();
	if (cursor != null) {
	    cursor.close();
	}
    }
}
