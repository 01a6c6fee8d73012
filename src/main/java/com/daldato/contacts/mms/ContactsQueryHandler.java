package com.daldato.contacts.mms;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A query result together with the token of the query that produced it.
 */
class ContactsQueryHandler extends CursorWrapper {
    final ConversationListFragment fragment;
    final int token;

    ContactsQueryHandler(ConversationListFragment fragment, Cursor cursor, int token) {
        super(cursor);
        this.fragment = fragment;
        this.token = token;
    }
}
