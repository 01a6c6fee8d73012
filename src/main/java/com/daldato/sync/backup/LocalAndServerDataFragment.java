/*
 * Shows, for contacts, call log and SMS, how many items are on the device and in the latest server
 * backup, and lets the user check types and start an upload (backup) or a download (restore) of
 * them. onActivityCreated() binds the views, registers the shared handler with the activity and
 * gets BackupManager2, and onResume() then repaints colors, counts, the operation state and the
 * record. Index 0 is contacts, 1 is call log and 2 is SMS throughout, in operating[],
 * operationViewIds, setCheckboxState() and the worker factory. The checked flags, the local and
 * server totals, operating[] and operationType are shared by the UI methods, the package's
 * listener, thread and task classes (through the static access methods) and the handler.
 * operationType 100 paints a running operation as an upload; any other non-zero value paints it as
 * a download, and 101 also hides the cancel area.
 */
package com.daldato.sync.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.contacts.R;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.sync.model.SyncDeviceInfo;
import com.daldato.sync.util.SyncAlertDialog;
import com.daldato.sync.util.SyncAlertDialogBuilder;
import com.daldato.sync.util.SyncHelper;
import com.daldato.sync.util.SyncHistoryCounter;

import java.text.SimpleDateFormat;
import java.util.HashSet;

/**
 * Handles key events itself so the checked state is saved on every key. The static sInstance field
 * lets getInstance() hand out one shared fragment object.
 */
public class LocalAndServerDataFragment extends Fragment implements View.OnKeyListener {

    /**
     * Rows are contacts, call log and SMS, matching the operating[] indexes. Columns are local
     * count, local name, server count and server name. setRowTextColor() colors one row and
     * resetCountColors() resets all twelve views.
     */
    private static int[][] operationViewIds = {
        { R.id.backup_contacts_local_count, R.id.backup_contacts_local_name, R.id.backup_contacts_server_count,
                R.id.backup_contacts_server_name },
        { R.id.backup_call_local_count, R.id.backup_call_local_name, R.id.backup_call_server_count,
                R.id.backup_call_server_name }, { R.id.backup_sms_local_count, R.id.backup_sms_local_name,
                R.id.backup_sms_server_count, R.id.backup_sms_server_name } };
    BackupManager2    backupManager;
    BackupMainActivity   mainActivity;
    /**
     * Filled lazily by getInstance(). Nothing in this class clears it.
     */
    public static LocalAndServerDataFragment  sInstance;

    // Accessors used by the listener, thread and task classes of this package
    static void accessToggleSelection(LocalAndServerDataFragment fragment, int viewId) {
        fragment.toggleSelection(viewId);
    }

    /**
     * Gives package classes such as the recover-warning listeners a way to start BackupThread with
     * explicit types, slot, file name and password flag.
     */
    static void accessRunBackup(LocalAndServerDataFragment fragment, int datatypes, int slot, String filename,
            boolean inputPassword) {
        fragment.runBackup(datatypes, slot, filename, inputPassword);
    }

    /**
     * online selects the backup layout of the success dialog; false selects the restore layout,
     * which reads the restore dialog's checkboxes.
     */
    static void accessShowBackupSuccessDialog(LocalAndServerDataFragment fragment, int resId, boolean online) {
        fragment.showBackupSuccessDialog(resId, online);
    }

    static void accessStartRestoreThread(LocalAndServerDataFragment fragment, int types, int[] datatypes) {
        fragment.startRestoreThread(types, datatypes);
    }

    /**
     * Forwarded to the private setOperationState(); state 0 ends the operation and any other value
     * switches the footer to the running layout.
     */
    static void accessSetOperationState(LocalAndServerDataFragment fragment, int state, int type) {
        fragment.setOperationState(state, type);
    }

    /**
     * which is 0, 1 or 2 (contacts, call log, SMS) and type is 100 for upload or another value for
     * download.
     */
    static void accessStartOperation(LocalAndServerDataFragment fragment, int which, int type) {
        fragment.startOperation(which, type);
    }

