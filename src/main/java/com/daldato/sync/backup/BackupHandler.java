/*
 * Dispatches numeric message codes to the fragment it holds, on the looper of the thread that
 * constructed it. Code 6 is a backup success: it updates the new-contact count, tells the main
 * activity, shows the success dialog, refreshes the record list and hides the first-backup tips.
 * Codes 7 and 106 show failure toasts, and code 105 shows the restore dialog, reloads the count
 * views and checks for duplicate restores. Code 101 reports a request-list result that either
 * starts the restore thread or closes the pending dialog. Codes 10002 to 10005 pass arg1 and arg2
 * on to the fragment's operation state, arrow and start or finish calls.
 */
package com.daldato.sync.backup;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.daldato.contacts.R;
import com.daldato.contacts.util.SimCardUtils;

class BackupHandler extends Handler {

    final LocalAndServerDataFragment fragment;

    BackupHandler(LocalAndServerDataFragment host) {
        fragment = host;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 6:
            SimCardUtils.updateNewContactCount(fragment.context, false);
            if (fragment.mainActivity != null) {
                fragment.mainActivity.sendMessage(6, 1);
            }
            // Any exception from the dialog is swallowed, so the record refresh and the hiding of
            // the tips below still run.
            try { // 弹出对话框
                LocalAndServerDataFragment.accessShowBackupSuccessDialog(fragment,
                        R.string.backup_success_message_detail_title, true);
            } catch (Exception e) {
            }

            fragment.refreshRecord(true);
            fragment.firstBackupTips.setVisibility(View.GONE);

            break;
        case 7:
            Toast.makeText(fragment.context, R.string.contacts_backup_failed_hint, Toast.LENGTH_LONG).show();
            break;
        case 106:
            Toast.makeText(fragment.context, R.string.backup_dlg_restore_failed_message, Toast.LENGTH_LONG).show();
            break;
        case 105:
            try {// 弹出对话框
                LocalAndServerDataFragment.accessShowBackupSuccessDialog(fragment,
                        R.string.restore_success_message_detail_title, false);
            } catch (Exception e) {
            }
            fragment.countViews.load();
            fragment.checkDuplicateRestores();
            break;
        case 10:
            fragment.refreshRecord(false);
            break;
        case 101:
            // request list
            int status = msg.arg1;
            // For code 101, obj must be an int[]; any other object makes this cast throw.
            int[] resultFlag = (int[])msg.obj;

            // Status 0 means the list request succeeded, and arg2 then holds the number of records
            // the restore thread gets.
            if (status == 0) {
                int records = msg.arg2;
                LocalAndServerDataFragment.accessStartRestoreThread(fragment, records, resultFlag);
            } else {
                // quit loading
                try {
                    if (fragment.pendingDialog != null) {
                        fragment.pendingDialog.dismiss();
                    }
                    // The failure dialog appears only while the fragment is flagged resumed;
                    // otherwise the pending dialog is just dismissed.
                    if (fragment.resumed) {
                        fragment.showNetworkDialog(R.string.backup_dlg_restore_failed_message, false);
                    }

                } catch (Exception e) {
                }
            }
            break;
        case 15:
            fragment.updateCountViews();
            break;
        case 10002:
            LocalAndServerDataFragment.accessSetOperationState(fragment, msg.arg1, msg.arg2);
            break;
        case 10003:
            fragment.setOperationArrow(msg.arg1, msg.arg2);
            break;
        case 13:
            if (fragment.cancelDialog != null) {
                fragment.cancelDialog.dismiss();
            }
            fragment.buttonsLayout.setVisibility(View.VISIBLE);
            fragment.cancelArea.setVisibility(View.INVISIBLE);
            fragment.operationingLayout.setVisibility(View.GONE);
            break;
        case 10001:
            fragment.updateCountViews();
            break;
        case 10004:
        // An arg2 of 0 finishes operation arg1, and any other value starts it; 10004 and 10005
        // differ only in passing 100 or 101.
        if (msg.arg2 == 0) {
            fragment.finishOperation(msg.arg1, 100);
        }
        else {
            LocalAndServerDataFragment.accessStartOperation(fragment, msg.arg1, 100);
        }
            break;
        case 10005:
        if (msg.arg2 == 0) {
            fragment.finishOperation(msg.arg1, 101);
        }
        else {
            LocalAndServerDataFragment.accessStartOperation(fragment, msg.arg1, 101);
        }
            break;
        }
    }
}
