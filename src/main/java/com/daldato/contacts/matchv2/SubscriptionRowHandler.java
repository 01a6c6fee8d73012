/*
 * Maps each position to a SubscriptionId built from cursor column 3, skipping rows where that
 * value is 0. The name and columnIndex arguments are unused.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import java.util.HashMap;

class SubscriptionRowHandler implements RowHandler{
    final EnabledStepFactory owner;
    
    SubscriptionRowHandler(EnabledStepFactory owner){
        this.owner = owner;
    }

    @Override
    public void onRowRead(Cursor cursor, int columnIndex, int position,
            String name, int subId, HashMap map) {
        int subscriptionId = cursor.getInt(3);
        if(subscriptionId != 0) {
            map.put(position, new SubscriptionId(subscriptionId));
        }
    }
    
}
