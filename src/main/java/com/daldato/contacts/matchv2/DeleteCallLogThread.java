/*
 * Deletes the given call-log rows by _id on its own thread; in sync mode the SIM sync state gets a
 * long cooldown before the delete and a short one after.
 */
package com.daldato.contacts.matchv2;

import android.provider.CallLog;

class DeleteCallLogThread extends Thread {
    final ContactMatchManager owner;
    final boolean sync;
    final int[] ids;

    DeleteCallLogThread(ContactMatchManager owner, boolean sync, int[] ids) {
	this.owner = owner;
	this.sync = sync;
	this.ids = ids;
    }

    @Override
    public void run() {
	if (sync) {
	    owner.simSyncState.startLongCooldown();
	}

	String inClause = "_id in (" + ListConverter.joinIds(ids) + ")";
	owner.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
		inClause, null);

	if (sync) {
	    owner.simSyncState.startShortCooldown();
	}
    }
}
