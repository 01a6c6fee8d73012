/*
 * Holds one thread's theme choice; equality compares only the thread id, which lets
 * SmsThemeDataModel find and replace a thread's earlier pair whatever its theme.
 */
package com.daldato.contacts.mms;

public class ThreadThemePair {
    private long themeId;
    private long threadId;
    final SmsThemeDataModel model;
    
    public ThreadThemePair(final SmsThemeDataModel model, final long threadId, final long themeId) {
        this.model = model;
        this.threadId = threadId;
        this.themeId = themeId;
    }
    
    @Override
    public boolean equals(final Object o) {
        return ((ThreadThemePair)o).getThreadId() == this.threadId;
    }
    
    public long getThemeId() {
        return this.themeId;
    }
    
    public long getThreadId() {
        return this.threadId;
    }
}
