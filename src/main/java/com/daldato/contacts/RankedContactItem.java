/*
 * Orders contact items for FirstTimeAddFavActivity by ascending priority; timeMillis plays no part
 * in the order.
 */
package com.daldato.contacts;

class RankedContactItem implements Comparable {

    long timeMillis;

    int priority;

    final FirstTimeAddFavActivity activity;

    RankedContactItem(FirstTimeAddFavActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int compareTo(Object other) {
        return comparePriority((RankedContactItem) other);
    }

    public int comparePriority(RankedContactItem other) {
        // Example: priority 3 against 5 gives -2, so the item with 3 sorts first.
        return priority - other.priority;
    }
}
