/*
 * Adds each row's third column (account_name in createAccountGroupQuery's projection) to a shared
 * set and ignores the other arguments.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;

class NameCollector implements RowHandler {
    final MatchStepFactory owner;

    final HashSet names;

    NameCollector(MatchStepFactory owner, HashSet names) {
        this.owner = owner;
        this.names = names;
    }

    public void onRowRead(Cursor cursor, int id, int type, String value, int position,
            HashMap args) {
        String accountName = cursor.getString(2);
        names.add(accountName);
    }
}
