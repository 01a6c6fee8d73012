package com.daldato.contacts;

class RankedContactItem implements Comparable {

    long timeMillis;

    int priority;

    final FirstTimeAddFavActivity activity;

    RankedContactItem(FirstTimeAddFavActivity firsttimeaddfavactivity) {
        super();
        activity = firsttimeaddfavactivity;
    }

    @Override
    public int compareTo(Object obj) {
        return comparePriority((RankedContactItem) obj);
    }

    /**
     * Orders ascending by priority; timeMillis plays no part in the comparison.
     */
    public int comparePriority(RankedContactItem rankedcontactitem) {
        return priority - rankedcontactitem.priority;
    }
}
