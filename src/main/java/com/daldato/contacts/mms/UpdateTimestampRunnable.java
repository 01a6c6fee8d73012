package com.daldato.contacts.mms;

class UpdateTimestampRunnable implements Runnable {
    final MessageSyncManager owner;
    final ContactQuery cqRawModel;
    final String someString;
    UpdateTimestampRunnable(final MessageSyncManager owner, final ContactQuery cqRawModel, final String someString) {
        this.owner = owner;
        this.cqRawModel = cqRawModel;
        this.someString = someString;
    }
    
    @Override
    public void run() {
        // Reads the timestamp before marking the query processed, then hands it to the owner with
        // someString.
        final long timestamp = this.cqRawModel.getTimestamp();
        this.cqRawModel.setProcessed(true);
        this.owner.updateTimestamp(timestamp, this.someString);
    }
}
