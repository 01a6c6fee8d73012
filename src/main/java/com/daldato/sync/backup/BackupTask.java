/*
 * Runs a restore of the types ticked in the fragment's restore checkboxes and reports progress
 * through messages on the fragment's handler. It first fetches each selected type's server count
 * into the fragment's restore totals. It then verifies contacts, SMS and calls in that order, and
 * only after all of them pass does it transfer the same types in the same order. Verification
 * counts 1 as success and transfer counts 0 as success; any failure calls notifyRefresh and ends
 * the run. However the run ends, the finally block posts a closing 10002 message.
 */
package com.daldato.sync.backup;

import android.os.Message;

import com.daldato.sync.server.BaseApiClient;
import com.daldato.sync.server.SyncException;
import com.daldato.sync.util.SyncHelper;
import com.daldato.sync.util.SyncHistoryCounter;

class BackupTask implements Runnable {

    /**
     * Opcodes per type index, passed to the syncers: [0] contacts, [1] calls, [2] sms, so the
     * array needs at least three entries.
     */
    private final int[] dataTypes;

    private final DataSyncer contactsSyncer;

    private final DataSyncer smsSyncer;

    private final DataSyncer callSyncer;

    /**
     * Supplies the checkboxes, totals, handler and context; this task writes the three restore
     * totals back into it.
     */
    private final LocalAndServerDataFragment fragment;

    BackupTask(LocalAndServerDataFragment fragment, DataSyncer contactsSyncer, int[] targets,
            DataSyncer smsSync, DataSyncer callSync) {
        this.fragment = fragment;
        this.contactsSyncer = contactsSyncer;
        this.dataTypes = targets;
        this.smsSyncer = smsSync;
        this.callSyncer = callSync;

    }

