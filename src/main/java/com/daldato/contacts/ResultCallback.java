/*
 * Callback that receives one boolean result.
 */
package com.daldato.contacts;

public interface ResultCallback {

    void onResult(boolean bool);
}