    /**
     * The first call creates the fragment, and every later call returns that same object because
     * sInstance is only ever assigned here.
     */
    public static LocalAndServerDataFragment getInstance() {
        if (sInstance == null) {
            sInstance = new LocalAndServerDataFragment();
        }
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.backup_local_and_server_data_fragment, container, false);
    }

    /**
     * Relies on the views, countViews and backupManager set up in onActivityCreated(). It repaints colors,
     * counts, the operation state and the record before marking the fragment resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refreshed here as well as in onActivityCreated() so later view lookups use the activity
        // the fragment is currently attached to.
        activity = getActivity();
        updateSummaryColors();
        countViews.load();
        showOperationState();
        refreshRecord(true);
        refreshCheckboxes();
        // resumed must be true before the replay below, because startOrQueueBackup() only runs
        // while resumed and would otherwise queue the request again.
        resumed = true;
        if (pendingStart) {
            startOrQueueBackup();
        }
    }

    // content
    TextView    contactsLocalCount, contactsServerCount;
    TextView    smsLocalCount, smsServerCount;
    TextView    callLocalCount, callServerCount;
    TextView    latestUpdateTime;
    TextView    lastBackupTitle;
    RelativeLayout  detailClickArea;
    TextView    firstBackupTips;
    /**
     * Wraps the three local count views; onResume() calls load() on it to refresh them.
     */
    TextViewGroup   countViews;
    RelativeLayout  contactsClickArea, smsClickArea, callClickArea;
    ImageView   contactsCheckbox, smsCheckbox, callCheckbox;
    ImageView   contactsArrow, smsArrow, callArrow;
    RelativeLayout  buttonsLayout, operationingLayout;
    LinearLayout    cancelArea;
    TextView    operationNoticeText;

    // footer
    ImageView    backButton;
    RelativeLayout uploadButton, downloadButton;
    private TextView uploadButtonText, downloadButtonText;
    private int uploadColor, errorColor, normalTextColor;
    FragmentActivity activity;

    /**
     * Paints the upload and download labels in their usable or unusable colors depending on
     * whether a network is available. Needs context, activity and both label views, so it can only
     * run after onActivityCreated().
     */
    private void updateSummaryColors() {
        if (ConnectionUtils.isNetworkAvailable(context)) {
            uploadButtonText.setTextColor(activity.getResources().getColor(
                    R.color.backup_button_usable_left));
            downloadButtonText.setTextColor(activity.getResources().getColor(
                    R.color.backup_button_usable_right));
        } else {
            uploadButtonText.setTextColor(activity.getResources().getColor(
                    R.color.backup_button_unusable_left));
            downloadButtonText.setTextColor(activity.getResources().getColor(
                    R.color.backup_button_unusable_right));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first so any backup request arriving while paused is queued by
        // startOrQueueBackup() instead of run.
        resumed = false;
        SyncHelper.syncIfRequested(false, context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The hosting activity, set in onActivityCreated(); null before that, so methods that build
     * toasts or read resources through it must not run earlier.
     */
    Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        activity = getActivity();
        // The cast throws ClassCastException if the fragment is hosted by any other activity. The
        // null check below guards only against a detached fragment.
        mainActivity = (BackupMainActivity) getActivity();
        if (mainActivity != null) {
            // The same handler is registered for both the backup and the page role, so messages of
            // both kinds reach BackupHandler.
            mainActivity.setBackupHandler(handler);
            mainActivity.setPageHandler(handler);
        }
        uploadColor = context.getResources().getColor(R.color.backup_content_text_color_uploading);
        // Used for the text of the row being downloaded; uploads use uploadColor instead.
        errorColor = Color.RED;
        normalTextColor = context.getResources().getColor(R.color.backup_content_text_color_normal);
        // Most views are looked up on the whole activity, not only the fragment's own view;
        // detailClickArea is the exception and comes from getView().
        contactsArrow = (ImageView) activity.findViewById(R.id.backup_contact_operation_arrow);
        smsArrow = (ImageView) activity.findViewById(R.id.backup_sms_operation_arrow);
        callArrow = (ImageView) activity.findViewById(R.id.backup_call_operation_arrow);
        contactsLocalCount = (TextView) activity.findViewById(R.id.backup_contacts_local_count);
        smsLocalCount = (TextView) activity.findViewById(R.id.backup_sms_local_count);
        callLocalCount = (TextView) activity.findViewById(R.id.backup_call_local_count);
        contactsServerCount = (TextView) activity.findViewById(R.id.backup_contacts_server_count);
        smsServerCount = (TextView) activity.findViewById(R.id.backup_sms_server_count);
        callServerCount = (TextView) activity.findViewById(R.id.backup_call_server_count);
        lastBackupTitle = (TextView) activity.findViewById(R.id.tvLastBackupTitle);
        detailClickArea = (RelativeLayout) getView().findViewById(R.id.backup_detail_click_area);
        firstBackupTips = (TextView) activity.findViewById(R.id.first_backup_tips);
        // backupManager must be set before hasBackups() and loadBackupRecord() run. onResume() also
        // depends on it.
        backupManager = BackupManager2.getInstance(context, handler);
        // With no backups yet, the first-backup tip is shown and the details link hidden.
        // refreshRecord() makes the link visible again once a server record is found.
        if (!backupManager.hasBackups()) {
            firstBackupTips.setVisibility(View.VISIBLE);
            lastBackupTitle.setText(R.string.latest_no_update_time);
            detailClickArea.setVisibility(View.INVISIBLE);
        }
        latestUpdateTime = (TextView) activity.findViewById(R.id.backup_latest_update_time);
        // Starts a LoadConfigThread and returns at once; the record is not loaded yet when the
        // rest of this method runs.
        loadBackupRecord();

        backButton = (ImageView) activity.findViewById(R.id.backup_back);
        backButton.setOnClickListener(new BackupBackClickListener(this));
        detailClickArea.setOnClickListener(new GotoPageClickListener(this));
        uploadButtonText = (TextView) activity.findViewById(R.id.backup_datas_upload_button_txt);
        downloadButtonText = (TextView) activity.findViewById(R.id.backup_datas_download_button_txt);
        uploadButton = (RelativeLayout) activity
                .findViewById(R.id.backup_datas_button_left);
        downloadButton = (RelativeLayout) activity
                .findViewById(R.id.backup_datas_button_right);
        // One listener instance serves both the upload and the download button.
        ButtonClickListener l = new ButtonClickListener(this);
        uploadButton.setOnClickListener(l);
        downloadButton.setOnClickListener(l);

        // Built only after the three local count views above are bound, since it receives them
        // directly.
        countViews = new TextViewGroup(this, contactsLocalCount,
                smsLocalCount, callLocalCount);

        contactsCheckbox = (ImageView) activity.findViewById(R.id.backup_contacts_checkbox);
        smsCheckbox = (ImageView) activity.findViewById(R.id.backup_sms_checkbox);
        callCheckbox = (ImageView) activity.findViewById(R.id.backup_call_checkbox);

        // One listener for all three rows; toggleSelection() tells them apart by these click-area
        // ids.
        TabClickListener clistener = new TabClickListener(this);
        contactsClickArea = (RelativeLayout) activity.findViewById(R.id.backup_contacts_click_area);
        smsClickArea = (RelativeLayout) activity.findViewById(R.id.backup_sms_click_area);
        callClickArea = (RelativeLayout) activity.findViewById(R.id.backup_call_click_area);
        contactsClickArea.setOnClickListener(clistener);
        smsClickArea.setOnClickListener(clistener);
        callClickArea.setOnClickListener(clistener);
        buttonsLayout = (RelativeLayout) activity
                .findViewById(R.id.bakcup_datas_buttons);
        operationingLayout = (RelativeLayout) activity
                .findViewById(R.id.backup_datas_operationing_notice_rl);
        cancelArea = (LinearLayout) activity.findViewById(R.id.backup_operation_cancel_area);
        operationNoticeText = (TextView) activity.findViewById(R.id.backup_datas_operation_uploading);
        // The notice shows a loading hint until startOperation() or showOperationState() replaces
        // it with the per-type text.
        operationNoticeText.setText(R.string.loading_hint);
        cancelArea.setOnClickListener(new CancelAreaClickListener(this));
    }

    /**
     * Set when a backup is requested while the fragment is not resumed; onResume() replays the
     * request once.
     */
    private boolean pendingStart = false;
    boolean         resumed = false;

    /**
     * Queues the request while the fragment is not resumed, and onResume() replays it later. Once
     * resumed, it refuses with a toast when nothing is checked or when the checked types hold no
     * local data.
     */
    public void startOrQueueBackup() {
        if (resumed) {
            // Cleared before the checks so a replayed request runs at most once, whether it starts
            // a backup or only shows a toast.
            pendingStart = false;
            if (!contactsChecked && !smsChecked && !callChecked) {
                Toast.makeText(context, R.string.toast_backup_button_tips, Toast.LENGTH_SHORT).show();
            } else if (!hasLocalData()) {
                Toast.makeText(context, R.string.toast_backup_no_data_tips, Toast.LENGTH_SHORT).show();
            } else {
                startBackup();
            }
        } else {
            pendingStart = true;
        }
    }

    /**
     * nextFreeSlot() returning a negative value means no slot is free, and the user is warned that
     * a backup will be overwritten. Otherwise the type mask uses 1 for contacts, 2 for SMS and 4
     * for call log and includes only checked types that have local data. Example: contacts checked
     * with 40 items, SMS unchecked, call log checked with 0 items gives types = 1. The backup then
     * runs with an empty file name and no password prompt.
     */
    final void startBackup() {
        int slot = backupManager.nextFreeSlot();
        if (slot < 0) {
            showSlotRecoverWarning();
        } else {
            int types = 0;
            if (contactsChecked && contactsLocalTotal > 0) {
                types |= 1;
            }
            if (smsChecked && smsLocalTotal > 0) {
                types |= 2;
            }
            if (callChecked && callLocalTotal > 0) {
                types |= 4;
            }
            runBackup(types, slot, "", false);
        }
    }

    /**
     * Sums the server counts of the checked types and reports whether the sum is non-zero.
     * Example: SMS checked with 0 on the server and call log checked with 5 gives 5, so the result
     * is true.
     */
    final boolean hasLocalChecked() {
        int total = 0;
        if (contactsChecked) {
            total += contactsServerTotal;
        }
        if (smsChecked) {
            total += smsServerTotal;
        }
        if (callChecked) {
            total += callServerTotal;
        }
        return total != 0;
    }

    /**
     * Same sum over the local counts; startOrQueueBackup() uses it to refuse a backup whose
     * checked types are all empty on the device. Example: only contacts checked with
     * contactsLocalTotal 0 gives false.
     */
    final boolean hasLocalData() {
        int total = 0;
        if (contactsChecked) {
            total += contactsLocalTotal;
        }
        if (smsChecked) {
            total += smsLocalTotal;
        }
        if (callChecked) {
            total += callLocalTotal;
        }
        return total != 0;
    }

    /**
     * True while an upload or download is running for any type, not when checkboxes are ticked.
     */
    final boolean hasSelection() {
        return operating[0] || operating[1] || operating[2];
    }

    /**
     * Takes the checked flags from the last finished operation when its marker is set, and
     * otherwise from the ds- keys; any missing key reads as false.
     */
    final void restoreCheckedState() {
        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        boolean finish = mPrefs.getBoolean("last_finish_option_state", false);
        if (finish) {
            contactsChecked = mPrefs.getBoolean("last_finish_contacts_state", false);
            smsChecked = mPrefs.getBoolean("last_finish_mms_state", false);
            callChecked = mPrefs.getBoolean("last_finish_calllog_state", false);
        } else {
            contactsChecked = mPrefs.getBoolean("ds-contacts", false);
            smsChecked = mPrefs.getBoolean("ds-sms", false);
            callChecked = mPrefs.getBoolean("ds-call", false);
        }

        // Index 2 is SMS and index 1 is call log, so the calls follow the operating[] order, not
        // the on-screen order.
        setCheckboxState(0, contactsChecked);
        setCheckboxState(2, smsChecked);
        setCheckboxState(1, callChecked);
        refreshCheckboxes();
    }

    /**
     * Maps 0, 1 and 2 to the contacts, call log and SMS checkbox and row. A checked row gets the
     * checked image and the selected background color; an unchecked row gets the normal image and
     * no background. Both views are null-checked because they may be missing from the layout.
     */
    private void setCheckboxState(int index, boolean checked) {
        ImageView cb = null;
        int areaId = 0;
        switch (index) {
        case 0:
            cb = contactsCheckbox;
            areaId = R.id.backup_contact_operation_row;
            break;
        case 1:
            cb = callCheckbox;
            areaId = R.id.backup_call_operation_row;
            break;
        case 2:
            cb = smsCheckbox;
            areaId = R.id.backup_sms_operation_row;
            break;
        }
        final RelativeLayout area = (RelativeLayout) activity
                .findViewById(areaId);

        if (checked) {
            if (cb != null) {
                cb.setImageResource(R.drawable.backup_datas_checkbox_checked);
            }
            if (area != null) {
                area.setBackgroundColor(context.getResources().getColor(
                        R.color.backup_operation_area_selected));
            }
        } else {
            if (cb != null) {
                cb.setImageResource(R.drawable.backup_datas_checkbox_normal);
            }
            if (area != null) {
                area.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Repaints the three checkboxes from the checked flags and then hides all three divider lines.
     * Callers run refreshCheckboxes() afterwards to show the lines that belong to selected rows.
     */
    private void resetOperationViews() {
        setCheckboxState(0, contactsChecked);
        setCheckboxState(2, smsChecked);
        setCheckboxState(1, callChecked);

        int[] lineIds = new int[] { R.id.backup_content_operation_area_divide_line_1,
                R.id.backup_content_operation_area_divide_line_2, R.id.backup_content_operation_area_divide_line_3 };
        if (activity != null) {
            for (int i = 0; i < lineIds.length; i++) {
                ImageView iv = (ImageView) activity.findViewById(lineIds[i]);
                if (iv != null) {
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * A row counts as selected when it is checked or its type is running, so the running row keeps
     * its dividers even when unchecked. Only the divider lines are updated here.
     */
    private void refreshCheckboxes() {
        boolean contactsSel = contactsChecked || operating[0];
        boolean smsSel = smsChecked || operating[2];
        boolean callSel = callChecked || operating[1];
        updateDividers(contactsSel, smsSel, callSel);
    }

    private void updateDividers(boolean contactsChecked, boolean smsChecked, boolean callChecked) {
        HashSet<Integer>    checked = new HashSet<Integer>();
        if (contactsChecked) {
            checked.add(0);
            checked.add(1);
        }
        if (smsChecked) {
            checked.add(1);
            checked.add(2);
        }
        if (callChecked) {
            checked.add(2);
        }
        int[] lineIds = new int[] { R.id.backup_content_operation_area_divide_line_1,
                R.id.backup_content_operation_area_divide_line_2, R.id.backup_content_operation_area_divide_line_3 };
        if (activity != null) {
            for (int i = 0; i < lineIds.length; i++) {
                ImageView iv = (ImageView) activity.findViewById(lineIds[i]);
                if (iv != null) {
                    if (checked.contains(i)) {
                        iv.setVisibility(View.VISIBLE);
                    } else {
                        iv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Removes the background from all three rows regardless of the checked flags. Does nothing
     * before an activity is attached.
     */
    private void clearRowBackgrounds() {
        if (activity != null) {
            RelativeLayout area = (RelativeLayout) activity.findViewById(R.id.backup_contact_operation_row);
            if (area != null) {
                area.setBackgroundDrawable(null);
            }
            area = (RelativeLayout) activity.findViewById(R.id.backup_sms_operation_row);
            if (area != null) {
                area.setBackgroundDrawable(null);
            }
            area = (RelativeLayout) activity.findViewById(R.id.backup_call_operation_row);
            if (area != null) {
                area.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Takes the column count from the first row, so every row of operationViewIds must have the
     * same length.
     */
    private void resetCountColors() {
        if (activity != null) {
            int nrows = operationViewIds.length;
            int ncols = operationViewIds[0].length;
            TextView tv;
            for (int i = 0; i < nrows; i++) {
                for (int j = 0; j < ncols; j++) {
                    tv = (TextView) activity.findViewById(operationViewIds[i][j]);
                    if (tv != null) {
                        tv.setTextColor(normalTextColor);
                    }
                }
            }
        }
    }

    /**
     * row must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException when the array
     * is indexed.
     */
    private void setRowTextColor(int row, int color) {
        if (activity != null) {
            int ncols = operationViewIds[0].length;
            TextView tv;
            for (int j = 0; j < ncols; j++) {
                tv = (TextView) activity.findViewById(operationViewIds[row][j]);
                if (tv != null) {
                    tv.setTextColor(color);
                }
            }
        }
    }

    /**
     * Hidden while an operation runs so the user cannot change the selection from the row icons.
     */
    private void hideCheckboxes() {
        contactsCheckbox.setVisibility(View.INVISIBLE);
        smsCheckbox.setVisibility(View.INVISIBLE);
        callCheckbox.setVisibility(View.INVISIBLE);
    }

    /**
     * Also puts the loading hint back into the notice text, so a later operation starts from that
     * text.
     */
    private void showCheckboxes() {
        contactsCheckbox.setVisibility(View.VISIBLE);
        smsCheckbox.setVisibility(View.VISIBLE);
        callCheckbox.setVisibility(View.VISIBLE);
        operationNoticeText
                .setText(
                        R.string.loading_hint);
    }

    /**
     * Each click area flips its own flag, and the checkbox and dividers are repainted from the new
     * value. Example: tapping the SMS area with smsChecked false sets it true and paints index 2
     * as checked.
     */
    private void toggleSelection(int viewId) {
        int index = 0;
        boolean checked = false;
        switch (viewId) {
        case R.id.backup_contacts_click_area:
            contactsChecked = !contactsChecked;
            checked = contactsChecked;
            index = 0;
            break;
        case R.id.backup_call_click_area:
            callChecked = !callChecked;
            checked = callChecked;
            index = 1;
            break;
        case R.id.backup_sms_click_area:
            smsChecked = !smsChecked;
            checked = smsChecked;
            index = 2;
            break;
        default:
            index = 0;
            break;
        }
        setCheckboxState(index, checked);
        refreshCheckboxes();
    }

    /**
     * Each call starts a new thread; nothing waits for it, and results arrive later.
     */
    public void loadBackupRecord() {
        (new LoadConfigThread(this)).start();
    }

    /**
     * Created when the fragment is constructed, so it already exists when onActivityCreated() hands it to
     * BackupMainActivity and BackupManager2.
     */
    Handler handler = new BackupHandler(this);

    /**
     * Shows the three local totals as plain integers.
     */
    public void updateCountViews() {
        contactsLocalCount.setText(String.valueOf(contactsLocalTotal));
        smsLocalCount.setText(String.valueOf(smsLocalTotal));
        callLocalCount.setText(String.valueOf(callLocalTotal));
    }

    /**
     * The latest server backup found by refreshRecord(); stays null until one is found, and
     * showRestoreDialog() refuses with a toast while it is null.
     */
    SyncDeviceInfo latestRecord;

    /**
     * The slot a full backup list overwrites: the oldest record's.
     */
    int latestBakId;

    /**
     * Negative counts from the record are shown and stored as 0. Example: callLogCount -1 shows 0
     * and makes callServerTotal 0. When no record comes back, only the three server totals are
     * zeroed; latestRecord and the count views keep their earlier values.
     */
    public void refreshRecord(boolean online) {
        SyncDeviceInfo config = backupManager.getLatestBackup(handler, online);
        if (config != null) {
            latestRecord = config;
            int total = config.contactCount;
            if (total < 0) total = 0;
            contactsServerTotal = total;
            contactsServerCount.setText(String.valueOf(total));
            total = config.smsCount;
            if (total < 0) total = 0;
            smsServerTotal = total;
            smsServerCount.setText(String.valueOf(total));
            total = config.callLogCount;
            if (total < 0) total = 0;
            callServerTotal = total;
            callServerCount.setText(String.valueOf(total));
            // The date is formatted with the default locale and time zone, for example 2020/03/05
            // 14:07.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            latestUpdateTime.setText(sdf.format(config.createAt));
            lastBackupTitle.setText(R.string.latest_update_time);
            detailClickArea.setVisibility(View.VISIBLE);
        } else {
            contactsServerTotal = 0;
            smsServerTotal = 0;
            callServerTotal = 0;
        }
    }

    int lastOperation  = -1;

    /**
     * The order matters: rows are cleared before resetOperationViews() repaints the checked rows'
     * backgrounds, so checked rows end highlighted and the rest plain.
     */
    private void refreshOperationViews() {
        hideOperationArrows();
        clearRowBackgrounds();
        showCheckboxes();
        resetCountColors();
        resetOperationViews();
    }

    // Shows the running operation, or the idle checkbox state when none is running
    private void showOperationState() {
        if (hasSelection()) {
            // Type 101 cannot be cancelled from here, so its cancel area is hidden;
            // confirmCancelBackup() also refuses for 101.
            if (operationType == 101) {
                cancelArea.setVisibility(View.INVISIBLE);
            } else {
                cancelArea.setVisibility(View.VISIBLE);
            }
            buttonsLayout.setVisibility(View.GONE);
            operationingLayout.setVisibility(View.VISIBLE);
            hideCheckboxes();
            int which = 0;
            // Picks the highest index whose flag is set. Example: operating {true, false, true}
            // gives 2, so the SMS row is highlighted. hasSelection() has just guaranteed at least
            // one flag is set.
            for (int i = 0; i < 3; i++) {
                which = operating[i] ? i : which;
            }
            int hintId;
            int rowId;
            int arrowId;
            switch (which) {
            case 0:
                hintId = R.string.contacts_hint;
                arrowId = R.id.backup_contact_operation_arrow;
                rowId = R.id.backup_contact_operation_row;
                break;
            case 1:
                hintId = R.string.call_log_hint;
                arrowId = R.id.backup_call_operation_arrow;
                rowId = R.id.backup_call_operation_row;
                break;
            case 2:
                hintId = R.string.mms_hint;
                arrowId = R.id.backup_sms_operation_arrow;
                rowId = R.id.backup_sms_operation_row;
                break;
            default:
                hintId = 0;
                rowId = 0;
                arrowId = 0;
                break;
            }
            RelativeLayout row = (RelativeLayout) activity.findViewById(rowId);
            ImageView arrow = (ImageView) activity.findViewById(arrowId);
            if (arrow != null) {
                arrow.setVisibility(View.VISIBLE);
            }
            if (row != null) {
                // Type 100 gets the upload background and notice text; every other type gets the
                // download versions.
                if (operationType == 100) {
                    row.setBackgroundColor(context.getResources()
                            .getColor(R.color.backup_operation_area_upload));
                    String notice = context.getString(R.string.backup_datas_operationing_notice_txt,
                            context.getString(hintId));
                    operationNoticeText.setText(notice);
                } else {
                    row.setBackgroundColor(context.getResources()
                            .getColor(R.color.backup_operation_area_download));
                    String notice = context.getString(R.string.backup_datas_operationing_notice_download_txt,
                            context.getString(hintId));
                    operationNoticeText.setText(notice);
                }
            }
            // Only the running row is recolored, after the other rows were left as they were.
            setRowTextColor(which, operationType == 100 ? uploadColor : errorColor);
        } else {
            // The idle branch reloads the checked flags from preferences first, so the repaint
            // below uses the saved selection.
            restoreCheckedState();
            refreshOperationViews();
            setCheckboxState(0, contactsChecked);
            setCheckboxState(2, smsChecked);
            setCheckboxState(1, callChecked);
            buttonsLayout.setVisibility(View.VISIBLE);
            cancelArea.setVisibility(View.VISIBLE);
            operationingLayout.setVisibility(View.GONE);
            // Same message as the idle case of setOperationState(), sent to the fragment's own
            // handler.
            handler.sendEmptyMessage(13);
            refreshCheckboxes();
        }
    }

    /**
     * state 0 clears all running flags and the type, restores the idle rows and footer, and posts
     * message 13. Any other state records type and switches the footer to the running notice
     * without touching the rows; startOperation() highlights the row.
     */
    private void setOperationState(int state, int type) {
        if (state == 0) {
            operationType = 0;
            int length = operating.length;
            for (int i = 0; i < length; i++) {
                operating[i] = false;
            }
            refreshOperationViews();
            setCheckboxState(0, contactsChecked);
            setCheckboxState(2, smsChecked);
            setCheckboxState(1, callChecked);
            buttonsLayout.setVisibility(View.VISIBLE);
            cancelArea.setVisibility(View.INVISIBLE);
            operationingLayout.setVisibility(View.GONE);
            handler.sendEmptyMessage(13);
            refreshCheckboxes();
        } else {
            operationType = type;
            if (operationType == 101) {
                cancelArea.setVisibility(View.INVISIBLE);
            } else {
                cancelArea.setVisibility(View.VISIBLE);
            }
            buttonsLayout.setVisibility(View.GONE);
            operationingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A type already running is ignored, so a repeated call does not start a second
     * LoadingProgressTask. The views are reset before the task is started, and the row for which
     * is highlighted afterwards.
     */
    private void startOperation(int which, int type) {
        if (!operating[which]) {
            operating[which] = true;
            hideOperationArrows();
            hideCheckboxes();
            clearRowBackgrounds();
            resetCountColors();
            resetOperationViews();
            // Runs after operating[which] is set, so the running row's dividers are shown even if
            // the row is unchecked.
            refreshCheckboxes();
            new LoadingProgressTask(this, which, type).execute(new Void[0]);
            int hintId;
            int rowId;
            int arrowId;
            switch (which) {
            case 0:
                hintId = R.string.contacts_hint;
                arrowId = R.id.backup_contact_operation_arrow;
                rowId = R.id.backup_contact_operation_row;
                break;
            case 1:
                hintId = R.string.call_log_hint;
                arrowId = R.id.backup_call_operation_arrow;
                rowId = R.id.backup_call_operation_row;
                break;
            case 2:
                hintId = R.string.mms_hint;
                arrowId = R.id.backup_sms_operation_arrow;
                rowId = R.id.backup_sms_operation_row;
                break;
            default:
                hintId = 0;
                rowId = 0;
                arrowId = 0;
                break;
            }
            RelativeLayout row = (RelativeLayout) activity.findViewById(rowId);
            ImageView arrow = (ImageView) activity.findViewById(arrowId);
            if (arrow != null) {
                arrow.setVisibility(View.VISIBLE);
            }
            if (row != null) {
                if (type == 100) {
                    row.setBackgroundColor(context.getResources()
                            .getColor(R.color.backup_operation_area_upload));
                    String notice = context.getString(R.string.backup_datas_operationing_notice_txt,
                            context.getString(hintId));
                    operationNoticeText.setText(notice);
                } else {
                    row.setBackgroundColor(context.getResources()
                            .getColor(R.color.backup_operation_area_download));
                    String notice = context.getString(R.string.backup_datas_operationing_notice_download_txt,
                            context.getString(hintId));
                    operationNoticeText.setText(notice);
                }
            }
            setRowTextColor(which, type == 100 ? uploadColor : errorColor);
        }
    }

    /**
     * Null checks allow a call before onActivityCreated() has bound the arrows.
     */
    private void hideOperationArrows() {
        if (contactsArrow != null) {
            contactsArrow.setVisibility(View.INVISIBLE);
        }
        if (smsArrow != null) {
            smsArrow.setVisibility(View.INVISIBLE);
        }
        if (callArrow != null) {
            callArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The second parameter is not read. All three arrows are hidden, not only the one for which.
     */
    final void finishOperation(int which, int ignored) {
        operating[which] = false;
        hideOperationArrows();
    }

    /**
     * Frames 1 to 3 are the upload arrow images and 4 to 6 the download ones. Any other frame, or
     * which outside 0 to 2, leaves an id at 0 and nothing changes. Example: which 2 with frame 5
     * shows the second download frame on the SMS arrow.
     */
    final void setOperationArrow(int which, int frame) {
        int arrowId = 0;
        switch (which) {
        case 0:
            arrowId = R.id.backup_contact_operation_arrow;
            break;
        case 1:
            arrowId = R.id.backup_call_operation_arrow;
            break;
        case 2:
            arrowId = R.id.backup_sms_operation_arrow;
            break;
        }
        int resId = 0;
        switch (frame) {
        case 1:
            resId = R.drawable.backup_content_operation_upload_arrow_1;
            break;
        case 2:
            resId = R.drawable.backup_content_operation_upload_arrow_2;
            break;
        case 3:
            resId = R.drawable.backup_content_operation_upload_arrow_3;
            break;
        case 4:
            resId = R.drawable.backup_content_operation_download_arrow_1;
            break;
        case 5:
            resId = R.drawable.backup_content_operation_download_arrow_2;
            break;
        case 6:
            resId = R.drawable.backup_content_operation_download_arrow_3;
            break;
        }
        if ((arrowId != 0) && (resId != 0)) {
            ImageView iv = null;
            if (activity != null) {
                iv = (ImageView) activity.findViewById(arrowId);
            }
            if (iv != null) {
                iv.setBackgroundResource(resId);
                iv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Start and end wall-clock times in milliseconds and traffic byte counts from SyncHelper; the
     * success dialog shows their differences.
     */
    private long    backupStartTime = 0;
    private long    backupEndTime = 0;
    private long    backupStartFlow = 0;
    private long    backupEndFlow = 0;

    /**
     * The start time and traffic are taken before the thread starts, so the reported figures cover
     * the whole backup thread.
     */
    private void runBackup(int datatypes, int slot, String filename, boolean inputPassword) {
        backupStartTime = System.currentTimeMillis();
        backupStartFlow = SyncHelper.trafficBytes();
        Thread thread = new BackupThread(this, datatypes, slot, filename, inputPassword);
        thread.start();
    }

    /**
     * Returns without a dialog when the confirm dialog is already showing or the operation is type
     * 101. The manager is paused before the dialog appears, so the backup waits while the user
     * decides; yes cancels through CancelBackupListener, and the other two listeners handle no and
     * dismissal.
     */
    final void confirmCancelBackup() {
        if ((backupDialog != null) && backupDialog.isShowing()) {
            return;
        }
        if (operationType == 101) {
            return;
        }
        backupManager.pause();
        SyncAlertDialogBuilder b = new SyncAlertDialogBuilder(activity);
        b.setTitle(R.string.backup_dlg_title_confirm);
        b.setMessage(R.string.backup_dlg_content_confirm_cancel_backup);
        b.setPositiveButton(R.string.backup_dlg_yes, new CancelBackupListener(this));
        b.setNegativeButton(R.string.backup_dlg_no, new ResumeBackupClickListener(this));
        b.setOnCancelListener(new ResumeBackupCancelListener(this));
        backupDialog = b.create();
        backupDialog.show();
    }

    SyncAlertDialog   backupDialog, pendingDialog,
                        cancelDialog;
    SyncAlertDialog   networkDialog, progressDialog, syncDialog;
    /**
     * Null until showRestoreDialog() builds the restore dialog; showBackupSuccessDialog() reads
     * them when online is false, so the restore dialog must have been built first.
     */
    CheckBox         contactsRestoreCheckbox = null, smsRestoreCheckbox = null, callRestoreCheckbox = null;
    AlertDialog  restoreDialog;

    /**
     * Only one network dialog shows at a time. With showButtons the user can open wireless
     * settings or decline; without it a single yes button is set with no listener.
     */
    public void showNetworkDialog(int messageId, boolean showButtons) {
        if (networkDialog != null && networkDialog.isShowing()) {
            return;
        }
        SyncAlertDialogBuilder b = new SyncAlertDialogBuilder(activity);
        b.setErrorTitle(R.string.dlg_no_net_title);
        b.setMessage(messageId);
        if (showButtons) {
            b.setPositiveButton(R.string.dlg_button_check_network, new OpenWirelessSettingsListener(this));
            b.setNegativeButton(R.string.dlg_no, new NoOpClickListener(this));
        } else {
            b.setPositiveButton(R.string.dlg_yes, null);
        }
        networkDialog = b.create();
        networkDialog.show();
    }

    /**
     * Both confirm dialogs are dismissed before the progress dialog appears, and the stop request
     * is sent only after the progress dialog is showing.
     */
    final void showCancelingDialog() {
        if (backupDialog != null) {
            backupDialog.dismiss();
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
        SyncAlertDialogBuilder b = new SyncAlertDialogBuilder(activity);
        b.setProgressMessage(R.string.backup_dlg_cancelling_backup);
        cancelDialog = b.create();
        cancelDialog.setCancelable(true);
        cancelDialog.show();
        backupManager.requestStop();
    }

    SyncAlertDialog       recoverWarningDialog;

    /**
     * A warning still on screen is dismissed and replaced. The second message line is underlined
     * and colored through Html.fromHtml, and tapping the message opens the details page. The
     * positive button cancels, and the negative button carries on with the backup.
     */
    private void showSlotRecoverWarning() {
        if (recoverWarningDialog != null && recoverWarningDialog.isShowing()) {
            recoverWarningDialog.dismiss();
        }
        SyncAlertDialogBuilder b = new SyncAlertDialogBuilder(activity);
        b.setTitle(getString(R.string.backup_slot_recover_warning_title));
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View msg_detail = inflater.inflate(R.layout.dlg_textview, null);
        TextView messageDetail = (TextView) msg_detail.findViewById(R.id.tv_message);
        String msg_1 = activity.getResources().getString(R.string.backup_slot_recover_warning_content_1);
        String msg_3 = "<u><font color = \"#50a755\">"
                + activity.getResources().getString(R.string.backup_slot_recover_warning_content_2)
                + "</font></u>";
        messageDetail.setText(Html.fromHtml(msg_1 + "<br>" + msg_3));
        messageDetail.setOnClickListener(new GotoPageClickListener(this));
        b.setView(msg_detail);
        b.setPositiveButton(R.string.backup_dialog_button_cancel, new IgnoreClickListener(this));
        b.setNegativeButton(R.string.backup_dialog_button_goon_backup, new StartBackupListener(this));
        recoverWarningDialog = b.create();
        recoverWarningDialog.show();
    }

    /**
     * With finished true the marker and the current flags are stored; with false all four keys are
     * set to false, so restoreCheckedState() falls back to the ds- keys. commit() writes
     * synchronously.
     */
    final void saveCheckedState(boolean finished) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                getActivity()).edit();
        if (finished) {
            editor.putBoolean(
                    "last_finish_option_state",
                    true);
            editor.putBoolean(
                    "last_finish_contacts_state",
                    contactsChecked);
            editor.putBoolean(
                    "last_finish_mms_state",
                    smsChecked);
            editor.putBoolean(
                    "last_finish_calllog_state",
                    callChecked);
        } else {
            editor.putBoolean(
                    "last_finish_option_state",
                    false);
            editor.putBoolean(
                    "last_finish_contacts_state",
                    false);
            editor.putBoolean(
                    "last_finish_mms_state",
                    false);
            editor.putBoolean(
                    "last_finish_calllog_state",
                    false);
        }

        editor.commit();
    }

    /**
     * Hides the rows of the unchecked types and the dividers next to them. Only the six mixed
     * cases are handled; all checked or all unchecked leaves the layout unchanged. Example: only
     * SMS checked hides the contacts and call rows and both dividers.
     */
    private void updateSections(boolean contactsChecked, boolean smsChecked,
            boolean callLogChecked, RelativeLayout contactsLayout,
            RelativeLayout smsLayout, RelativeLayout callLogLayout,
            View line1, View line2) {
        if ((contactsChecked == false) && (smsChecked == true)
                && (callLogChecked == true)) {
            contactsLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else if ((contactsChecked == true) && (smsChecked == false)
                && (callLogChecked == true)) {
            smsLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else if ((contactsChecked == true) && (smsChecked == true)
                && (callLogChecked == false)) {
            callLogLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else if ((contactsChecked == false) && (smsChecked == false)
                && (callLogChecked == true)) {
            contactsLayout.setVisibility(View.GONE);
            smsLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else if ((contactsChecked == false) && (smsChecked == true)
                && (callLogChecked == false)) {
            contactsLayout.setVisibility(View.GONE);
            callLogLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else if ((contactsChecked == true) && (smsChecked == false)
                && (callLogChecked == false)) {
            smsLayout.setVisibility(View.GONE);
            callLogLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the end time and traffic first so the durations use the moment the dialog opens.
     * online true builds the backup summary from the checked types with local data; false builds
     * the restore summary from the restore dialog's checkboxes and the restore totals.
     */
    private void showBackupSuccessDialog(int resId, boolean online) {
        backupEndTime = System.currentTimeMillis();
        backupEndFlow = SyncHelper.trafficBytes();
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dlg_backup_success_message,
                null);

        RelativeLayout contactsLayout = (RelativeLayout) view.findViewById(R.id.rlt_contacts);
        RelativeLayout smsLayout = (RelativeLayout) view.findViewById(R.id.rlt_mms);
        RelativeLayout callLogLayout = (RelativeLayout) view.findViewById(R.id.rlt_calls);
        View view_divider1 = view.findViewById(R.id.view_divider1);
        View view_divider2 = view.findViewById(R.id.view_divider2);
        if (online) {
            updateSections(contactsChecked && (contactsLocalTotal > 0), smsChecked && (smsLocalTotal > 0),
                    callChecked && (callLocalTotal > 0), contactsLayout,
                    smsLayout, callLogLayout, view_divider1, view_divider2);
        } else {
            updateSections(contactsRestoreCheckbox.isChecked(), smsRestoreCheckbox.isChecked(),
                    callRestoreCheckbox.isChecked(), contactsLayout, smsLayout,
                    callLogLayout, view_divider1, view_divider2);
        }
        TextView messageDetail = (TextView) view.findViewById(R.id.tv_message_detail_title);
        TextView contactsCount = (TextView) view.findViewById(R.id.tv_contacts_count);
        TextView mmsCount = (TextView) view.findViewById(R.id.tv_mms_count);
        TextView callLogCount = (TextView) view.findViewById(R.id.tv_call_log_count);
        TextView backupTime = (TextView) view.findViewById(R.id.tv_backup_time_use_up);
        TextView backupFlow = (TextView) view.findViewById(R.id.tv_backup_flow_use_up);
        TextView messageDetailTip = (TextView) view.findViewById(R.id.tv_message_detail_tip);

        messageDetail.setText(resId);
        if (online) {
            b.setTitle(R.string.backup_dlg_title_success);
            // Repeats the row hiding done by updateSections() and fills in the counts of the rows
            // that stay.
            if (contactsChecked && (contactsLocalTotal > 0)) {
                contactsCount.setText(String.valueOf(contactsLocalTotal));
            } else {
                contactsLayout.setVisibility(View.GONE);
            }
            if (smsChecked && (smsLocalTotal > 0)) {
                mmsCount.setText(String.valueOf(smsLocalTotal));
            } else {
                smsLayout.setVisibility(View.GONE);
            }
            if (callChecked && (callLocalTotal > 0)) {
                callLogCount.setText(String.valueOf(callLocalTotal));
            } else {
                callLogLayout.setVisibility(View.GONE);
            }
        } else {
            b.setTitle(R.string.restore_dlg_title_success);
            if (contactsRestoreCheckbox.isChecked()) {
                contactsCount.setText(String.valueOf(contactsRestoreTotal));
            } else {
                contactsLayout.setVisibility(View.GONE);
            }
            if (smsRestoreCheckbox.isChecked()) {
                mmsCount.setText(String.valueOf(smsRestoreTotal));
            } else {
                smsLayout.setVisibility(View.GONE);
            }
            if (callRestoreCheckbox.isChecked()) {
                callLogCount.setText(String.valueOf(callRestoreTotal));
            } else {
                callLogLayout.setVisibility(View.GONE);
            }
        }
        // Integer division truncates: 12,345 ms shows as 12 seconds.
        backupTime.setText(activity.getResources().getString(R.string.backup_time_use_up_hint)
                + ((backupEndTime - backupStartTime)/1000)
                + activity.getResources().getString(
                        R.string.backup_time_use_up_seconds_hint));
        // Bytes are shown as whole kilobytes: 5,000 bytes shows as 4.
        backupFlow.setText(activity.getResources().getString(R.string.backup_flow_use_up_hint)
                + ((backupEndFlow - backupStartFlow)/1024)
                + activity.getResources().getString(
                        R.string.backup_flow_use_up_kb_hint));
        String msg_1 = activity.getResources().getString(R.string.backup_success_message_detail_tip_1);
        String msg_3 = "<u>"
                + activity.getResources().getString(R.string.backup_success_message_detail_tip_3)
                + "</u>";
        messageDetailTip.setText(Html.fromHtml(msg_1 + msg_3));
        messageDetailTip.setOnClickListener(new GotoPageClickListener(this));
        b.setView(view);
        b.setPositiveButton(R.string.ok, new DismissListener(this));
        final AlertDialog dlg = b.create();
        dlg.setIcon(R.drawable.dlg_icon_operation);
        dlg.show();
    }

    /**
     * Returns the dialog without showing it; yes goes to RestoreClickListener and no has no
     * listener.
     */
    public SyncAlertDialog createSyncDialog() {
        SyncAlertDialogBuilder b = new SyncAlertDialogBuilder(activity);
        SyncAlertDialog syncDialog = b.create();
        b.setTitle(R.string.dlg_title_hint);
        b.setMessage(Html.fromHtml("<font color = \"#ff0000\">"
                + getResources()
                        .getString(R.string.backup_dlg_select_data_to_restore_hint)
                + "</font>"));
        b.setPositiveButton(R.string.dlg_yes, new RestoreClickListener(this));
        b.setNegativeButton(R.string.dlg_no, null);

        return syncDialog;
    }

    /**
     * Refuses with a toast when there is no server record and does nothing when the restore dialog
     * is already on screen. Rows are offered only for types that are checked on the main screen
     * and have server data; a type that is not offered has its checkbox unchecked.
     */
    final void showRestoreDialog() {
        if (latestRecord == null) {
            Toast.makeText(context, R.string.backup_no_record, Toast.LENGTH_SHORT).show();
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (restoreDialog != null && restoreDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(R.string.backup_dlg_select_data_to_restore_title);
        View view = inflater.inflate(R.layout.dlg_restore_selcet_data, null);
        View view_divider1 = view.findViewById(R.id.view_divider1);
        View view_divider2 = view.findViewById(R.id.view_divider2);
        RelativeLayout checkbox = (RelativeLayout) view
                .findViewById(R.id.rlt_checkbox);
        RelativeLayout contactsLayout = (RelativeLayout) view.findViewById(R.id.rlt_contacts);
        RelativeLayout smsLayout = (RelativeLayout) view.findViewById(R.id.rlt_mms);
        RelativeLayout callLogLayout = (RelativeLayout) view.findViewById(R.id.rlt_calls);
        TextView date = (TextView) view.findViewById(R.id.tv_message_detail_date);
        TextView contactsCount = (TextView) view.findViewById(R.id.tv_contacts_count);
        TextView mmsCount = (TextView) view.findViewById(R.id.tv_mms_count);
        TextView callLogCount = (TextView) view.findViewById(R.id.tv_call_log_count);
        contactsRestoreCheckbox = (CheckBox) view.findViewById(R.id.checkbox_contacts);
        smsRestoreCheckbox = (CheckBox) view.findViewById(R.id.checkbox_mms);
        callRestoreCheckbox = (CheckBox) view.findViewById(R.id.checkbox_call_log);
        CheckBox confirmCheckbox = (CheckBox) view.findViewById(R.id.checkbox_confirm);
        Button okBtn = (Button) view.findViewById(R.id.btn_ok);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        // Taps on the confirm box itself are not handled by the box. The rows and the checkbox
        // area toggle their boxes through SelectionClickListener instead.
        confirmCheckbox.setClickable(false);
        FragmentCheckListener checkListener = new FragmentCheckListener(this, confirmCheckbox, okBtn);
        contactsRestoreCheckbox.setOnCheckedChangeListener(checkListener);
        smsRestoreCheckbox.setOnCheckedChangeListener(checkListener);
        callRestoreCheckbox.setOnCheckedChangeListener(checkListener);
        confirmCheckbox.setOnCheckedChangeListener(checkListener);
        SelectionClickListener rowListener = new SelectionClickListener(this, confirmCheckbox);
        checkbox.setOnClickListener(rowListener);
        contactsLayout.setOnClickListener(rowListener);
        smsLayout.setOnClickListener(rowListener);
        callLogLayout.setOnClickListener(rowListener);

        // A type is offered only when checked on the main screen and present on the server.
        // Example: contacts checked with 0 on the server disables contacts even though it is
        // checked.
        boolean contactsRestoreEnabled = contactsChecked && (contactsServerTotal > 0);
        boolean mmsRestoreEnabled = smsChecked && (smsServerTotal > 0);
        boolean callLogRestoreEnabled = callChecked && (callServerTotal > 0);
        // Same row and divider hiding as updateSections(), applied to the enabled flags; all
        // enabled or none enabled leaves every row visible.
        if ((contactsRestoreEnabled == false) && (mmsRestoreEnabled == true)
                && (callLogRestoreEnabled == true)) {
            contactsLayout.setVisibility(View.GONE);
            view_divider1.setVisibility(View.GONE);
        } else if ((contactsRestoreEnabled == true)
                && (mmsRestoreEnabled == false) && (callLogRestoreEnabled == true)) {
            smsLayout.setVisibility(View.GONE);
            view_divider2.setVisibility(View.GONE);
        } else if ((contactsRestoreEnabled == true) && (mmsRestoreEnabled == true)
                && (callLogRestoreEnabled == false)) {
            callLogLayout.setVisibility(View.GONE);
            view_divider2.setVisibility(View.GONE);
        } else if ((contactsRestoreEnabled == false)
                && (mmsRestoreEnabled == false) && (callLogRestoreEnabled == true)) {
            contactsLayout.setVisibility(View.GONE);
            smsLayout.setVisibility(View.GONE);
            view_divider1.setVisibility(View.GONE);
            view_divider2.setVisibility(View.GONE);
        } else if ((contactsRestoreEnabled == false)
                && (mmsRestoreEnabled == true) && (callLogRestoreEnabled == false)) {
            contactsLayout.setVisibility(View.GONE);
            callLogLayout.setVisibility(View.GONE);
            view_divider1.setVisibility(View.GONE);
            view_divider2.setVisibility(View.GONE);
        } else if ((contactsRestoreEnabled == true)
                && (mmsRestoreEnabled == false) && (callLogRestoreEnabled == false)) {
            smsLayout.setVisibility(View.GONE);
            callLogLayout.setVisibility(View.GONE);
            view_divider1.setVisibility(View.GONE);
            view_divider2.setVisibility(View.GONE);
        }

        // Only the date part of the backup time is shown here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        date.setText(getResources().getString(R.string.restore_select_date_1)
                + sdf.format(latestRecord.createAt)
                + getResources().getString(R.string.restore_select_date_2));
        if (contactsRestoreEnabled) {
            contactsCount.setText(String.valueOf(contactsServerTotal));
        } else {
            contactsRestoreCheckbox.setChecked(false);
        }
        if (mmsRestoreEnabled) {
            mmsCount.setText(String.valueOf(smsServerTotal));
        } else {
            smsRestoreCheckbox.setChecked(false);
        }
        if (callLogRestoreEnabled) {
            callLogCount.setText(String.valueOf(callServerTotal));
        } else {
            callRestoreCheckbox.setChecked(false);
        }

        okBtn.setOnClickListener(new ConfirmFragmentListener(this, confirmCheckbox));
        cancelBtn.setOnClickListener(new DismissFragmentListener(this));

        b.setView(view);
        restoreDialog = b.create();
        restoreDialog.setIcon(R.drawable.backup_setting_button);
        restoreDialog.show();
    }

    /**
     * Local totals are shown by updateCountViews(); the server totals are written by
     * refreshRecord(), which clamps negatives to 0.
     */
    int contactsLocalTotal = 0;
    int smsLocalTotal = 0;
    int callLocalTotal = 0;
    int contactsServerTotal = 0;
    int smsServerTotal = 0;
    int callServerTotal = 0;
    /**
     * 0 when idle, 100 for an upload; any other value is treated as a download, and 101 also
     * cannot be cancelled.
     */
    int operationType = 0;
    /**
     * One running flag per type in the order contacts, call log, SMS; hasSelection() is true while
     * any is set.
     */
    boolean operating[] = {
            false, false, false
    };

    boolean contactsChecked = false;
    boolean smsChecked = false;
    boolean callChecked = false;

    /**
     * Synchronized with startRestoreThread() on this fragment. It records the start time and
     * traffic, snapshots the server totals for checkDuplicateRestores(), posts message 10002 with
     * arg1 1 and arg2 101 to the handler, and then starts RequestThread with the type and slot.
     */
    final synchronized void startBackupTask(int type, int slot) {
        backupStartTime = System.currentTimeMillis();
        backupStartFlow = SyncHelper.trafficBytes();
        SyncHistoryCounter.getInstance().discardCount(101, 101);
        restoredContacts = contactsServerTotal;
        restoredSms = smsServerTotal;
        restoredCalls = callServerTotal;
        Message msg = new Message();
        msg.what = 10002;
        msg.arg1 = 1;
        msg.arg2 = 101;
        handler.sendMessage(msg);

        new RequestThread(this, type, slot).start();
    }

    /**
     * Snapshots of the server totals taken when a restore begins; checkDuplicateRestores()
     * compares them with what the device reports afterwards.
     */
    int restoredContacts = 0;
    int restoredSms      = 0;
    int restoredCalls    = 0;
    /**
     * Shown in the restore success dialog for each checked type.
     */
    int contactsRestoreTotal = 0;
    int smsRestoreTotal = 0;
    int callRestoreTotal = 0;

    /**
     * Creates one worker per type with the same index order as operating[] and runs BackupTask on
     * a new thread with them and datatypes.
     */
    private synchronized void startRestoreThread(int types, final int[] datatypes) {

        DataSyncer contactsSyncManager = ManagerFactory.createWorker(0, context, null);
        DataSyncer mmsSyncManager = ManagerFactory.createWorker(2, context, null);
        DataSyncer callLogSyncManager = ManagerFactory.createWorker(1, context, null);

        new Thread(new BackupTask(this, contactsSyncManager, datatypes, mmsSyncManager, callLogSyncManager)).start();
    }

    /**
     * For each type with a non-zero server total it asks the manager for the current count and
     * shows a long toast naming the type when the server count is higher. Example: 120 contacts on
     * the server and 100 reported gives a toast for contacts. Any exception ends the checks
     * silently, so types after the failing one are skipped.
     */
    final void checkDuplicateRestores() {
        try {
            restoredContacts = contactsServerTotal;
            restoredSms = smsServerTotal;
            restoredCalls = callServerTotal;
            if (restoredContacts > 0) {
                int actual = backupManager.queryStatus(0);
                if (restoredContacts > actual) {
                    String msg;
                    int delta = restoredContacts - actual;
                    String loc = context.getString(R.string.contacts_hint);
                    msg = context.getString(R.string.backup_restore_success_delete_duplicate_, loc);
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }
            if (restoredSms > 0) {
                int actual = backupManager.queryStatus(2);
                if (restoredSms > actual) {
                    String msg;
                    int delta = restoredSms - actual;
                    String loc = context.getString(R.string.mms_hint);
                    msg = context.getString(R.string.backup_restore_success_delete_duplicate_, loc);
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }
            if (restoredCalls > 0) {
                int actual = backupManager.queryStatus(1);
                if (restoredCalls > actual) {
                    String msg;
                    int delta = restoredCalls - actual;
                    String loc = context.getString(R.string.call_log_hint);
                    msg = context.getString(R.string.backup_restore_success_delete_duplicate_, loc);
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts message 106 so the handler does the refresh on its own thread.
     */
    final void notifyRefresh() {
        handler.sendEmptyMessage(106);
    }

    /**
     * Every key event saves the checked state, with the finished marker set only while an
     * operation is running. Returning false lets the key reach the view's normal handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        saveCheckedState(hasSelection());

        return false;
    }
}
