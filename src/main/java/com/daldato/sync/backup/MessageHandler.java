/*
 * Main-thread dispatcher for the backup and restore screen. Worker threads and tasks post integer
 * codes, and this handler updates the activity's dialogs, record list and progress display.
 * Progress state lives in fields shared across messages, so a download message of unknown type
 * keeps the previous text and total. Every case runs inside an outer catch that logs and swallows
 * exceptions, and most dialog calls also have an inner catch, so one failing message never stops
 * later ones. Some failures that arrive while the activity is not resumed set a flag instead of
 * showing a dialog.
 */
package com.daldato.sync.backup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.contacts.R;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.sync.model.SyncDeviceInfo;
import com.daldato.sync.util.SyncAlertDialogBuilder;

import java.util.HashMap;

class MessageHandler extends Handler {
    final BackupAndRestoreActivity activity;

    /**
     * Rebuilt on each progress message from a string resource followed by "current/total".
     */
    String progressText = "";
    int progressCurrent;

    /**
     * Used as the divisor for the percentage; message 4 overwrites it with the bundle value, which
     * is 0 when the key is missing.
     */
    int progressTotal = 1;

    /**
     * Holds arg2 of message 201, which becomes either the restore count or the restore type.
     */
    int progressOp;
    int progressType;
    /**
     * The last Bundle read; each case that uses it reads it again first.
     */
    Bundle data;

