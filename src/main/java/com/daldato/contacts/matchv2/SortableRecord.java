package com.daldato.contacts.matchv2;

public class SortableRecord implements Comparable {
    public boolean enabled;
    public long priority;
    public long timestamp;
    /**
     * Orders by priority only, ascending, so timestamp and enabled are ignored and equal
     * priorities compare as 0.
     */
    public int compareTo(Object target) {
        return compareByPriority((SortableRecord) target);
    }

    public SortableRecord(long timeStamp, long priority, boolean enabled) {
        this.timestamp = timeStamp;
        this.priority = priority;
        this.enabled = enabled;
    }

    public int compareByPriority(SortableRecord another) {
        // Explicit comparison rather than subtraction, so large long values cannot overflow the
        // int result.
        int result = priority < another.priority ? -1 : priority > another.priority ? 1 : 0;
        return result;
    }
}
