package com.daldato.contacts.mms;

class UpdateTimestampRunnable implements Runnable {
    final MessageSyncManager owner;
    final Conversation cqRawModel;
    final String someString;
    UpdateTimestampRunnable(final MessageSyncManager owner, final Conversation cqRawModel, final String someString) {
        this.owner = owner;
        this.cqRawModel = cqRawModel;
        this.someString = someString;
    }
    
    @Override
    public void run() {
        // Makes sure the thread exists and marks its draft, then hands the thread id to the owner
        // with someString, the draft text.
        final long threadId = this.cqRawModel.ensureThreadId();
        this.cqRawModel.setDraftState(true);
        this.owner.updateDraftSms(threadId, this.someString);
    }
}
