package com.daldato.contacts.mms;

import java.util.Comparator;

final class ReverseTimeComparator implements Comparator {

    public int compare(Object first, Object second) {
        return compareTimes((NotificationInfo) first, (NotificationInfo) second);
    }

    public int compareTimes(NotificationInfo first, NotificationInfo second) {
        // Newest first: with first at 100 and second at 200 this returns 1, so first sorts after
        // second.
        return Long.signum(second.getTimestamp() - first.getTimestamp());
    }

    public ReverseTimeComparator() {
    }
}
