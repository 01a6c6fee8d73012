/*
 * Cursor wrapper whose extras always carry the query token it was built with, under
 * query_token_tag.
 */
package com.daldato.contacts;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

class QueryTokenCursor extends CursorWrapper {
    final PersonalCardFragment fragment;

    final int queryToken;

    QueryTokenCursor(PersonalCardFragment fragment, Cursor cursor, int queryToken) {
        super(cursor);
        this.fragment = fragment;
        this.queryToken = queryToken;
    }

    @Override
    public Bundle getExtras() {
        Bundle bundle = super.getExtras();
        // Bundle.EMPTY is a shared immutable instance, so a new Bundle is made before writing. Any
        // other bundle from the wrapped cursor gets the token written into it directly.
        if (bundle == Bundle.EMPTY) {
            bundle = new Bundle();
        }
        bundle.putInt("query_token_tag", queryToken);
        return bundle;
    }
}
