/*
 * Holds one unread message's thread, sender address, text and time as final fields for the
 * new-message notification; only the time is read through a getter.
 */
package com.daldato.contacts.mms;

/**
 * One unread message shown by the new-message notification.
 */
class NotificationInfo {
    final long threadId;
    final String address;
    final String text;
    private final long timestamp;

    NotificationInfo(long threadId, String address, String text, long timestamp) {
        this.threadId = threadId;
        this.address = address;
        this.text = text;
        this.timestamp = timestamp;
    }

    long getTimestamp() {
        return timestamp;
    }
}
