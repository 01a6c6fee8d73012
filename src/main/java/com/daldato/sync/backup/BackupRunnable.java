/*
 * Restores the selected data types from the server on a worker thread. For each type it first
 * reads the server total into the activity, then verifies the data through that type's DataSyncer
 * with one retry. Only verified types are transferred, and history is recorded for them. The
 * activity's total fields are shared with MessageHandler, which divides by them for download
 * progress. Message 104 opens the restore dialog before transfer and 105 reports success at the
 * end. cancelLoadTask runs in the finally block, even if a step throws.
 */
package com.daldato.sync.backup;

import com.daldato.sync.server.BaseApiClient;
import com.daldato.sync.server.SyncException;
import com.daldato.sync.util.SyncHelper;
import com.daldato.sync.util.SyncHistoryCounter;

class BackupRunnable implements Runnable {
    final BackupAndRestoreActivity activity;
    final int[] opTypes;

    final DataSyncer callLogWorker;
    final DataSyncer smsWorker;
    final DataSyncer contactsWorker;
    final boolean restoreContacts;
    final boolean restoreSms;
    final boolean restoreCallLog;

    /**
     * Argument order differs from field order. opTypes and
     * status use the type codes passed to BaseApiClient.create: 0 contacts, 1 call log, 2 SMS.
     */
    BackupRunnable(BackupAndRestoreActivity a, boolean contacts, boolean sms, boolean callLog, DataSyncer contactsSyncer, int[] types, DataSyncer smsSyncer, DataSyncer callLogSyncer) {
        activity = a;
        restoreContacts = contacts;
        restoreSms = sms;
        restoreCallLog = callLog;
        contactsWorker = contactsSyncer;
        opTypes = types;
        smsWorker = smsSyncer;
        callLogWorker = callLogSyncer;
    }

    public void run() {
        try {
            try {
                // Totals are reset first, so a type whose count is never fetched stays at 0 and is
                // skipped by every later step.
                activity.contactTotal = 0;
                activity.smsTotal = 0;
                activity.callLogTotal = 0;
                if (restoreContacts) {
                    BaseApiClient b = BaseApiClient.create(0, activity.getActivity());
                    activity.contactTotal = b.getTotalCount();
                }
                if (restoreSms) {
                    BaseApiClient b = BaseApiClient.create(2, activity.getActivity());
                    activity.smsTotal = b.getTotalCount();
                }
                if (restoreCallLog) {
                    BaseApiClient b = BaseApiClient.create(1, activity.getActivity());
                    activity.callLogTotal = b.getTotalCount();
                }
            } catch (SyncException e) {
                e.printStackTrace();
            }

            // each check is retried once when it does not return 1
            int[] status = new int[3];
            if (restoreContacts && activity.contactTotal > 0) {
                status[0] = contactsWorker.verifyData(opTypes[0], activity.handler, activity.contactTotal);
                if (status[0] != 1) {
                    status[0] = contactsWorker.verifyData(opTypes[0], activity.handler, activity.contactTotal);
                }
            }

            // Types run in the order contacts, SMS, call log, so SMS uses index 2 before call log
            // uses index 1.
            if (restoreSms && activity.smsTotal > 0) {
                status[2] = smsWorker.verifyData(opTypes[2], activity.handler, activity.smsTotal);
                if (status[2] != 1) {
                    status[2] = smsWorker.verifyData(opTypes[2], activity.handler, activity.smsTotal);
                }
            }

            if (restoreCallLog && activity.callLogTotal > 0) {
                status[1] = callLogWorker.verifyData(opTypes[1], activity.handler, activity.callLogTotal);
                if (status[1] != 1) {
                    status[1] = callLogWorker.verifyData(opTypes[1], activity.handler, activity.callLogTotal);
                }
            }

            // Sent after all verification and before any transfer; MessageHandler shows the
            // restore dialog and updates its message.
            activity.handler.sendEmptyMessage(104);

            SyncHistoryCounter counter = SyncHistoryCounter.getInstance();
            // The variable is reused for each type, but each check reads only the value just
            // returned by that type's transfer. History counts are recorded only when transferData
            // returns 0.
            int restored = 0;
            if (restoreContacts && activity.contactTotal > 0 && status[0] == 1) {
                restored = contactsWorker.transferData(opTypes[0], activity.handler, activity.contactTotal);
                if (restored == 0) {
                    // Contacts
                    counter.recordCount(101, 101, 1, activity.contactTotal);
                }
            }

            if (restoreSms && activity.smsTotal > 0 && status[2] == 1) {
                restored = smsWorker.transferData(opTypes[2], activity.handler, activity.smsTotal);
                if (restored == 0) {
                    // Sms
                    counter.recordCount(101, 101, 3, activity.smsTotal);
                }
                // Runs after the SMS transfer whatever its result, as long as SMS was verified.
                SyncHelper.syncIfRequested(true , activity.context);
                SyncHelper.requestSync();
            }

            if (restoreCallLog && activity.callLogTotal > 0 && status[1] == 1) {
                restored = callLogWorker.transferData(opTypes[1], activity.handler, activity.callLogTotal);
                if (restored == 0) {
                    // CallLog
                    counter.recordCount(101, 101, 2, activity.callLogTotal);
                }
            }

            // Saved once, after every selected type has run, including types that recorded
            // nothing.
            counter.saveHistory(101, 101, activity.getActivity());

            // The contacts worker is closed whichever types were selected, before the success
            // message is sent.
            contactsWorker.close();
            activity.handler.sendEmptyMessage(105);
        } finally {
            // Runs on every exit path, including a runtime exception from any worker.
            activity.cancelLoadTask();
        }
    }
}
