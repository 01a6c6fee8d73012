package com.daldato.contacts.matchv2;

import android.database.Cursor;

class ContactLoadAction implements StepFunction {
    final ContactMatchManager host;

    ContactLoadAction(ContactMatchManager contactMatchManager) {
        this.host = contactMatchManager;
    }

    /**
     * Builds a name task from the cursor passed as obj. The incoming task argument is not used.
     */
    @Override
    public Task apply(Task task, Object obj) {
        return CursorFactory.createNameTask((Cursor) obj, null, 1000000, 0, 100000000, null, null, new SimNameBuildListener(this));
    }
}
