package com.daldato.contacts.matchv2;

public class SortableRecord implements Comparable {
    public boolean deleted;
    public long priority;
    public long contactId;
    /**
     * Orders by priority only, ascending, so contactId and deleted are ignored and equal
     * priorities compare as 0.
     */
    public int compareTo(Object target) {
        return compareByPriority((SortableRecord) target);
    }

    public SortableRecord(long contactId, long priority, boolean deleted) {
        this.contactId = contactId;
        this.priority = priority;
        this.deleted = deleted;
    }

    public int compareByPriority(SortableRecord another) {
        // Explicit comparison rather than subtraction, so large long values cannot overflow the
        // int result.
        int result = priority < another.priority ? -1 : priority > another.priority ? 1 : 0;
        return result;
    }
}
