/*
 * Presents a list of account names as a one-column cursor: getValue maps "account_name" to slot 0
 * and returns the list entry at the current position mPos.
 */
package com.daldato.contacts.matchv2;

import java.util.ArrayList;

public class AccountNameCursor extends MappedCursor {

    private static final StringIntMap columnIndexes;
    static {
	columnIndexes = new StringIntMap();
	columnIndexes.putValue("account_name", 0);
    }
    private ArrayList accountNames;

    public AccountNameCursor(ArrayList names, String[] colNames) {
	super(colNames);
	this.accountNames = names;
    }

    @Override
    protected Object getValue(String name) {
	System.out.println("getRawString:" + name);
	int column = columnIndexes.getValue(name);
	// Any other column name gets -1 from the map and reads as null.
	if (-1 == column) {
	    return null;
	}

	switch (column) {
	case 0:
	    System.out.println("get account name is:"
		    + ((null == this.accountNames.get(mPos)) ? "isNull"
			    : (String) this.accountNames.get(mPos)));
	    return this.accountNames.get(mPos);
	}
	return null;
    }

    @Override
    public int getCount() {
	// A null list counts as zero rows.
	return (null == this.accountNames) ? 0 : accountNames.size();
    }
}
