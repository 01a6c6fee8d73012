/*
 * Wraps a cursor so that its extras carry the query token it was created for, under the key
 * query_token_tag.
 */
package com.daldato.contacts;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

class QueryTokenCursorWrapper extends CursorWrapper {
    final int queryToken;
    final TwelveKeyDialerFragment fragment;

    QueryTokenCursorWrapper( final TwelveKeyDialerFragment fragment, final Cursor cursor,
            final int queryToken ) {
        super(cursor);

        this.fragment = fragment;
        this.queryToken = queryToken;
    }

    @Override
    public Bundle getExtras() {
        Bundle extras = super.getExtras();
        // A new Bundle is made instead of writing into the shared Bundle.EMPTY; any other extras
        // bundle gets the token put into it directly on each call.
        if (extras == Bundle.EMPTY) {
            extras = new Bundle();
        }
        extras.putInt("query_token_tag", queryToken);
        return extras;
    }

}
