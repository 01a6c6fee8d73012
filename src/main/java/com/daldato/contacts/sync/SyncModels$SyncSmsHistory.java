package com.daldato.contacts.sync;

public class SyncModels$SyncSmsHistory extends SyncModels$SyncHistory {
    private static final long serialVersionUID = 8900167295708506481L;

    public SyncModels$SyncSmsHistory(boolean upFlag) {
        super(upFlag);
    }

    @Override
    public String toPrintableString() {
        StringBuilder sb = new StringBuilder();
        sb.append("sms:");
        sb.append(mSyncUpload ? "U:" : "S:");

        return sb.toString();
    }
}
