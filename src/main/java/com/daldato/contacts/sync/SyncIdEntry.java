/*
 * Plain holder that pairs an int index with a long time value.
 */
package com.daldato.contacts.sync;

public class SyncIdEntry {

    int index;

    long time;

}
