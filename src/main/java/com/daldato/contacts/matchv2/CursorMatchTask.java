/*
 * Walks every cursor row from the first and calls matcher.setGroupId with column 0 as the id and
 * columnIndex as the value, changing the given matcher in place. The same matcher is the result
 * and goes to the callback with null extras.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import com.daldato.contacts.matchv2.core.MatchArray;

final class CursorMatchTask extends Task {

    final Cursor cursor;
    final int columnIndex;
    final RowHandler rowListener;
    final MatchArray matcher;
    final ArrayBuildListener callback;
    CursorMatchTask(Cursor cursor, int columnIndex, RowHandler listener, MatchArray matcher, ArrayBuildListener callback) {
        this.cursor = cursor;
        this.columnIndex = columnIndex;
        this.rowListener = listener;
        this.matcher = matcher;
        this.callback = callback;
    }

    @Override
    protected Object compute() {
        // A null or empty cursor skips the loop, but the callback still runs with the unchanged
        // matcher.
        if (cursor != null && cursor.moveToFirst()) {
            int position = 0;
            while (!cursor.isAfterLast()) {
                final int id = cursor.getInt(0);
                final int value = cursor.getInt(columnIndex);
                if (rowListener != null)
                    rowListener.onRowRead(cursor, position, id, null, 0, null);
                matcher.setGroupId(id, value);
                cursor.moveToNext();
                position++;
            }
        }
        if (callback != null) {
            callback.onArrayBuild(this, matcher, null);
        }
        return matcher;
    }
}
;
