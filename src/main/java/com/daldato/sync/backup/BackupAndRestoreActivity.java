/*
 * A list fragment that shows backup records in two tabs and runs backup and restore through
 * BackupManager2 and a set of helper listeners and threads. Worker threads and BackupManager2
 * report back through the shared handler, which turns their messages into calls on this fragment's
 * dialog and progress methods. Many fields are package-private so those helpers can read and
 * change them: the record list, the per-type totals used for progress, countMap, the progress
 * dialogs and the start snapshots of time and traffic. Lifecycle callbacks start fetches on resume
 * and save, sync and cancel work on pause and stop.
 */
package com.daldato.sync.backup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.sync.Providers.contract.BackupContract;
import com.daldato.sync.model.SyncDeviceInfo;
import com.daldato.sync.server.BaseApiClient;
import com.daldato.sync.server.SyncException;
import com.daldato.sync.util.SyncAlertDialog;
import com.daldato.sync.util.SyncAlertDialogBuilder;
import com.daldato.sync.util.SyncHelper;
import com.daldato.sync.util.SyncHistoryCounter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements BackupContract with no added members. Most fields are package-private so the
 * listener, thread and handler classes built with this fragment can reach them.
 */
public class BackupAndRestoreActivity extends ListFragment implements
        BackupContract {
    /**
     * Raw list whose entries are cast to SyncDeviceInfo in startBackupFor. refreshRecordList
     * replaces it with whichever tab's backups were last loaded.
     */
    ArrayList records = new ArrayList();
    BackupManager2 backupManager;
    private ListView listView;

    private RadioGroup segmentGroup;
    /**
     * These three codes serve as type identifiers for BaseApiClient and ManagerFactory and as
     * indexes into the totals array built in sendCountMessage. Their order (contacts 0, call
     * records 1, SMS 2) differs from the bit order used by startRestore (contacts, SMS, call log).
     */
    private static final int DATA_TYPE_CONTACTS = 0;
    private static final int DATA_TYPE_CALL_RECORDS = 1;
    private static final int DATA_TYPE_SMS = 2;

    RadioButton manualBackupButton;
    SyncAlertDialog progressDialog;
    SyncAlertDialog noNetworkDialog;
    SyncAlertDialog cancellingDialog;
    SyncAlertDialog pendingDialog;
    SyncAlertDialog spareDialog;

    private ProgressTask loadTask;

    private boolean layoutLocked = false;
    boolean backupRunning = false;
    boolean restoreRunning = false;
    EditText inputText;

    private TextView noRecordsText;

    RecordAdapter adapter;

    AlertDialog selectDataDialog;

    TextView autoBackupText;
    TextView manualBackupText;

    private float density;
    private int screenWidth;

    private Animation translateAnimation;

    /**
     * Start values are recorded in startBackupFor and end values in showBackupSuccessDialog. The
     * success dialog shows their differences as seconds and kilobytes.
     */
    private long backupStartTime = 0;
    private long backupEndTime = 0;
    private long startTraffic = 0;
    private long endTraffic = 0;

    BackupMainActivity mainActivity;

    Context context;
    TextView summaryText;

    boolean resumed = true;

    /**
     * A restore (F) or backup (G) failed while the page was not resumed.
     */
    boolean flagF, flagG;
    /**
     * The list shown: 1 the manual (primary) records, 0 the monthly (secondary) ones.
     */
    int selectedTab = 2;

    String message = "";

    public static BackupAndRestoreActivity instance;

    /**
     * Creates the fragment lazily on the first call and returns that same object afterwards. There
     * is no locking, so two threads calling this at once could each create a fragment.
     */
    public static BackupAndRestoreActivity getInstance() {
        if (instance == null) {
            instance = new BackupAndRestoreActivity();
        }
        return instance;
    }

    /**
     * Keys read here are "contact_count", "sms_count" and "calllog_count", with Integer values.
     * showBackupSuccessDialog and showDuplicateToasts both read it, so it must be set before
     * either of them runs.
     */
    HashMap countMap;
    private boolean refreshing = false;

    /**
     * Needs an attached activity. Density goes to every RecordAdapter built in refreshRecordList.
     * The shared BackupManager2 is obtained with this fragment's handler, so its callbacks arrive
     * as handler messages.
     */
    private void initManagers() {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        screenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();

        records = new ArrayList();

        backupManager = BackupManager2.getInstance(getActivity(), handler);

        translateAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_translate_down);

    }

    /**
     * Because ListFragment.getListView is used later, this layout has to contain a ListView with
     * the id android.R.id.list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.backup_list_activity, container, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Order matters here. The handler is passed to the activity, then views and the manager are
     * set up, and only then is the manual tab checked. Any reaction of the segment group's
     * listener to that change therefore finds both the views and backupManager in place.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (BackupMainActivity) getActivity();
        context = getActivity();
        if (mainActivity != null) {
            mainActivity.setRestoreHandler(handler);
        }
        initViews();
        initManagers();
        manualBackupButton.setChecked(true);
    }

    /**
     * Views are looked up through the activity rather than this fragment's own view, so the ids
     * must be unique in the whole window. This works here because onActivityCreated runs after the
     * fragment's view has been attached.
     */
    private void initViews() {
        segmentGroup = (RadioGroup) getActivity().findViewById(
                R.id.segmentControl);
        segmentGroup.setOnCheckedChangeListener(new BackupModeChangeListener(
                this));
        manualBackupButton = (RadioButton) getActivity().findViewById(
                R.id.radioBtnManualBackUp);
        noRecordsText = (TextView) getActivity().findViewById(
                R.id.tv_noBackupRecords);
        autoBackupText = (TextView) getActivity().findViewById(
                R.id.tv_audoBackUp);
        manualBackupText = (TextView) getActivity().findViewById(
                R.id.tv_manualBackUp);

        listView = getListView();

    }

    /**
     * A true argument loads the secondary (monthly) backups and a false one loads the primary
     * (manual) backups. In both cases the fetch is given the handler.
     */
    void refreshRecordList(boolean isAscending) {
        if (isAscending) {
            records = backupManager.getSecondaryBackups(handler);
        } else {
            records = backupManager.getPrimaryBackups(handler);
        }
        // selectedTab is set even when the fetch returns null. In that case the list keeps its old
        // adapter while the tab value already names the new list.
        selectedTab = isAscending ? 0 : 1;
        if (records != null) {

            if (records.size() > 0) {
                noRecordsText.setVisibility(View.GONE);

            } else {
                noRecordsText.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < records.size(); i++) {
            }
            // Each refresh builds a new adapter over the new list instead of updating the old
            // adapter.
            adapter = new RecordAdapter(getActivity(), handler, density,
                    records);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server client for the info count of contacts, then SMS, then call records. If one
     * of them throws a SyncException, the remaining counts are not fetched and keep their earlier
     * values, which start at -1.
     */
    final void loadBackupCounts() {
        try {
            contactBackupCount = BaseApiClient.create(DATA_TYPE_CONTACTS,
                    getActivity()).getInfoCount();
            smsBackupCount = BaseApiClient.create(DATA_TYPE_SMS,
                    getActivity()).getInfoCount();
            callLogBackupCount = BaseApiClient.create(DATA_TYPE_CALL_RECORDS,
                    getActivity()).getInfoCount();
        } catch (SyncException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is a field initializer, so the handler exists as soon as the fragment is constructed.
     * That is before onActivityCreated hands it to the activity and before initManagers hands it
     * to BackupManager2.
     */
    Handler handler = new MessageHandler(this);

    int lastCommand = -1;
    int lastCategory = -1;

    /**
     * These totals are the denominators in updateProgress. They must be positive before a progress
     * update arrives, or that update is dropped.
     */
    int contactTotal = 0;
    int smsTotal = 0;
    int callLogTotal = 0;

    int restoreType = -1;
    int restoreCount = 0;
    int restoredCount = 0;

    /**
     * A value of -1 means the count has not been loaded yet, or that loadBackupCounts failed
     * before reaching it.
     */
    int contactBackupCount = -1;
    int smsBackupCount = -1;
    int callLogBackupCount = -1;

    TextWatcher textWatcher = new NoteLengthWatcher(this);

    @Override
    public void onResume() {
        super.onResume();

        // The handler is registered with the manager through startTask first. Then both record
        // lists are fetched, once with true and once with false.
        detachHandler();
        backupManager.startFetch(handler, true, true);
        backupManager.startFetch(handler, false, true);
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A running manager task is cancelled only when the activity itself is finishing. A plain
        // pause leaves the task running, and its messages still reach the handler while resumed is
        // false.
        if (getActivity().isFinishing()) {
            backupManager.cancelTask();
        }
        // The current backups are saved on every pause, and afterwards a sync is started if one
        // was requested.
        backupManager.saveCurrentBackups();
        resumed = false;
        SyncHelper.syncIfRequested(false, context);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * A progress load still running is cancelled whenever the fragment stops, so no load task
     * outlives the visible screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelLoadTask();
    }

    /**
     * Despite its name, this method does not detach anything: it calls the manager's startTask
     * with the fragment's handler.
     */
    final void detachHandler() {
        backupManager.startTask(handler);
    }

    /**
     * Shows a progress dialog that the user cannot cancel and that does not close itself, then
     * starts BackupExecuteThread. The dialog is shown before the thread starts, so the thread's
     * progress messages always find a dialog to update.
     */
    void startBackup(int mode, int category, String backupName) {
        SyncAlertDialogBuilder builder = new SyncAlertDialogBuilder(
                getActivity());
        builder.setTitle(R.string.backup_dlg_backuping);
        builder.setProgressMessage(R.string.backup_dlg_initializing_backup);
        builder.setNegativeButton(R.string.backup_dlg_cancel_backup,
                new CancelBackupClickListener(this));
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.setAutoDismiss(false);
        progressDialog.setOnKeyListener(new BackupProgressKeyListener(this));
        progressDialog.show();

        new BackupExecuteThread(this, mode, category, backupName).start();
    }

    /**
     * Requires progressDialog to be set, as it is after startBackup. The progress dialog is
     * swapped for a cancelling dialog before requestStop, so the user sees the cancel being
     * handled while the manager stops.
     */
    final void cancelBackup() {
        progressDialog.dismiss();

        SyncAlertDialogBuilder builder = new SyncAlertDialogBuilder(
                getActivity());
        builder.setCircleProgressMessage(R.string.backup_dlg_cancelling_backup);
        cancellingDialog = builder.create();

        cancellingDialog.setCancelable(false);
        cancellingDialog.show();
        backupManager.requestStop();
    }

    /**
     * Synchronized on the fragment, as are sendCountMessage and startRestore, so two of these
     * starts never overlap. The time and traffic snapshots taken here are the baseline that
     * showBackupSuccessDialog subtracts from.
     */
    synchronized void startBackupFor(final int commandIdentity,
            final int categoryIdentity) {

        backupStartTime = System.currentTimeMillis();
        startTraffic = SyncHelper.trafficBytes();

        resetProgressDialog();

        SyncHistoryCounter counter = SyncHistoryCounter.getInstance();
        // Clears the history counter for code 101, the same code that sendCountMessage uses as its
        // message what.
        counter.discardCount(101, 101);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Every record whose slotId matches the category sets the pending tag to its creation day,
        // formatted as year-month-day. If several records match, the last one in the list wins.
        if (this.records != null) {
            for (int i = 0; i < records.size(); i++) {
                if (((SyncDeviceInfo) records.get(i)).slotId == categoryIdentity) {
                    counter.setPendingTag(df
                            .format(((SyncDeviceInfo) records.get(i)).createAt));
                }
            }
        }
        new SlotQueryThread(this, commandIdentity, categoryIdentity).start();
    }

    /**
     * Reports the server's total counts for the three data types to the handler as message 101.
     * The command id travels in arg2 and the int[3] totals in obj.
     */
    synchronized private void sendCountMessage(final int commandIdentity) {
        resetProgressDialog();
        SyncHistoryCounter.getInstance().discardCount(101, 101);
        Message message = new Message();
        message.what = 101;
        message.arg2 = commandIdentity;

        // The totals start at -1. A SyncException stops the later lookups, leaving those entries
        // at -1, which then makes arg1 -1. arg1 stays 0 only if all three totals are zero or more.
        int[] vals = {-1, -1, -1};
        try {
            vals[DATA_TYPE_CONTACTS] = BaseApiClient.create(
                    DATA_TYPE_CONTACTS, getActivity()).getTotalCount();
            vals[DATA_TYPE_SMS] = BaseApiClient.create(DATA_TYPE_SMS,
                    getActivity()).getTotalCount();
            vals[DATA_TYPE_CALL_RECORDS] = BaseApiClient.create(
                    DATA_TYPE_CALL_RECORDS, getActivity()).getTotalCount();
        } catch (SyncException e) {
            e.printStackTrace();

        }
        message.obj = vals;
        if (vals[DATA_TYPE_CONTACTS] < 0 || vals[DATA_TYPE_SMS] < 0
                || vals[DATA_TYPE_CALL_RECORDS] < 0) {
            message.arg1 = -1;
        }

        handler.sendMessage(message);

    }

    /**
     * option is a bitmask: bit 0 selects contacts, bit 1 SMS and bit 2 call logs. For example, 5
     * (binary 101) turns on contacts and call logs, because 5 % 2 = 1, (5 >> 1) % 2 = 0 and (5 >>
     * 2) % 2 = 1.
     */
    synchronized void startRestore(final int option, final int[] counts) {

        boolean contactsFlag = option % 2 > 0;
        boolean smsFlag = (option >> 1) % 2 > 0;
        boolean callLogFlag = (option >> 2) % 2 > 0;

        // All three syncers are created whatever the flags say. The BackupRunnable gets the flags
        // together with the syncers and the counts.
        final DataSyncer contactSyncer = ManagerFactory.createWorker(
                DATA_TYPE_CONTACTS, getActivity(), null);
        final DataSyncer smsSyncer = ManagerFactory.createWorker(DATA_TYPE_SMS,
                getActivity(), null);
        final DataSyncer callLogSyncer = ManagerFactory.createWorker(
                DATA_TYPE_CALL_RECORDS, getActivity(), null);

        new Thread(new BackupRunnable(this, contactsFlag, smsFlag, callLogFlag,
                contactSyncer, counts, smsSyncer, callLogSyncer)).start();
    }

    /**
     * Requires countMap to be set. Elapsed time and traffic are measured from the snapshots taken
     * in startBackupFor.
     */
    final void showBackupSuccessDialog() {
        backupEndTime = System.currentTimeMillis();
        endTraffic = SyncHelper.trafficBytes();
        int contactCount = 0;
        int callLogCount = 0;
        int callLogRowsCount = 0;

        boolean hasContacts = false;
        boolean hasCallLogs = false;
        boolean hasSms = false;
        ContactsDataHandler dataHandler = ContactsDataHandler
                .getInstance(getActivity());

        // The keys in countMap only decide which rows appear. The numbers shown come from
        // ContactsDataHandler queries, not from the map's values.
        if (countMap.containsKey("contact_count")) {
            contactCount = dataHandler.countRawContacts();
            hasContacts = true;
        }

        if (countMap.containsKey("sms_count")) {
            callLogCount = dataHandler.countCallLogs();
            hasSms = true;
        }

        if (countMap.containsKey("calllog_count")) {
            callLogRowsCount = dataHandler.countCallLogRows();
            hasCallLogs = true;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dlg_backup_success_message, null);
        RelativeLayout contactsPane = (RelativeLayout) layout
                .findViewById(R.id.rlt_contacts);
        RelativeLayout smsPane = (RelativeLayout) layout
                .findViewById(R.id.rlt_mms);
        RelativeLayout callLogPane = (RelativeLayout) layout
                .findViewById(R.id.rlt_calls);
        View devider1 = layout.findViewById(R.id.view_divider1);
        View devider2 = layout.findViewById(R.id.view_divider2);

        // Each of the six cases hides the rows for the missing types. Hiding contacts also hides
        // divider1, and hiding SMS or call logs hides divider2. When all three types are present,
        // or none are, no case matches and every row stays visible.
        if (!hasContacts && hasSms && hasCallLogs) {
            contactsPane.setVisibility(View.GONE);
            devider1.setVisibility(View.GONE);
        } else if (hasContacts && !hasSms && hasCallLogs) {
            smsPane.setVisibility(View.GONE);
            devider2.setVisibility(View.GONE);
        } else if (hasContacts && hasSms && !hasCallLogs) {
            callLogPane.setVisibility(View.GONE);
            devider2.setVisibility(View.GONE);
        } else if (!hasContacts && !hasSms && hasCallLogs) {
            contactsPane.setVisibility(View.GONE);
            smsPane.setVisibility(View.GONE);
            devider1.setVisibility(View.GONE);
            devider2.setVisibility(View.GONE);
        } else if (!hasContacts && hasSms && !hasCallLogs) {
            contactsPane.setVisibility(View.GONE);
            callLogPane.setVisibility(View.GONE);
            devider1.setVisibility(View.GONE);
            devider2.setVisibility(View.GONE);
        } else if (hasContacts && !hasSms && !hasCallLogs) {
            smsPane.setVisibility(View.GONE);
            callLogPane.setVisibility(View.GONE);
            devider1.setVisibility(View.GONE);
            devider2.setVisibility(View.GONE);
        }
        TextView detailTitleText = (TextView) layout
                .findViewById(R.id.tv_message_detail_title);
        TextView smsCountText = (TextView) layout
                .findViewById(R.id.tv_mms_count);
        TextView contactsCountText = (TextView) layout
                .findViewById(R.id.tv_contacts_count);
        TextView callLogCountText = (TextView) layout
                .findViewById(R.id.tv_call_log_count);
        TextView usedTimeText = (TextView) layout
                .findViewById(R.id.tv_backup_time_use_up);
        TextView usedTrafficText = (TextView) layout
                .findViewById(R.id.tv_backup_flow_use_up);
        TextView tipText = (TextView) layout
                .findViewById(R.id.tv_message_detail_tip);
        detailTitleText.setText(R.string.restore_success_message_detail_title);
        builder.setTitle(R.string.restore_dlg_title_success);
        if (hasContacts) {
            contactsCountText.setText(String.valueOf(contactCount));
        }

        if (hasSms) {
            smsCountText.setText(String.valueOf(callLogCount));
        }

        if (hasCallLogs) {
            callLogCountText.setText(String.valueOf(callLogRowsCount));
        }

        // Integer division truncates to whole units. For example, 12500 ms shows as 12 seconds,
        // and a traffic difference of 3000 bytes shows as 2 KB.
        usedTimeText.setText(getResources().getString(
                R.string.backup_time_use_up_hint)
                + (backupEndTime - backupStartTime)
                / 1000
                + getResources().getString(R.string.backup_time_use_up_seconds_hint));
        usedTrafficText.setText(getResources().getString(
                R.string.backup_flow_use_up_hint)
                + (endTraffic - startTraffic)
                / 1024
                + getResources().getString(R.string.backup_flow_use_up_kb_hint));

        tipText.setText(Html
                .fromHtml(getResources().getString(
                        R.string.backup_success_message_detail_tip_1)
                        + "<u>"
                        + getResources().getString(
                                R.string.backup_success_message_detail_tip_3)
                        + "</u>"));
        tipText.setOnClickListener(new SuccessTipClickListener(this));

        builder.setView(layout);
        builder.setPositiveButton(R.string.ok, new SuccessOkClickListener(this));

        AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.dlg_icon_operation);
        alert.show();
    }

    /**
     * Does nothing when no progress dialog exists yet.
     */
    final void updateRestoreMessage() {
        if (progressDialog != null) {
            progressDialog
                    .setProgressText(getString(R.string.backup_dlg_initializing_restore_performing));
        }

    }

    final void showRestoreDialog() {
        // Builds a restore progress dialog only when none exists or the current one is hidden, so
        // repeated calls from updateProgress reuse the visible dialog. Any exception is swallowed,
        // and the caller carries on without a dialog.
        try {

            if (progressDialog == null || !progressDialog.isShowing()) {
                SyncAlertDialogBuilder builder = new SyncAlertDialogBuilder(
                        getActivity());
                builder.setTitle(R.string.backup_dlg_restoring);
                builder.setProgressMessage(R.string.backup_dlg_initializing_restore_preparing);
                progressDialog = builder.create();
                progressDialog.setCancelable(false);
                progressDialog.setAutoDismiss(false);
                progressDialog.setOnKeyListener(new RestoreProgressKeyListener(this));

                progressDialog.show();
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unlike showRestoreDialog, this always dismisses the current dialog and replaces it. The new
     * dialog uses RestoreStartKeyListener instead of RestoreProgressKeyListener.
     */
    private void resetProgressDialog() {
        SyncAlertDialogBuilder builder = new SyncAlertDialogBuilder(
                getActivity());
        builder.setTitle(R.string.backup_dlg_restoring);
        builder.setProgressMessage(R.string.backup_dlg_initializing_restore_preparing);
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.setAutoDismiss(false);
        progressDialog.setOnKeyListener(new RestoreStartKeyListener(this));
        progressDialog.show();
    }

    /**
     * Does nothing while a no-network dialog is already showing. A cancelable dialog offers a
     * check-network button and a no button. A non-cancelable one has only a yes button with no
     * listener.
     */
    public void showNoNetworkDialog(int stringID, boolean cancelable) {
        if (noNetworkDialog == null || !noNetworkDialog.isShowing()) {
            SyncAlertDialogBuilder builder = new SyncAlertDialogBuilder(
                    getActivity());
            builder.setErrorTitle(R.string.dlg_no_net_title);
            builder.setMessage(stringID);
            // The cancelable flag only chooses the buttons. The dialog's own setCancelable is left
            // unchanged here.
            if (cancelable) {
                builder.setPositiveButton(R.string.dlg_button_check_network,
                        new OpenSettingsListener(this));
                builder.setNegativeButton(R.string.dlg_no,
                        new CloseDialogListener(this));
            } else {
                builder.setPositiveButton(R.string.dlg_yes, null);
            }
            noNetworkDialog = builder.create();
            noNetworkDialog.show();
        }
    }

    /**
     * Each call replaces loadTask, so cancelLoadTask can only reach the most recently started
     * task.
     */
    void startLoadTask(int commandIdentity) {
        loadTask = new ProgressTask(this, commandIdentity);
        loadTask.execute();
    }

    /**
     * The task is cancelled with interruption allowed, and only when SyncHelper reports it as
     * running.
     */
    final void cancelLoadTask() {
        if (SyncHelper.isTaskRunning(loadTask)) {
            loadTask.cancel(true);
        }
    }

    /**
     * Picks the label and the total for the data type. An unknown type keeps an empty label and a
     * total of 0.
     */
    final void updateProgress(int categoryIdentity, int progress) {
        showRestoreDialog();
        String category = "";

        int total = 0;

        if (categoryIdentity == DATA_TYPE_CONTACTS) {
            category = getResources().getString(
                    R.string.backup_dlg_restoring_contact);
            total = contactTotal;
        } else if (categoryIdentity == DATA_TYPE_SMS) {
            category = getResources()
                    .getString(R.string.backup_dlg_restoring_sms);
            total = smsTotal;
        } else if (categoryIdentity == DATA_TYPE_CALL_RECORDS) {
            category = getResources().getString(
                    R.string.backup_dlg_restoring_calllog);
            total = callLogTotal;
        }
        try {

            // The percent is progress * 100 / total in integer arithmetic. For example, progress
            // 30 of total 120 gives 25 and the text label+"30/120". A total of 0 throws an
            // ArithmeticException, which is caught, so neither the percent nor the text changes.
            progressDialog.setProgressPercent(progress * 100 / total);
            String text = category + progress + "/" + total;

            progressDialog.setProgressText(text);
        } catch (Exception e) {

        }

    }

    /**
     * The toast text is handed to a ToastThread running on a new thread.
     */
    private final void startBackgroundThread(final String text) {
        new Thread(new ToastThread(this, text)).start();

    }

    /**
     * For each type, the restored count from countMap is compared with backupManager.queryStatus
     * for that type. A toast is shown only when the restored count is larger. For example,
     * contact_count 50 against a status of 45 shows the contacts toast.
     */
    final void showDuplicateToasts() {
        try {
            int countA = 0;
            int countB = 0;
            int countC = 0;

            // The map values are unboxed from Integer. A missing map or a value of another type
            // throws an exception, and the outer catch then ends the method silently, skipping any
            // toasts not yet shown.
            if (countMap.containsKey("contact_count")) {
                countA = (int) (Integer) countMap.get("contact_count");
            }

            if (countMap.containsKey("sms_count")) {
                countB = (int) (Integer) countMap.get("sms_count");
            }

            if (countMap.containsKey("calllog_count")) {
                countC = (int) (Integer) countMap.get("calllog_count");
            }

            int exists = 0;
            if (countA > 0) {
                exists = backupManager.queryStatus(DATA_TYPE_CONTACTS);
                if (countA > exists) {
                    int duplicate = countA - exists;
                    String toastText = context.getString(
                            R.string.backup_restore_success_delete_duplicate_,
                            context.getString(R.string.contacts_hint));
                    Toast.makeText(context, toastText, Toast.LENGTH_LONG)
                            .show();
                    // Only the contacts case also starts the background toast thread; the SMS and
                    // call log cases show a single toast.
                    startBackgroundThread(toastText);
                }
            }

            if (countB > 0) {
                exists = 0;
                exists = backupManager.queryStatus(DATA_TYPE_SMS);
                if (countB > exists) {
                    int duplicate = countB - exists;
                    String toastText = context.getString(
                            R.string.backup_restore_success_delete_duplicate_,
                            context.getString(R.string.mms_hint));
                    Toast.makeText(context, toastText, Toast.LENGTH_LONG)
                            .show();
                }
            }

            if (countC > 0) {
                exists = 0;
                exists = backupManager.queryStatus(DATA_TYPE_CALL_RECORDS);
                if (countC > exists) {
                    int duplicate = countC - exists;
                    String toastText = context.getString(
                            R.string.backup_restore_success_delete_duplicate_,
                            context.getString(R.string.call_log_hint));
                    Toast.makeText(context, toastText, Toast.LENGTH_LONG)
                            .show();
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Yes runs SelectRestoreDataListener. No has a null listener, so it only closes the dialog.
     */
    public SyncAlertDialog createSelectDataDialog() {
        SyncAlertDialogBuilder builder = new SyncAlertDialogBuilder(
                getActivity());
        builder.setTitle(R.string.dlg_title_hint);
        builder.setMessage(R.string.backup_dlg_select_data_to_restore_hint);
        builder.setPositiveButton(R.string.dlg_yes,
                new SelectRestoreDataListener(this));
        builder.setNegativeButton(R.string.dlg_no, null);
        return builder.create();
    }

    /**
     * The prompt is shown in red through an HTML font tag. Yes hands the given record to
     * RestoreItemListener.
     */
    public SyncAlertDialog createRestoreConfirmDialog(SyncDeviceInfo record) {
        SyncAlertDialogBuilder builder = new SyncAlertDialogBuilder(
                getActivity());
        builder.setTitle(R.string.dlg_title_hint);
        builder.setMessage(Html
                .fromHtml("<font color = \"#ff0000\">"
                        + getResources().getString(
                                R.string.backup_dlg_select_data_to_restore_hint)
                        + "</font>"));

        builder.setPositiveButton(R.string.dlg_yes, new RestoreItemListener(
                this, record));
        builder.setNegativeButton(R.string.dlg_no, null);
        return builder.create();

    }

    /**
     * The type and slotId are passed through to StartRestoreListener. createTime is a millisecond
     * timestamp shown as year/month/day between two strings.
     */
    void showSelectDataDialog(int contactCount, int smsCount,
            int callLogCount, int type, int slotId, long createTime) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // While a select-data dialog is already showing, the call does nothing, so repeated taps
        // cannot stack dialogs.
        if (selectDataDialog == null || !selectDataDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.backup_dlg_select_data_to_restore_title);
            View layout = inflater.inflate(R.layout.dlg_restore_selcet_data,
                    null);

            View devider1 = layout.findViewById(R.id.view_divider1);
            View devider2 = layout.findViewById(R.id.view_divider2);

            RelativeLayout checkboxBtnsPane = (RelativeLayout) layout
                    .findViewById(R.id.rlt_checkbox);
            RelativeLayout contactsPane = (RelativeLayout) layout
                    .findViewById(R.id.rlt_contacts);
            RelativeLayout smsPane = (RelativeLayout) layout
                    .findViewById(R.id.rlt_mms);
            RelativeLayout callLogPane = (RelativeLayout) layout
                    .findViewById(R.id.rlt_calls);

            TextView dateText = (TextView) layout
                    .findViewById(R.id.tv_message_detail_date);
            TextView contactsCountText = (TextView) layout
                    .findViewById(R.id.tv_contacts_count);
            TextView smsCountText = (TextView) layout
                    .findViewById(R.id.tv_mms_count);
            TextView callLogCountText = (TextView) layout
                    .findViewById(R.id.tv_call_log_count);

            CheckBox contactBackupCheckbox = (CheckBox) layout
                    .findViewById(R.id.checkbox_contacts);
            CheckBox smsBackupCheckbox = (CheckBox) layout
                    .findViewById(R.id.checkbox_mms);
            CheckBox callLogBackupCheckbox = (CheckBox) layout
                    .findViewById(R.id.checkbox_call_log);

            // The select-all box cannot be clicked directly. It changes only through the shared
            // check listener and the row click listener.
            CheckBox selectAllCheckbox = (CheckBox) layout
                    .findViewById(R.id.checkbox_confirm);
            selectAllCheckbox.setClickable(false);
            Button okBtn = (Button) layout.findViewById(R.id.btn_ok);
            Button cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);

            // One DataTypeCheckListener watches all four checkboxes and is also given the OK
            // button.
            DataTypeCheckListener checkListener = new DataTypeCheckListener(
                    this, contactBackupCheckbox, smsBackupCheckbox,
                    callLogBackupCheckbox, selectAllCheckbox, okBtn);
            contactBackupCheckbox.setOnCheckedChangeListener(checkListener);
            smsBackupCheckbox.setOnCheckedChangeListener(checkListener);
            callLogBackupCheckbox.setOnCheckedChangeListener(checkListener);
            selectAllCheckbox.setOnCheckedChangeListener(checkListener);

            RowClickListener rowListener = new RowClickListener(this,
                    contactBackupCheckbox, smsBackupCheckbox,
                    callLogBackupCheckbox, selectAllCheckbox);
            checkboxBtnsPane.setOnClickListener(rowListener);
            contactsPane.setOnClickListener(rowListener);
            smsPane.setOnClickListener(rowListener);
            callLogPane.setOnClickListener(rowListener);

            boolean hasContacts = false;
            boolean hasSms = false;
            boolean hasCall = false;

            // A type counts as present only when its count is above zero. Zero or negative counts
            // hide that row, using the same pane and divider cases as the success dialog.
            if (contactCount > 0) {
                hasContacts = true;
            }

            if (smsCount > 0) {
                hasSms = true;
            }

            if (callLogCount > 0) {
                hasCall = true;
            }

            if (!hasContacts && hasSms && hasCall) {
                contactsPane.setVisibility(View.GONE);
                devider1.setVisibility(View.GONE);
            } else if (hasContacts && !hasSms && hasCall) {
                smsPane.setVisibility(View.GONE);
                devider2.setVisibility(View.GONE);
            } else if (hasContacts && hasSms && !hasCall) {
                callLogPane.setVisibility(View.GONE);
                devider2.setVisibility(View.GONE);
            } else if (!hasContacts && !hasSms && hasCall) {
                contactsPane.setVisibility(View.GONE);
                smsPane.setVisibility(View.GONE);
                devider1.setVisibility(View.GONE);
                devider2.setVisibility(View.GONE);

            } else if (!hasContacts && hasSms && !hasCall) {
                contactsPane.setVisibility(View.GONE);
                callLogPane.setVisibility(View.GONE);
                devider1.setVisibility(View.GONE);
                devider2.setVisibility(View.GONE);
            } else if (hasContacts && !hasSms && !hasCall) {
                smsPane.setVisibility(View.GONE);
                callLogPane.setVisibility(View.GONE);
                devider1.setVisibility(View.GONE);
                devider2.setVisibility(View.GONE);
            }

            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

            dateText.setText(getResources().getString(
                    R.string.restore_select_date_1)
                    + df.format(createTime)
                    + getResources().getString(R.string.restore_select_date_2));
            // A type with no data has its checkbox unchecked, so it is not selected for restore
            // even though its row may be hidden.
            if (hasContacts)
                contactsCountText.setText(String.valueOf(contactCount));
            else
                contactBackupCheckbox.setChecked(false);
            if (hasSms)
                smsCountText.setText(String.valueOf(smsCount));
            else
                smsBackupCheckbox.setChecked(false);
            if (hasCall)
                callLogCountText.setText(String.valueOf(callLogCount));
            else
                callLogBackupCheckbox.setChecked(false);

            // The OK listener receives each checkbox paired with its count, plus the type and
            // slotId, so it can build the restore request from what is checked.
            okBtn.setOnClickListener(new StartRestoreListener(this,
                    selectAllCheckbox, contactBackupCheckbox, contactCount,
                    smsBackupCheckbox, smsCount, callLogBackupCheckbox,
                    callLogCount, type, slotId));

            cancelBtn.setOnClickListener(new DismissClickListener(this));

            builder.setView(layout);
            selectDataDialog = builder.create();
            selectDataDialog
                    .setIcon(R.drawable.backup_setting_button);
            selectDataDialog.show();

        }
    }
    
    /**
     * Opens the select-data dialog with the record's own counts, slot and creation time, always
     * using type 100.
     */
    void restoreBackup(SyncDeviceInfo record){
        showSelectDataDialog(record.contactCount, record.smsCount, record.callLogCount, 100, record.slotId, record.createAt);
    }
    
}
