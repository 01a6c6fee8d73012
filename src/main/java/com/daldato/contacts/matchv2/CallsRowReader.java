package com.daldato.contacts.matchv2;

import android.database.Cursor;

import com.daldato.contacts.util.PluginChecker;

import java.util.HashMap;

class CallsRowReader implements RowHandler {
    final MatchListMapper owner;


    CallsRowReader(MatchListMapper owner) {
        this.owner = owner;
    }


    /**
     * Reads columns 4, 3 and 5 and stores the record under group, replacing any earlier one.
     */
    @Override
    public void onRowRead(Cursor c, int position, int objectId, String key, int group,
                          HashMap info) {
        long dialId = c.getLong(4);
        int simNumber = c.getInt(3);
        int dupCount = c.getInt(5);

        if (PluginChecker.isAhongDevice()) {
            // The card id is only available in column 6 on these devices
            int cardId = c.getInt(6);

            info.put(group, new CallRecord(dialId, simNumber, dupCount, cardId));
        } else {
            info.put(group, new CallRecord(dialId, simNumber, dupCount));
        }
    }
}
