package com.daldato.contacts.mms;

/**
 * Queued work item that passes one contact to access$300 on the cache when run.
 */
class ContactLoadTask implements Runnable {

    final ContactInfoCache cache;
    final ContactInfo contact;

    ContactLoadTask(ContactInfoCache cache, ContactInfo c) {
        this.cache = cache;
        this.contact = c;
    }

    @Override
    public void run() {
        ContactInfoCache.access$300(cache, contact);
    }
}
