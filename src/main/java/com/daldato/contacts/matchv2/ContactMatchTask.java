/*
 * Fills a PhoneMatchArray from cursor rows of id, address and type, then hands it and a response
 * map to the build callback. A name array matcher seeds a new array and reads from row 0. A phone
 * array matcher is copied, and only rows past its current size are read, up to limit.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import com.daldato.contacts.matchv2.core.MatchArray;
import com.daldato.contacts.matchv2.core.MatchNameArray;
import com.daldato.contacts.matchv2.core.PhoneMatchArray;

import java.util.HashMap;

/*
 * Maps cursor results into MatchArray values
 */
final class ContactMatchTask extends Task {
    final MatchArray        matcher;
    final Cursor            cursor;
    final int               limit;
    final HashMap           extras;
    final RowHandler        rowListener;
    final ArrayBuildListener   callback;
    ContactMatchTask(MatchArray m, Cursor c, int lim, HashMap e, RowHandler h, ArrayBuildListener f) {
        matcher = m;
        cursor = c;
        limit = lim;
        extras = e;
        rowListener = h;
        callback = f;
    }

    @Override
    protected Object compute() {
        // A phone matcher of size 5, with 8 rows and limit 1000000, reads only rows 5 to 7.
        int start = (matcher instanceof MatchNameArray)? 0 : matcher.size();
        int total = (cursor != null)? cursor.getCount() : 0;
        if (limit < total) total = limit;
        // When there is nothing new to read, the result is null, except for a name matcher, which
        // still yields an array even with no rows.
        if (start < total || matcher instanceof MatchNameArray) {
            final PhoneMatchArray array;
            if (matcher instanceof MatchNameArray)
                array = PhoneMatchArray.create((MatchNameArray)matcher);
            else
                array = PhoneMatchArray.copy((PhoneMatchArray) matcher);
            final HashMap responses = new HashMap();
            // rowListener writes into this new map, so extras itself is left unchanged.
            if (extras != null)
                responses.putAll(extras);
            if (start < total) {
                cursor.moveToPosition(start);
                while (start < total) {
                    final int id = cursor.getInt(0);
                    final String addr = cursor.getString(1);
                    final int type = cursor.getInt(2);
                    if (rowListener != null)
                        rowListener.onRowRead(cursor, start, id, addr, type, responses);
                    array.addPhone(addr, id, type);
                    cursor.moveToNext();
                    start++;
                }
            }
            // end() runs once, after the last row and before the callback sees the array.
            array.end();
            if (callback != null)
                callback.onArrayBuild(this, array, responses);
            return array;
        } else {
            return null;
        }
    }
}
;
