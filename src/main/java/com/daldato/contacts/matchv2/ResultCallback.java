/*
 * A callback that receives a finished task along with its match array and result array.
 */
package com.daldato.contacts.matchv2;

public interface ResultCallback {
    void onResult(Task task, Object matchArray, Object resultArray);
}
