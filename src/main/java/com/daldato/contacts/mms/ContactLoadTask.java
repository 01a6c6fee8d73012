package com.daldato.contacts.mms;

/**
 * Queued work item that refreshes one contact in the cache when run.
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
        cache.refreshContactInfo(contact);
    }
}
