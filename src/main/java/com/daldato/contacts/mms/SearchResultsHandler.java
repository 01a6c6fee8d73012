/*
 * Receives an async search result for MmsSearchActivity. It sets the header to a pluralized match
 * count including the query text, then hands the cursor to the activity's adapter.
 */
package com.daldato.contacts.mms;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.daldato.contacts.R;

class SearchResultsHandler extends AsyncQueryHandler {
    final MmsSearchActivity activity;
    
    public SearchResultsHandler(MmsSearchActivity activity, ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null cursor leaves both the header and the list as they were.
        if (cursor != null) {
            int matches = cursor.getCount();
            // The count is passed twice: once to choose the plural form and once as a format
            // argument, so 3 matches selects the plural form and prints 3.
            activity.headerTitle.setText(activity.getResources().getQuantityString(
                    R.plurals.search_results_title, matches, matches, activity.query));
            activity.adapter.changeCursor(cursor);
        }
    }
}
