/*
 * Builds a sorted list of group columns, with one column per card entry of the loader plus fixed
 * entries chosen by flag bits.
 */
package com.daldato.contacts.matchv2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ColumnSet {
    protected ArrayList columns = new ArrayList();


    public ColumnSet(GroupLoader task, int type) {
        for (Iterator i = task.groups.iterator(); i.hasNext(); ) {
            CardEntry entry = (CardEntry) i.next();

            columns.add(new ContactGroup(entry.subId, entry.tag, entry.number));
        }
        // Fixed entries selected by the flag bits
        if ((type & 1) != 0) {
            // Example: type 5, with bits 1 and 4 set, adds ids 0 and 1000000 but not -1.
            columns.add(new ContactGroup(0, null, null));
        }

        if ((type & 2) != 0) {
            columns.add(new ContactGroup(-1, null, null));
        }

        if ((type & 4) != 0) {
            columns.add(new ContactGroup(1000000, null, null));
        }

        // The sort uses ContactGroup's natural ordering, so the order in which entries were added
        // does not decide the final order.
        Collections.sort(columns);
    }
}
