/*
 * Lets the user back up contacts to a server and restore them. On the first resume, it shows
 * cached backup info from preferences through BackupListHandler and queries local contacts; every
 * resume also runs SyncAccountTask. Backup and restore clicks set busy and run SyncAccountTask
 * with their own result listener. Uploads and downloads run as tasks saved in SyncTaskManager,
 * shown by progress dialogs that share a ProgressReporter. Stopping the screen cancels the current
 * task. Dialog ids 1 to 4 select the failure, warning and guide dialogs.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.model.ProgressBase;
import com.daldato.contacts.model.ProgressReporter;
import com.daldato.contacts.sync.SyncServerConnector;
import com.daldato.contacts.sync.SyncTaskManager;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.ProgressDialog;

import java.util.List;

public class BackupRestoreActivity extends Activity implements
        View.OnClickListener {

    private LocalContactsCountHandler contactQuery;
    /**
     * True from onCreate until the first onResume, so the cached info and the contact query run
     * once per instance rather than on every return.
     */
    private boolean firstResume;
    Handler handler;
    /**
     * Set by a backup or restore click so further clicks are ignored; cleared in onCreate and on
     * every resume.
     */
    boolean busy;

    /**
     * The tracker hears onStart here, onResume in onCreate, onPause in onDestroy and onStop in
     * finalize.
     */
    public BackupRestoreActivity() {
        ActivityStatsTracker.getInstance().onStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.backup_restore_layout);
        findViewById(R.id.backup_btn_layout).setOnClickListener(this);
        findViewById(R.id.restore_btn_layout).setOnClickListener(this);
        firstResume = true;
        contactQuery = new LocalContactsCountHandler(this);
        handler = new BackupListHandler(this, this);

        TextView linkTextView = (TextView) findViewById(R.id.backup_link_text);
        linkTextView.setText(Html.fromHtml(getString(R.string.backup_setting_hint)));
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        busy = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStatsTracker.getInstance().onPause(this);
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(this);
        super.finalize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing busy on each resume makes the buttons respond again after returning from
        // another screen.
        busy = false;
        if (firstResume) {
            firstResume = false;
            SyncServerConnector.BackupListInfo info = (SyncServerConnector.BackupListInfo) SyncServerConnector.BackupListInfo.fromString(SettingsUtils
                    .getStringPref(this, "key_last_backup_info", null));
            if (info != null) {
                // Message what 1 carries the parsed BackupListInfo; nothing is posted when parsing
                // gives null.
                Message msg = Message.obtain(handler, 1, info);
                handler.sendMessage(msg);
            }
            // query local contacts count
            queryContacts();
        }
        // Runs on every resume with false as its second argument, while clicks pass true, and
        // reports to BackupLoginCallback.
        new SyncAccountTask(this, false, new BackupLoginCallback(this)).execute();
    }

    final void updateServerHint(boolean hasBackup) {
        // hasBackup swaps the no-backup hint for the backup list info and time; the restore button
        // is enabled in both cases.
        findViewById(R.id.backup_server_hint).setVisibility(hasBackup ? View.GONE : View.VISIBLE);
        findViewById(R.id.backup_list_info).setVisibility(hasBackup ? View.VISIBLE : View.GONE);
        findViewById(R.id.server_backup_time).setVisibility(hasBackup ? View.VISIBLE : View.GONE);
        setViewEnabled(findViewById(R.id.restore_btn_layout), true);
    }

    final void queryContacts() {
        // Token 15 tags the reply for LocalContactsCountHandler. Only the _id column is requested,
        // with no selection and no sort order.
        contactQuery.startQuery(15,
                null, ContactsContract.Contacts.CONTENT_URI,
                new String[] {"_id"}, null, null, null);
    }

    final void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            // 0x66 is 102 of 255, so disabled views draw their background and image at about 40%
            // opacity. Children are handled recursively, and null views are skipped.
            int alpha = enabled ? 0xFF : 0x66;
            view.setEnabled(enabled);
            Drawable d = view.getBackground();
            if (d != null) {
                d.setAlpha(alpha);
            }
            if (view instanceof ImageView) {
                ((ImageView)view).setAlpha(alpha);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                final int count = viewGroup.getChildCount();
                for (int i=0; i<count; i++) {
                    setViewEnabled(viewGroup.getChildAt(i), enabled);
                }
            }
        }
    }

    final void startServerCheck() {
        // A new BackupListFetchThread is created and started on every call.
        BackupListFetchThread req = new BackupListFetchThread(this);
        req.start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity calls onCreateDialog once per id and reuses the result, so each dialog and its
        // listeners are built only when first shown.
        Dialog dialog = null;
        AlertDialog.Builder builder = null;
        switch(id) {
        // A backup failure offers a retry through ConfirmActionClickListener; cancel only closes
        // the dialog.
        case DIALOG_BACKUP_FAILED:
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.backup_failed_title);
            builder.setMessage(R.string.net_failed_hint);
            builder.setPositiveButton(R.string.failed_retry, new ConfirmActionClickListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            dialog = builder.create();
            break;

        // A restore failure offers a retry through RetryClickListener instead.
        case DIALOG_RESTORE_FAILED:
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.restore_failed_title);
            builder.setMessage(R.string.net_failed_hint);
            builder.setPositiveButton(R.string.failed_retry, new RetryClickListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            dialog = builder.create();
            break;

        // Restore asks for confirmation first: yes goes to ActionClickListener, and no just
        // closes.
        case DIALOG_RESTORE_WARNING:
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.backup_download);
            builder.setMessage(R.string.restore_warning);
            builder.setPositiveButton(R.string.dlg_yes,
                    new ActionClickListener(this));
            builder.setNegativeButton(R.string.dlg_no, null);
            dialog = builder.create();
            break;
        case DIALOG_RESTORE_BACKUP_USER_GUIDE:
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_hint);
            // The guide text is an HTML string resource, rendered with Html.fromHtml.
            String text = getString(R.string.restore_dxhe_hint);
            builder.setMessage(Html.fromHtml(text));
            builder.setPositiveButton(R.string.restore_ok, new BackupRestoreDialogClickListener(this));
            builder.setNegativeButton(R.string.restore_cancel, null);
            dialog = builder.create();
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    final void startBackupUpload() {
        // The same ProgressReporter goes to the upload task, the progress dialog and
        // SyncTaskManager, linking all three.
        ProgressReporter params = new ProgressReporter();
        SyncContactsUploadTask task = new SyncContactsUploadTask(this, params);
        ProgressDialog dlg = ProgressDialog.showCallbackProgressDialog(this, getString(R.string.backup_uploading), params);
        dlg.setOnDismissListener(new DialogDismissListener(this));
        // Here the first tag is set after the dialog is shown, while restore sets it before.
        params.setTag(getString(R.string.backup_loading_data), true);
        dlg.setEndListener(new ProgressEndListener(this));
        // The task and reporter are handed to SyncTaskManager last, after both dialog listeners
        // are attached.
        SyncTaskManager.getInstance().save(task, params);
    }

    final void startRestoreDownload() {
        ProgressReporter params = new ProgressReporter();
        RestoreContactsTask task = new RestoreContactsTask(this, params);
        // Unlike backup, restore attaches only an end listener and no dismiss listener.
        params.setTag(getString(R.string.backup_initing), true);
        ProgressDialog dlg = ProgressDialog.showCallbackProgressDialog(this, getString(R.string.backup_downloading), params);
        dlg.setEndListener(new RestoreProgressEndListener(this));
        SyncTaskManager.getInstance().save(task, params);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while busy is set; it is cleared on the next resume.
        if (busy) return;

        switch (v.getId()) {
        case R.id.backup_btn_layout:
            busy = true;
            new SyncAccountTask(this, true, new BackupResultListener(this)).execute();
            break;
        case R.id.restore_btn_layout:
            busy = true;
            new SyncAccountTask(this, true, new BackupResultDialogListener(this)).execute();
            break;

        default:
            break;
        }
    }

    final boolean hasSyncApp() {
        boolean hasApp = false;
        Intent intent = new Intent("com.daldato.sync.start.action");
        // MATCH_DEFAULT_ONLY keeps only activities whose filters include CATEGORY_DEFAULT.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i=0, size = list.size(); i<size; i++) {
            ResolveInfo r = list.get(i);
            // Only an activity from package com.daldato.sync counts. With no handler at all, the
            // result is false.
            if (r.activityInfo.applicationInfo.packageName.equals("com.daldato.sync")) {
                hasApp = true;
                break;
            }
        }

        return hasApp;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen cancels whatever task SyncTaskManager currently holds, so a running
        // backup or restore is cancelled with it.
        ProgressBase task = SyncTaskManager.getInstance().getValues();
        if (task != null) {
            task.cancel();
        }
    }

    // UI definition
    static final int DIALOG_BACKUP_FAILED = 1;
    static final int DIALOG_RESTORE_FAILED = 2;
    static final int DIALOG_RESTORE_WARNING = 3;
    static final int DIALOG_RESTORE_BACKUP_USER_GUIDE = 4;

}
