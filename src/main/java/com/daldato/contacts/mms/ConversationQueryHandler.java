/*
 * Receives finished asynchronous queries and passes a cursor on only for token 57 while the drawer
 * exists. The fragment wraps that cursor together with its token.
 */
package com.daldato.contacts.mms;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

/**
 * Hands the favourite contacts query (token 57) to the drawer.
 */
class ConversationQueryHandler extends AsyncQueryHandler {
    final ConversationListFragment fragment;

    ConversationQueryHandler(ConversationListFragment fragment, Context context) {
        super(context.getContentResolver());
        this.fragment = fragment;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Any other token, or a missing drawer, closes the cursor here because nothing else takes
        // it. A null cursor is skipped.
        if (token == ConversationListFragment.TOKEN_QUERY_INIT_CONTACT && fragment.favContactsDrawer != null) {
            fragment.favContactsDrawer.changeCursor(fragment.wrapCursor(cursor, token));
        } else if (cursor != null) {
            cursor.close();
        }
    }
}