    @Override
    public void run() {
        // data type indices: 0 contacts, 1 calls, 2 sms
        try {
            // The opening progress message names the first ticked type in the order contacts, SMS,
            // calls. When neither contacts nor SMS is ticked, arg1 is 1 (calls), even if nothing
            // is ticked at all.
            Message msg = new Message();
            msg.what = 10005;
            if (fragment.contactsRestoreCheckbox.isChecked()) {
                msg.arg1 = 0;
            } else if (fragment.smsRestoreCheckbox.isChecked()) {
                msg.arg1 = 2;
            } else {
                msg.arg1 = 1;
            }
            msg.arg2 = 1;
            fragment.handler.sendMessage(msg);
            try {
                // Totals are reset so that unselected types stay 0. A SyncException leaves the
                // remaining totals at 0, which skips those types below.
                fragment.contactsRestoreTotal = 0;
                fragment.smsRestoreTotal = 0;
                fragment.callRestoreTotal = 0;
                if (fragment.contactsRestoreCheckbox.isChecked()) {
                    fragment.contactsRestoreTotal = BaseApiClient.create(0, fragment.context).getTotalCount();
                }
                if (fragment.smsRestoreCheckbox.isChecked()) {
                    fragment.smsRestoreTotal = BaseApiClient.create(2, fragment.context).getTotalCount();
                }
                if (fragment.callRestoreCheckbox.isChecked()) {
                    fragment.callRestoreTotal = BaseApiClient.create(1, fragment.context).getTotalCount();
                }
            } catch (SyncException e) {
                e.printStackTrace();
            }
            // An entry stays 0 for any type that was not verified, and that keeps the type out of
            // the transfer phase later.
            int[] verifyResultArray = new int[3];
            // A type is verified only when it is ticked and both its restore total and its server
            // total are positive; the server totals come from the fragment and are not set here.
            if (fragment.contactsRestoreCheckbox.isChecked() && fragment.contactsRestoreTotal > 0
                    && fragment.contactsServerTotal > 0) {
                int contactsRet = contactsSyncer.verifyData(dataTypes[0],
                        fragment.handler, fragment.contactsRestoreTotal);
                // A failed verification is retried once: a first result of 0 followed by 1 lets
                // the run continue.
                if (contactsRet != 1) {
                    contactsRet = contactsSyncer.verifyData(
                            dataTypes[0], fragment.handler,
                            fragment.contactsRestoreTotal);
                }
                verifyResultArray[0] = contactsRet;
                // A second failure ends the whole run, so later types are neither verified nor
                // transferred; the finally block still posts 10002.
                if (contactsRet != 1) {
                    fragment.notifyRefresh();
                    return;
                }
            }
            if (fragment.smsRestoreCheckbox.isChecked() && fragment.smsRestoreTotal > 0
                    && fragment.smsServerTotal > 0) {
                int smsRet = smsSyncer.verifyData(dataTypes[2], fragment.handler,
                        fragment.smsRestoreTotal);
                if (smsRet != 1) {
                    smsRet = smsSyncer.verifyData(dataTypes[2], fragment.handler,
                            fragment.smsRestoreTotal);
                }
                verifyResultArray[2] = smsRet;
                if (smsRet != 1) {
                    fragment.notifyRefresh();
                    return;
                }
            }
            if (fragment.callRestoreCheckbox.isChecked() && fragment.callRestoreTotal > 0
                    && fragment.callServerTotal > 0) {
                int callRet = callSyncer.verifyData(dataTypes[1],
                        fragment.handler, fragment.callRestoreTotal);
                if (callRet != 1) {
                    callRet = callSyncer.verifyData(dataTypes[1],
                            fragment.handler, fragment.callRestoreTotal);
                }
                verifyResultArray[1] = callRet;
                if (callRet != 1) {
                    fragment.notifyRefresh();
                    return;
                }
            }
            // Posted once, after every selected type has either passed verification or been
            // skipped.
            fragment.handler.sendEmptyMessage(104);
            SyncHistoryCounter historyCounter = SyncHistoryCounter.getInstance();
            // Requires the verification result stored above, so a ticked type skipped because its
            // server total is zero is not transferred either.
            if (fragment.contactsRestoreCheckbox.isChecked() && fragment.contactsRestoreTotal > 0
                    && verifyResultArray[0] == 1) {

                // transfer progress message for every data type.
                Message progressMsg = new Message();
                progressMsg.what = 10005;
                progressMsg.arg1 = 0;
                progressMsg.arg2 = 1;
                fragment.handler.sendMessage(progressMsg);

                // Unlike verifyData, transferData reports success as 0.
                int result = contactsSyncer.transferData(dataTypes[0],
                        fragment.handler, fragment.contactsRestoreTotal);
                if (result != 0) {
                    // Cancel SMS and Call backup if
                    // contacts restore failed
                    fragment.notifyRefresh();
                    return;
                }
                // History uses its own numbering (1 contacts, 3 sms, 2 calls), not the 0, 2, 1
                // indices used in the messages.
                historyCounter.recordCount(101,
                        101, 1,
                        fragment.contactsRestoreTotal);
                Message stopSendMsg = new Message();
                stopSendMsg.what = 10005;
                stopSendMsg.arg1 = 0;
                stopSendMsg.arg2 = 0;
                fragment.handler.sendMessage(stopSendMsg);
            }
            if (fragment.smsRestoreCheckbox.isChecked() && fragment.smsRestoreTotal > 0
                    && verifyResultArray[2] == 1) {
                // transfer progress message for every data type.
                Message progressMsg = new Message();
                progressMsg.what = 10005;
                progressMsg.arg1 = 2;
                progressMsg.arg2 = 1;
                fragment.handler.sendMessage(progressMsg);

                int result = smsSyncer.transferData(dataTypes[2],
                        fragment.handler, fragment.smsRestoreTotal);
                if (result != 0) {
                    // Cancel Call backup if
                    // sms restore failed
                    fragment.notifyRefresh();
                    return;
                }
                historyCounter.recordCount(101,
                        101, 3,
                        fragment.smsRestoreTotal);
                // Only the SMS path makes these two SyncHelper calls, after its history count and
                // before its stop message.
                SyncHelper.syncIfRequested(true, fragment.context);
                SyncHelper.requestSync();
                
                Message stopSendMsg = new Message();
                stopSendMsg.what = 10005;
                stopSendMsg.arg1 = 2;
                stopSendMsg.arg2 = 0;
                fragment.handler.sendMessage(stopSendMsg);
            }
            if (fragment.callRestoreCheckbox.isChecked() && fragment.callRestoreTotal > 0
                    && verifyResultArray[1] == 1) {

                // transfer progress message for every data
                // type.
                Message progressMsg = new Message();
                progressMsg.what = 10005;
                progressMsg.arg1 = 1;
                progressMsg.arg2 = 1;
                fragment.handler.sendMessage(progressMsg);

                int result = callSyncer.transferData(dataTypes[1],
                        fragment.handler, fragment.callRestoreTotal);
                if (result != 0) {
                    // cancel
                    fragment.notifyRefresh();
                    return;
                }
                historyCounter.recordCount(101,
                        101, 2,
                        fragment.callRestoreTotal);
                Message stopSendMsg = new Message();
                stopSendMsg.what = 10005;
                stopSendMsg.arg1 = 1;
                stopSendMsg.arg2 = 0;
                fragment.handler.sendMessage(stopSendMsg);
            }

            // Reached only when every ticked type finished without an early return; history is
            // saved, the contacts syncer is closed and 105 is posted.
            historyCounter.saveHistory(101, 101,
                    fragment.context);
            // restore data complete
            contactsSyncer.close();
            fragment.handler.sendEmptyMessage(105);
        } finally {
            // Runs on every exit, including the early returns and unchecked exceptions, so the
            // handler always receives 10002 with arg2 101.
            Message msg = new Message();
            msg.what = 10002;
            msg.arg1 = 0;
            msg.arg2 = 101;
            fragment.handler.sendMessage(msg);
        }
    }
}
