package com.daldato.contacts.mms;

/**
 * Told when the blessing texts have been refreshed from the server.
 */
interface CompletionCallback {
    void onComplete();
}
