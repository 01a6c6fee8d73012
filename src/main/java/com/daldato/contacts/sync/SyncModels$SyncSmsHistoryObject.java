package com.daldato.contacts.sync;

public class SyncModels$SyncSmsHistoryObject extends SyncModels$SyncHistoryObject {
    private String mLogs;

    public SyncModels$SyncSmsHistoryObject(String logs) {
        mLogs = logs;
    }

    @Override
    public String toPrintableString() {
        return mLogs;
    }
}
