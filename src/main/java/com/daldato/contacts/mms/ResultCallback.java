/*
 * Callback that receives an id together with a boolean outcome.
 */
package com.daldato.contacts.mms;

public interface ResultCallback {
    void onResult(long id, boolean result);
}
