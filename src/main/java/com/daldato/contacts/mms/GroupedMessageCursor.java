/*
 * Wraps a cursor of mixed SMS and MMS rows and shows one row per group. A group is a run of
 * consecutive rows with the same id, read from column 5 for SMS and column 13 for MMS. The
 * constructor scans the wrapped cursor once and records the row where each group starts. Each
 * getter maps the current position to that starting row and reads it from the wrapped cursor.
 * getMessageStats walks every row of the current group, and close also closes the wrapped cursor.
 */
package com.daldato.contacts.mms;

import android.database.AbstractCursor;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class GroupedMessageCursor extends AbstractCursor {
    public Cursor cursor;
    /**
     * Rows of the wrapped cursor where each group starts, in ascending order; entry i backs this
     * cursor's row i.
     */
    public ArrayList positions = new ArrayList();

    public GroupedMessageCursor(Cursor cursor) {
        // With a null or empty cursor, positions stays empty, so getCount is 0.
        this.cursor = cursor;
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }
        cursor.moveToFirst();
        // Only adjacent rows merge. Ids 7, 7, 9, 7 at rows 0 to 3 give positions [0, 2, 3]. Rows
        // of other types keep id -1, so a leading run of them opens no group.
        long groupId = -1;
        // Remember the first row of each run of rows sharing a group id.
        while (!cursor.isAfterLast()) {
            long id = -1;
            String type = cursor.getString(0);
            if ("sms".equals(type)) {
                id = cursor.getLong(5);
            } else if ("mms".equals(type)) {
                id = cursor.getLong(13);
            }
            if (id != groupId) {
                positions.add(cursor.getPosition());
                groupId = id;
            }
            cursor.moveToNext();
        }
    }

    @Override
    public int getCount() {
        // The row count is the number of groups, not the number of messages.
        return (positions != null && !positions.isEmpty()) ? positions.size() : 0;
    }

    /** Counts failed, queued and sent messages within the current group. */
    public HashMap getMessageStats() {
        HashMap results = new HashMap();
        HashSet all_msg_ids = new HashSet();
        results.put("failed", new ArrayList());
        // The cursor must sit on a valid group (mPos 0 or more), or this lookup fails. The group
        // ends just before the next group's start; the last group runs to the wrapped cursor's
        // end. With positions [0, 2, 3] and 5 wrapped rows, mPos 1 covers row 2 only ("all" 1),
        // and mPos 2 covers rows 3 and 4 ("all" 2).
        int index = (Integer) positions.get(mPos);
        int length;
        if (mPos == getCount() - 1) {
            length = cursor.getCount();
        } else {
            length = (Integer) positions.get(mPos + 1);
        }
        results.put("all", length - index);
        cursor.moveToPosition(index);
        int queued = 0;
        int success = 0;
        while (cursor.getPosition() < length) {
            int type = cursor.getInt(7);
            // For SMS, column 7 decides: types 6 and 4 count as queued, type 5 as failed, and any
            // other value as success.
            if ("sms".equals(cursor.getString(0))) {
                // 5: failed, 6: queued, 4: outbox
                if (type == 5) {
                    String address = cursor.getString(3);
                    long id = cursor.getLong(1);
                    ((ArrayList) results.get("failed")).add(String.valueOf(id) + "=" + address);
                } else if (type == 6 || type == 4) {
                    queued += 1;
                } else {
                    success += 1;
                }
            } else {
                // For other rows, status 4 in column 16 means queued; otherwise an error code of
                // 10 or more in column 19 means failed, and anything else counts as success.
                int status = cursor.getInt(16);
                int errorCode = cursor.getInt(19);
                if (status == 4) {
                    queued += 1;
                } else if (errorCode >= 10) {
                    String address = cursor.getString(3);
                    long id = cursor.getLong(1);
                    ((ArrayList) results.get("failed")).add(String.valueOf(id) + "=" + address);
                } else {
                    success += 1;
                }
            }
            // Holds column 1 of every row in the group, so repeated ids collapse into one entry.
            all_msg_ids.add(Long.valueOf(cursor.getLong(1)));
            cursor.moveToNext();
        }
        results.put("all_msg_ids", all_msg_ids);
        results.put("queued", queued);
        results.put("success", success);

        return results;
    }

    @Override
    public String[] getColumnNames() {
        // A null wrapped cursor yields an empty array instead of failing.
        return cursor != null ? cursor.getColumnNames() : new String[0];
    }

    @Override
    public void close() {
        super.close();
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public String getString(int column) {
        // Every getter moves the wrapped cursor back to the group's first row before reading, so
        // reads stay correct even after getMessageStats has moved it elsewhere.
        int index = (Integer) positions.get(mPos);
        cursor.moveToPosition(index);
        return cursor.getString(column);
    }

    @Override
    public short getShort(int column) {
        int index = (Integer) positions.get(mPos);
        cursor.moveToPosition(index);
        return cursor.getShort(column);
    }

    @Override
    public int getInt(int column) {
        int index = (Integer) positions.get(mPos);
        cursor.moveToPosition(index);
        return cursor.getInt(column);
    }

    @Override
    public long getLong(int column) {
        int index = (Integer) positions.get(mPos);
        cursor.moveToPosition(index);
        return cursor.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        int index = (Integer) positions.get(mPos);
        cursor.moveToPosition(index);
        return cursor.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        int index = (Integer) positions.get(mPos);
        cursor.moveToPosition(index);
        return cursor.getDouble(column);
    }

    @Override
    public boolean isNull(int column) {
        int index = (Integer) positions.get(mPos);
        cursor.moveToPosition(index);
        return cursor.isNull(column);
    }
}
