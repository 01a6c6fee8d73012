package com.daldato.contacts.mms;

import java.util.Comparator;

final class ReverseTimeComparator implements Comparator {

    public int compare(Object obj, Object obj1) {
        return compareTimes((NotificationInfo) obj, (NotificationInfo) obj1);
    }

    public int compareTimes(NotificationInfo info, NotificationInfo info1) {
        // Newest first: with info at 100 and info1 at 200 this returns 1, so info sorts after
        // info1.
        return Long.signum(info1.getTimestamp() - info.getTimestamp());
    }

    public ReverseTimeComparator() {
    }
}
