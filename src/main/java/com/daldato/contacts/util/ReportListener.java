/*
 * Callback that receives a choice string, such as "C" or "G" from the report click listeners.
 */
package com.daldato.contacts.util;

public interface ReportListener {
    public void report(String choice);
}
