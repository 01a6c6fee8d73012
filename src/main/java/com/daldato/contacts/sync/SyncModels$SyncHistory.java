package com.daldato.contacts.sync;

import com.daldato.contacts.match.core.MatchCollection$SerializableObject;

import java.util.ArrayList;

public abstract class SyncModels$SyncHistory extends MatchCollection$SerializableObject {
    private static final long serialVersionUID = 1290297369763197535L;
    protected long mSyncBeginTime;
    protected long mSyncEndTime;
    protected int mAddCount;
    protected int mUpdateCount;
    protected int mDeleteCount;
    protected boolean mSyncUpload;

    ArrayList mHistorys;

    public SyncModels$SyncHistory(boolean upFlag) {
        mSyncUpload = upFlag;
        mSyncBeginTime = System.currentTimeMillis();
        mSyncEndTime = System.currentTimeMillis();
        mAddCount = 0;
        mUpdateCount = 0;
        mDeleteCount = 0;
        mHistorys = new ArrayList();
    }

    public void start() {
        mSyncBeginTime = System.currentTimeMillis();
    }

    public void end() {
        mSyncEndTime = System.currentTimeMillis();
    }

    public void doAdd(int count) {
        mAddCount += count;
    }

    public void doUpdate(int count) {
        mUpdateCount += count;
    }

    public void doDelete(int count) {
        mDeleteCount += count;
    }

    public abstract String toPrintableString();
}
