package com.daldato.contacts.matchv2;

import android.database.Cursor;

class ContactLoadAction implements StepFunction {
    final ContactMatchManager host;

    ContactLoadAction(ContactMatchManager contactMatchManager) {
        this.host = contactMatchManager;
    }

    /**
     * Builds a name task from the cursor passed as result. The incoming task argument is not used.
     */
    @Override
    public Task apply(Task task, Object result) {
        return CursorFactory.createNameTask((Cursor) result, null, 1000000, 0, 100000000, null, null, new SimNameBuildListener(this));
    }
}