    MessageHandler(BackupAndRestoreActivity a) {
        activity = a;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // Message 1 comes from CursorLoadTask after local backups load. The list is
                // refreshed for the checked tab: manual gives false, otherwise true. Then the last
                // backup time is updated.
                case 1:
                case 10:
                    if (activity.manualBackupButton.isChecked()) {
                        activity.refreshRecordList(false);
                    } else {
                        activity.refreshRecordList(true);
                    }
                    activity.backupManager.updateLastBackupTime();
                    break;
                // Same tab-based refresh as 1 and 10, without updating the last backup time.
                case 3:
                    activity.refreshRecordList(!activity.manualBackupButton.isChecked());
                    break;
                case 4:
                    // backup progress
                    if (activity.progressDialog != null) {
                        // Backup progress arrives in the Bundle keys progress_current,
                        // progress_total and progress_type. A missing type reads -1, so no label
                        // is set but the percentage still updates.
                        data = msg.getData();
                        progressCurrent = data.getInt("progress_current");
                        progressTotal = data.getInt("progress_total");
                        progressType = data.getInt("progress_type", -1);
                        progressText = null;
                        if (progressType == 0) {
                            progressText = activity.getString(R.string.backup_dlg_backuping_contact);
                        } else if (progressType == 2) {
                            progressText = activity.getString(R.string.backup_dlg_backuping_sms);
                        } else if (progressType == 1) {
                            progressText = activity.getString(R.string.backup_dlg_backuping_calllog);
                        }
                        try {
                            if (progressText != null) {
                                // Example: contacts with current 30 and total 120 show the label
                                // plus "30/120" and 30*100/120 = 25 percent, using integer
                                // division.
                                progressText = progressText + progressCurrent + "/" + progressTotal;
                                activity.progressDialog.setProgressText(progressText);
                            }
                            // A total of 0 makes this division throw; the inner catch swallows it,
                            // and the text set just before stays shown.
                            activity.progressDialog.setProgressPercent(progressCurrent * 100 / progressTotal);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    break;
                // Sent by BackupExecuteThread when a backup succeeds. The backup list is fetched
                // again, and the visible list is refreshed here only when the manual tab is
                // checked.
                case 6:
                    activity.backupManager.fetchBackupsAsync(activity.handler, true);
                    if (activity.manualBackupButton.isChecked()) {
                        activity.refreshRecordList(false);
                    }
                    break;
                // Stores arg1 as lastCategory and restarts the backup with the saved lastCommand
                // and message.
                case 5: {
                    activity.lastCategory = msg.arg1;
                    activity.startBackup(activity.lastCommand, activity.lastCategory, activity.message);
                    break;
                }
                // Sent for backup result -1. All three backup dialogs are closed first so the
                // failure dialog is not stacked on them.
                case 7:
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                    if (activity.cancellingDialog != null
                            && activity.cancellingDialog.isShowing()) {
                        activity.cancellingDialog.dismiss();
                    }
                    if (activity.pendingDialog != null && activity.pendingDialog.isShowing()) {
                        activity.pendingDialog.dismiss();
                    }
                    try {
                        if (activity.resumed) {
                            activity.showNoNetworkDialog(R.string.backup_dlg_backup_failed_message, false);
                        } else {
                            // The failure is recorded in flagG instead of showing a dialog while
                            // the activity is not resumed.
                            activity.flagG = true;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                // Sent for backup result -2. It closes the same dialogs as 7 but shows its own
                // failure message without checking resumed.
                case 14:
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                    if (activity.cancellingDialog != null
                            && activity.cancellingDialog.isShowing()) {
                        activity.cancellingDialog.dismiss();
                    }
                    if (activity.pendingDialog != null && activity.pendingDialog.isShowing()) {
                        activity.pendingDialog.dismiss();
                    }
                    try {
                        activity.showNoNetworkDialog(R.string.backup_dlg_backup_failed_server_backuping_message,
                                false);
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                // Restore failure: only the progress dialog is closed, and flagF records the
                // failure when the activity is not resumed; message 101 does the same on a nonzero
                // result.
                case 103:
                case 106:
                    try {
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }
                        if (activity.resumed) {
                            activity.showNoNetworkDialog(R.string.backup_dlg_restore_failed_message, false);
                        } else {
                            activity.flagF = true;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                // arg1 carries the string resource id shown in the dialog.
                case 12:
                    try {
                        activity.showNoNetworkDialog(msg.arg1, false);
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                // Opens the note editor for a backup slot from the Bundle keys slotid and note.
                // The text watcher keeps the length counter current, and the yes button hands the
                // slot to BackupNameListener. A missing note makes label.length() throw, and the
                // inner catch then drops the dialog.
                case 11:
                    try {
                        LayoutInflater factory = (LayoutInflater) activity.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        SyncAlertDialogBuilder builder = new SyncAlertDialogBuilder(activity
                                .getActivity());
                        builder.setTitle(R.string.backup_dlg_title_edit_note);
                        View nameview = factory.inflate(R.layout.dlg_add_note,
                                (ViewGroup) activity.getActivity().findViewById(
                                        R.id.dlg_add_note_layout));
                        activity.inputText = (EditText) nameview
                                .findViewById(R.id.dlg_add_note_edit_text);
                        activity.summaryText = (TextView) nameview
                                .findViewById(R.id.dlg_add_note_text_length);
                        activity.inputText.addTextChangedListener(activity.textWatcher);
                        builder.setView(nameview);
                        data = msg.getData();
                        int slotId = data.getInt("slotid");
                        String label = data.getString("note");
                        activity.inputText.setText(label);
                        // Places the cursor at the end of the existing note.
                        activity.inputText.setSelection(label.length());
                        builder.setPositiveButton(R.string.dlg_yes, new BackupNameListener(
                                activity, slotId));
                        Dialog nameDialog = builder.create();
                        nameDialog.show();
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                // Applies a renamed note to every record whose slot id matches, so duplicates are
                // all updated. With no match the list is only redrawn. Each record must be a
                // SyncDeviceInfo or the cast throws.
                case 8:
                    data = msg.getData();
                    int slotId = data.getInt("slotid");
                    String label = data.getString("note");
                    int size = activity.records.size();
                    for (int i = 0; i < size; i++) {
                        if (((SyncDeviceInfo)activity.records.get(i)).slotId == slotId) {
                            ((SyncDeviceInfo)activity.records.get(i)).label = label;
                        }
                    }
                    activity.adapter.notifyDataSetChanged();
                    break;
                case 9:
                    // Clears the list only when arg1 equals selectedTab and both are 0 or both
                    // are 1.
                    if ((activity.selectedTab == 0 && msg.arg1 == 0)
                            || (activity.selectedTab == 1 && msg.arg1 == 1)) {
                        activity.records.clear();
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                // Codes 89 and 90 share spareDialog, so while either dialog is showing, a new
                // request of either kind is dropped.
                case 89: {
                    if (activity.spareDialog != null && activity.spareDialog.isShowing()) {
                        break;
                    }
                    activity.spareDialog = activity.createSelectDataDialog();
                    activity.spareDialog.show();
                    break;
                }
                // Network is checked before the open-dialog guard, so without a network the
                // no-network dialog appears even while spareDialog is open. obj must be a
                // SyncDeviceInfo.
                case 90: {
                    if (!ConnectionUtils.isNetworkAvailable(activity.getActivity())) {
                        activity.showNoNetworkDialog(R.string.dlg_no_net_msg, true);
                        break;
                    }

                    if (activity.spareDialog != null && activity.spareDialog.isShowing()) {
                        break;
                    }

                    SyncDeviceInfo syncDeviceInfo = (SyncDeviceInfo) msg.obj;
                    activity.spareDialog = activity.createRestoreConfirmDialog(syncDeviceInfo);
                    activity.spareDialog.show();
                    break;
                }
                // countMap is replaced each time, so counts absent from the Bundle are absent from
                // the map rather than carried over. The load task then starts for arg1.
                case 99: {
                    data = msg.getData();
                    activity.countMap = new HashMap<String, Integer>();
                    if (data.containsKey("contact_count")) {
                        activity.countMap.put("contact_count", data.getInt("contact_count"));
                    }
                    if (data.containsKey("sms_count")) {
                        activity.countMap.put("sms_count", data.getInt("sms_count"));
                    }
                    if (data.containsKey("calllog_count")) {
                        activity.countMap.put("calllog_count", data.getInt("calllog_count"));
                    }
                    activity.startLoadTask(msg.arg1);
                    break;
                }
                // Builds countMap the same way as 99, then starts a backup with arg1 and arg2.
                case 100: {
                    data = msg.getData();
                    activity.countMap = new HashMap<String, Integer>();
                    if (data.containsKey("contact_count")) {
                        activity.countMap.put("contact_count", data.getInt("contact_count"));
                    }
                    if (data.containsKey("sms_count")) {
                        activity.countMap.put("sms_count", data.getInt("sms_count"));
                    }
                    if (data.containsKey("calllog_count")) {
                        activity.countMap.put("calllog_count", data.getInt("calllog_count"));
                    }
                    activity.startBackupFor(msg.arg1, msg.arg2);
                    break;
                }
                // Sent by SlotQueryThread: result 0 starts the restore for the slot in arg2 with
                // the three counts in obj; any other result is reported as a restore failure.
                case 101: {
                    int result = msg.arg1;
                    int[] count = (int[]) msg.obj;
                    if (result == 0) {
                        activity.startRestore(msg.arg2, count);
                    } else {
                        try {
                            if (activity.progressDialog != null) {
                                activity.progressDialog.dismiss();
                            }
                            if (activity.resumed) {
                                activity.showNoNetworkDialog(R.string.backup_dlg_restore_failed_message, false);
                            } else {
                                activity.flagF = true;
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    break;
                }
                // Sent for backup result 2; only the cancelling dialog is closed.
                case 13: {
                    if (activity.cancellingDialog != null) {
                        activity.cancellingDialog.dismiss();
                    }
                    break;
                }
                // Sent by BackupRunnable after verification and before transfer.
                case 104: {
                    try {
                        activity.showRestoreDialog();
                        activity.updateRestoreMessage();
                    } catch (Exception ex) {
                        // ignore
                    }
                    break;
                }
                // Download progress: arg1 is the type and arg2 the current count. The total comes
                // from the activity fields that BackupRunnable filled in. The percentage is
                // skipped when the total is 0, but the text is still set, e.g. 5 of 0 shows "5/0".
                case 200: {
                    progressType = msg.arg1;
                    progressCurrent = msg.arg2;
                    activity.showRestoreDialog();
                    if (progressType == 0) {
                        progressText = activity.getString(R.string.backup_dlg_downloading_contact);
                        progressTotal = activity.contactTotal;
                    } else if (progressType == 2) {
                        progressText = activity.getString(R.string.backup_dlg_downloading_sms);
                        progressTotal = activity.smsTotal;
                    } else if (progressType == 1) {
                        progressText = activity.getString(R.string.backup_dlg_downloading_calllog);
                        progressTotal = activity.callLogTotal;
                    }
                    try {
                        if (progressTotal > 0) {
                            activity.progressDialog.setProgressPercent(progressCurrent * 100 / progressTotal);
                        }
                        progressText = progressText + progressCurrent + "/" + progressTotal;
                        activity.progressDialog.setProgressText(progressText);
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                }
                // arg2 goes to restoreCount when progress_op is 2, and to restoreType when it is
                // 1. Other ops only reopen the dialog.
                case 201: {
                    progressType = msg.arg1;
                    progressOp = msg.arg2;
                    data = msg.getData();
                    // A missing progress_op reads 0, so only the dialog is reopened.
                    int op = data.getInt("progress_op");
                    if (op == 2) {
                        activity.restoreCount = progressOp;
                    } else if (op == 1) {
                        activity.restoreType = progressOp;
                    }
                    activity.showRestoreDialog();
                    break;
                }
                // A positive arg2 restarts the load task for type arg1, 0 cancels it, and a
                // negative value does nothing.
                case 202: {
                    progressType = msg.arg1;
                    int ret = msg.arg2;
                    if (ret > 0) {
                        activity.startLoadTask(progressType);
                    } else if (ret == 0) {
                        activity.cancelLoadTask();
                    }
                    break;
                }
                case 203: {
                    activity.updateProgress(msg.arg1, msg.arg2);
                    break;
                }
                // Restore finished. The page-0 notice sits outside the try, so it runs even if a dialog
                // call throws.
                case 105 : {
                    try {
                        if (activity.progressDialog != null)
                            activity.progressDialog.dismiss();
                        activity.showBackupSuccessDialog();
                        activity.showDuplicateToasts();
                    } catch (Exception e) {
                        // ignore
                    }
                    if (activity.mainActivity != null) {
                        activity.mainActivity.sendMessage(105, 0);
                    }
                    break;
                }
                // obj must be a String; any other type throws ClassCastException, which the outer
                // catch swallows.
                case 300: {
                    String message = (String) msg.obj;
                    Toast toast = Toast.makeText(activity.context, message, Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
