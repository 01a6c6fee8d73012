/*
 * Runs the Contacts settings screen: an account panel with login state, photo and a colored backup
 * advice line, plus setting rows that open screens or dialogs. onCreate binds views and helpers,
 * then refreshStatus picks one advice state from the adviceFlags map and buildAdviceText renders
 * it through appendAdvice. onResume keeps only the low-power flag, rebuilds the status, shows a
 * newer version on the update row and starts a contacts query. onPause stores the account name so
 * the next refresh can tell whether cached backup info belongs to the same account. Upload and
 * download share a ProgressReporter with a progress dialog, and onStop cancels the pending
 * progress.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.account.activity.MainActivity;
import com.daldato.appupdate.ChannelInfo;
import com.daldato.appupdate.DeviceInfo;
import com.daldato.appupdate.UpdateInfo;
import com.daldato.appupdate.UpdateRequest;
import com.daldato.contacts.mms.ComposeMessageActivity;
import com.daldato.contacts.mms.MmsPreferenceActivity;
import com.daldato.contacts.model.PersonalCardData;
import com.daldato.contacts.model.ProgressBase;
import com.daldato.contacts.model.ProgressReporter;
import com.daldato.contacts.sync.SyncTaskManager;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.ContactPhotoImageView;
import com.daldato.sync.backup.BackupManager2;
import com.daldato.sync.model.SyncDeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Main settings activity for Contacts application.
 */
public class ContactsSettingsActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener {

    static boolean sEnabled = false;

    /**
     * Installed version code read in onCreate; shown only by the about dialog (id 2000). It stays
     * 0 if the package lookup fails.
     */
    private int versionCode;

    private com.daldato.account.AccountManager accountManager;

    private ContactsSettingsQueryHandler contactQueryHandler;

    /**
     * The stats tracker hooks are spread over the lifecycle: onStart here, onResume in onCreate,
     * onPause in onDestroy and onStop in finalize.
     */
    public ContactsSettingsActivity() {
        ActivityStatsTracker.getInstance().onStart(this);
    }

    /**
     * Runs an asynchronous query over all contacts, asking only for the _ID column; token 15 lets
     * the handler's completion callback tell this query apart from others.
     */
    private void queryContacts() {
        contactQueryHandler.startQuery(15, null,
                ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts._ID},
                null, null, null);
    }

    /**
     * Account name captured in onPause; null until the first pause, so the first refresh never
     * trusts the cached backup info and asks for a fetch instead.
     */
    String lastSessionKey = null;

    String pendingText;

    private View checkUpdateItem;

    com.daldato.appupdate.UpdateManager updateManager;

    ContactsSettingsUpdateListener updateCallback;

    Handler uiHandler;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ActivityStatsTracker.getInstance().onResume(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_activity);

        // Helpers are built before initViews and setupBackupButtons because refreshStatus, reached
        // through setupBackupButtons, already needs the account and backup objects.
        contactQueryHandler = new ContactsSettingsQueryHandler(this);

        uiHandler = new ContactsSettingsUiHandler(this, this);

        updateManager = com.daldato.appupdate.UpdateManager.getInstance(getApplicationContext());
        updateCallback = new ContactsSettingsUpdateListener(this);

        accountManager = com.daldato.account.AccountManager.getInstance(this);

        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);

            // Only versionCode is kept; the about dialog shows it.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Init battery status receiver
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Clicks start unblocked; onClick returns at once while this flag is true, and onResume
        // clears it again.
        clicksBlocked = false;

        // initViews must run first: setupBackupButtons looks up the buttons inside accountFrame,
        // which initViews assigns.
        initViews();

        setupBackupButtons();
    }

    /**
     * Binds the two advice buttons, draws the current status, and then attaches click handlers.
     * The buttons must be assigned before refreshStatus, which enables, disables and recolors
     * them.
     */
    private void setupBackupButtons() {
        this.backupAdviceLeftButton = (Button)this.accountFrame
                .findViewById(R.id.account_backup_advise_left_button);
        this.backupAdviceRightButton = (Button)this.accountFrame
                .findViewById(R.id.account_backup_advise_right_button);

        refreshStatus();

        // Setup backup button
        getApplicationContext();
        // One listener instance serves both advice buttons, so both lead to the same action.
        View.OnClickListener backupListener = new ContactsSettingsBackupClickListener(this);
        this.backupAdviceLeftButton.setOnClickListener(backupListener);
        this.backupAdviceRightButton.setOnClickListener(backupListener);

        loginButton.setOnClickListener(new ContactsSettingsSyncClickListener(this));
    }

    /**
     * Starts a backup only with a network: without one it shows the network hint and does nothing
     * else. Otherwise an AccountChooserTask runs with a listener that refreshes this screen.
     */
    void startBackupTask(Context context) {
        boolean connected = ConnectionUtils.isNetworkAvailable(context);
        if (!connected) {
            ConnectionUtils.showNetworkHint(context);
        } else {
            new AccountChooserTask(context, new ContactsSettingsRefreshListener(this)).execute();
        }
    }

    /**
     * Only changes the text colors of the two advice buttons; enabling and disabling is done
     * separately in refreshStatus.
     */
    private void setButtonsUsable(boolean usable) {
        if (usable) {
            backupAdviceLeftButton.setTextColor(getResources().getColor(
                    R.color.backup_button_usable_left));
            backupAdviceRightButton.setTextColor(getResources().getColor(
                    R.color.backup_button_usable_right));
        } else {
            backupAdviceLeftButton.setTextColor(getResources().getColor(
                    R.color.backup_button_unusable_left));
            backupAdviceRightButton.setTextColor(getResources().getColor(
                    R.color.backup_button_unusable_right));
        }
    }

    /**
     * Chooses what the account panel shows. With no stored account name the login frame is shown
     * with advice 1100. Otherwise the flags are updated and the first matching flag wins, in this
     * order: low-power (only when its value is true), server-no-record, auto-failed, error-latest,
     * mass-change, no-backup-long-time, no-contact; with none set the state is 1110. Example:
     * flags {mass-change=25, no-contact=0} give state 1107 with extra 25, since mass-change is
     * tested first.
     */
    private void refreshStatus() {
        String sessionKey = SettingsUtils.getAccountName(this);
        if (sessionKey == null) {
            this.needLoginFrame.setVisibility(View.VISIBLE);
            this.loggedInFrame.setVisibility(View.GONE);

            // lastSessionKey is not changed

            buildAdviceText(1100, 0);
        } else {
            // Flags must be updated before the checks below read adviceFlags.
            this.updateBackupFlags(sessionKey);

            this.needLoginFrame.setVisibility(View.GONE);
            this.loggedInFrame.setVisibility(View.VISIBLE);

            // Button colors follow network availability, but the buttons stay enabled either way
            // unless low power is flagged.
            if (ConnectionUtils.isNetworkAvailable(this)) {
                setButtonsUsable(true);
            } else {
                setButtonsUsable(false);
            }

            showPersonalCard(sessionKey);

            // Re-enable both buttons on every refresh, since an earlier low-power state may have
            // disabled them.
            this.backupAdviceLeftButton.setEnabled(true);
            this.backupAdviceRightButton.setEnabled(true);

            int adviceState = 1110;
            int adviceExtra = 0;
            // The containsKey check comes first because the value is unboxed; a low-power entry
            // holding false falls through to the next checks.
            if (adviceFlags.containsKey("low-power")
                    && (Boolean)adviceFlags.get("low-power")) {
                this.backupAdviceLeftButton.setEnabled(false);
                this.backupAdviceRightButton.setEnabled(false);
                setButtonsUsable(false);

                // Low power disables and greys both buttons and takes precedence over every other
                // flag.
                adviceState = 1103;
            } else if (adviceFlags.containsKey("server-no-record")) {
                adviceState = 1104;
            } else if (adviceFlags.containsKey("auto-failed")) {
                adviceState = 1105;
            } else if (adviceFlags.containsKey("error-latest")) {
                adviceState = 1106;
            } else if (adviceFlags.containsKey("mass-change")) {
                adviceState = 1107;
                // For mass-change and no-backup-long-time the flag value is an Integer shown as a
                // number inside the advice text.
                adviceExtra = (Integer)adviceFlags.get("mass-change");
            } else if (adviceFlags.containsKey("no-backup-long-time")) {
                adviceState = 1108;
                adviceExtra = (Integer)adviceFlags.get("no-backup-long-time");
            } else if (adviceFlags.containsKey("no-contact")) {
                // no contacts
                adviceState = 1109;
            }

            buildAdviceText(adviceState, adviceExtra);
        }
    }

    /**
     * Advice flags keyed by name; values are a Boolean for low-power and Integers for mass-change
     * and no-backup-long-time, and the other keys only matter by presence. onResume clears it on
     * each resume except for low-power.
     */
    HashMap adviceFlags = new HashMap();

    BackupManager2 backupManager = null;

    /**
     * Allows at most one backup-info fetch per resume: cleared when a fetch starts, set again in
     * onResume.
     */
    private boolean backupRequested = true;

    /**
     * Adds the no-backup-long-time and no-contact flags for the given account. Cached backup info
     * is only used when it exists and the account matches the one saved at the last pause;
     * otherwise a fetch is started, with results delivered to backupHandler.
     */
    private void updateBackupFlags(String sessionKey) {
        backupManager = BackupManager2.getInstance(this, null);

        SyncDeviceInfo info = backupManager.getLatestBackupInfo();
        if (info != null && lastSessionKey != null && sessionKey.equals(lastSessionKey)) {
            long backupTime = info.createAt;

            long curTime = System.currentTimeMillis();
            // Whole days since the latest backup, truncated. Example: a backup 12.7 days old gives
            // 12, which passes the 10-day test; 9.9 days gives 9 and no flag.
            int days = (int)((curTime - backupTime) / AlarmManager.INTERVAL_DAY);
            if (days >= 10) {
                adviceFlags.put("no-backup-long-time", Integer.valueOf(days));
            }
        } else {
            if (backupRequested) {
                backupRequested = false;

                // Guarded by backupRequested so repeated refreshes within one resume do not start
                // more fetches.
                backupManager.startFetch(backupHandler, true, true);
            }
        }

        // Get contact count
        int contactCount = backupManager.queryStatus(0);
        // A count of exactly 0 from queryStatus(0) flags the no-contact state; the value stored is
        // irrelevant, only the key is tested.
        if (contactCount == 0) {
            adviceFlags.put("no-contact", 0);
        }
    }

    /**
     * Shows the advice text and icon for the given backup status.
     * 
     * @param status The advice status
     */
    private String buildAdviceText(int status, int extra) {
        // Starts empty so each appendAdvice call adds one piece after the previous ones.
        CharSequence advice = "";

        // Default icon, kept for any status not listed in the switch; advice text then stays
        // empty.
        int iconId = R.drawable.contacts_state_save_icon;

        // Status codes 1100-1110 are the advice states chosen in refreshStatus()
        switch (status) {
            // 1110 is the plain state with no flags set; it uses a single uncolored string instead
            // of appendAdvice.
            case 1110:
                advice = getResources().getString(R.string.contacts_state_save);

                iconId = R.drawable.contacts_state_save_icon;
                break;
            case 1106:
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_error_latest_1, null);
                // The color argument is an ARGB int passed to ForegroundColorSpan; -1 in the calls
                // above and below means no span is added.
                advice = appendAdvice(advice, false, (255 << 24 | 0xff << 16), R.string.backup_advise_error_latest_2, null);

                iconId = R.drawable.account_backup_advise_icon_danger;
                break;
            case 1103:
                advice = appendAdvice(advice, false, (255 << 24 | 0xff << 16), R.string.backup_advise_power_low_1, null);
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_power_low_2, null);

                iconId = R.drawable.account_backup_advise_icon_danger;
                break;
            case 1108:
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_long_time_2, null);
                // strId -1 makes appendAdvice use the raw string, here the day count from the
                // flag. Example: extra 14 inserts the colored text "14" between the two resource
                // strings.
                advice = appendAdvice(advice, false, (255 << 24 | 0xff << 16), -1, String.valueOf(extra));
                advice = appendAdvice(advice, false, (255 << 24 | 0xff << 16), R.string.backup_advise_long_time_3, null);
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_long_time_4, null);

                iconId = R.drawable.account_backup_advise_icon_danger;
                break;
            case 1109:
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_no_contact_1, null);
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_no_contact_2, null);

                iconId = R.drawable.account_backup_advise_icon_danger;
                break;
            case 1101:
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_no_contact_1, null);
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_no_contact_3_nologin, null);

                iconId = R.drawable.contacts_state_save_icon;
                break;
            case 1104:
                advice = appendAdvice(advice, false, (255 << 24 | 0xff << 16), R.string.backup_advise_no_back_1, null);

                iconId = R.drawable.account_backup_advise_icon_danger;
                break;
            case 1100:
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_not_login_1, null);
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_not_login_2, null);

                iconId = R.drawable.contacts_state_save_icon;
                break;
            case 1105:
                advice = appendAdvice(advice, false, (255 << 24 | 0xff << 16), R.string.backup_advise_auto_bak_fail_1, null);
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_auto_bak_fail_2, null);

                iconId = R.drawable.account_backup_advise_icon_danger;
                break;
            case 1107:
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_mass_change_1, null);
                advice = appendAdvice(advice, false, (255 << 24 | 0xff << 16), -1, String.valueOf(extra));
                advice = appendAdvice(advice, false, (255 << 24 | 0xff << 16), R.string.backup_advise_mass_change_2, null);
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_mass_change_3, null);
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_mass_change_4, null);

                iconId = R.drawable.account_backup_advise_icon_danger;
                break;
            case 1102:
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_mass_change_1, null);
                advice = appendAdvice(advice, false, (255 << 24 | 0xff << 16), -1, String.valueOf(extra));
                advice = appendAdvice(advice, false, (255 << 24 | 0xff << 16), R.string.backup_advise_mass_change_2, null);
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_mass_change_3, null);
                advice = appendAdvice(advice, false, -1, R.string.backup_advise_mass_change_5, null);

                iconId = R.drawable.account_backup_advise_icon_danger;
                break;
        }

        // The advice text and icon are set directly on the views; the method's return value
        // carries nothing.
        this.backupAdviceContent.setText(advice);

        this.backupAdviceIcon.setImageResource(iconId);

        return null;
    }

    /**
     * Shows the account name and the personal card photo.
     * 
     * @param sessionKey
     *            account name
     */
    public void showPersonalCard(String sessionKey) {

        // The stored account name is shown as the number text.
        mobileNumberView.setText(sessionKey);

        // Photo falls back to the default image both when no card is stored and when the stored
        // card gives no photo.
        PersonalCardData personalCard = PersonalCardData.readFromFile();
        if (personalCard != null) {
            PersonalCard wrapedPersonalCard = new PersonalCard(personalCard, this);
            if (wrapedPersonalCard.photo != null) {
                statusIcon.setImageBitmap(wrapedPersonalCard.photo);
            } else {
                // file invalid
                statusIcon.setImageResource(R.drawable.user_photo_morentouxiang);
            }
        } else {
            // default icon
            statusIcon.setImageResource(R.drawable.user_photo_morentouxiang);
        }
    }

    /**
     * Returns a new SpannableStringBuilder holding str plus one piece: the resource string when
     * strId is not -1, otherwise strRaw. spanStart is taken before the optional newline, so a
     * colored span also covers that newline. Example: str "ab" and a 3-char colored piece give a
     * span from 2 to 5.
     */
    private CharSequence appendAdvice(CharSequence str, boolean newline, int color, int strId,
            String strRaw) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);

        // Save the start index and append advice text
        int spanStart = spannable.length();

        CharSequence adviceStr = strRaw;

        if (strId != -1) {
            adviceStr = getString(strId);
        }

        if (newline) {
            spannable.append("\n");
        }
        spannable.append(adviceStr);

        // Append the colored advice text
        if (color != -1) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appended pieces from taking on this color, so
            // each piece keeps only its own color.
            spannable.setSpan(new ForegroundColorSpan(color), spanStart, spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * Registered in onCreate for ACTION_BATTERY_CHANGED and unregistered in onDestroy, so it is
     * live for the whole activity lifetime.
     */
    private BroadcastReceiver batteryReceiver = new BatteryStatusReceiver(this);

    Handler statusHandler = new ContactsSettingsHandler(this);

    /**
     * Passed to BackupManager2.startFetch, so it receives the fetched backup info.
     */
    Handler backupHandler = new ContactsSettingsMessageHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate; each must run exactly once per
        // create/destroy cycle.
        unregisterReceiver(batteryReceiver);

        ActivityStatsTracker.getInstance().onPause(this);
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(this);
        super.finalize();
    }

    /**
     * Looks up the account panel views inside accountFrame, then styles the nine setting rows.
     * Background resources mark each row as top, middle or bottom of its group; a right-image id
     * of 0 leaves that row's arrow unset.
     */
    private void initViews() {
        this.accountFrame = (LinearLayout)findViewById(R.id.account_frame);
        loggedInRow = (RelativeLayout)accountFrame.findViewById(R.id.account_status_logined_rt);
        // The logged-in row, the logged-in frame and the photo all route to onClick on this
        // activity.
        loggedInRow.setOnClickListener(this);
        this.needLoginFrame = (LinearLayout)accountFrame.findViewById(R.id.account_frame_need_login);
        this.loggedInFrame = (LinearLayout)accountFrame.findViewById(R.id.account_status_logined_llt);
        this.loggedInFrame.setOnClickListener(this);
        this.backupAdviceIcon = (ImageView)accountFrame.findViewById(R.id.account_backup_advise_icon);
        this.backupAdviceContent = (TextView)accountFrame.findViewById(R.id.account_backup_advise_text_content);
        this.backupAdviceTitle = (TextView)accountFrame.findViewById(R.id.account_backup_advise_text_title);
        this.loginButton = (Button)accountFrame.findViewById(R.id.account_frame_login_button);
        this.mobileNumberView = (TextView)accountFrame.findViewById(R.id.account_frame_mobile_number);
        this.statusIcon = (ContactPhotoImageView)accountFrame.findViewById(R.id.account_frame_status_icon);
        this.statusIcon.setOnClickListener(this);

        setupSettingItem(R.id.dialer_setting, R.drawable.setting_bkg_top, R.drawable.setting_btn_dialer,
                R.string.dialer_setting, R.drawable.setting_btn_arrow);
        setupSettingItem(R.id.contacts_setting, R.drawable.setting_bkg_middle,
                R.drawable.setting_btn_contacts, R.string.contacts_setting, R.drawable.setting_btn_arrow);
        setupSettingItem(R.id.sms_setting, R.drawable.setting_bkg_middle, R.drawable.setting_btn_sms,
                R.string.sms_setting, R.drawable.setting_btn_arrow);
        setupSettingItem(R.id.card_settings, R.drawable.setting_bkg_bottom, R.drawable.setting_btn_card,
                R.string.card_settings, R.drawable.setting_btn_arrow);

        setupSettingItem(R.id.recommend, R.drawable.setting_bkg_top, R.drawable.setting_btn_recommend,
                R.string.recommend, 0);
        setupSettingItem(R.id.feedback, R.drawable.setting_bkg_bottom, R.drawable.setting_btn_feedback,
                R.string.feedback, R.drawable.setting_btn_arrow);

        // Only the update row is kept, so showUpdateHint can later replace its label.
        checkUpdateItem = setupSettingItem(R.id.check_update, R.drawable.setting_bkg_top,
                R.drawable.setting_btn_update, R.string.check_update, 0);
        setupSettingItem(R.id.help, R.drawable.setting_bkg_middle, R.drawable.setting_btn_help,
                R.string.setting_help, R.drawable.setting_btn_arrow);
        setupSettingItem(R.id.about, R.drawable.setting_bkg_bottom, R.drawable.setting_btn_about,
                R.string.setting_about, R.drawable.setting_btn_arrow);
    }

    LinearLayout accountFrame;

    private RelativeLayout loggedInRow;

    LinearLayout needLoginFrame;

    LinearLayout loggedInFrame;

    TextView backupAdviceContent;

    TextView backupAdviceTitle;

    ImageView backupAdviceIcon;

    Button loginButton;

    TextView mobileNumberView;

    ContactPhotoImageView statusIcon;

    Button backupAdviceLeftButton;

    Button backupAdviceRightButton;

    /**
     * Finds the row by id, sets background, icon and label, and makes this activity its click
     * listener. The row layout must contain icon_view and text_view, and right_view whenever
     * rightResId is not 0.
     */
    private View setupSettingItem(int id, int backgroundResId, int iconResId, int textResId, int rightResId) {
        View v = findViewById(id);
        v.setBackgroundResource(backgroundResId);
        ((ImageView)v.findViewById(R.id.icon_view)).setImageResource(iconResId);
        ((TextView)v.findViewById(R.id.text_view)).setText(textResId);
        if (rightResId != 0) {
            ((ImageView)v.findViewById(R.id.right_view)).setImageResource(rightResId);
        }

        v.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Blocked clicks are dropped for every row and image.
        if (clicksBlocked) {
            return;
        }

        switch (v.getId()) {
            case R.id.account_frame_status_icon:
                Intent intent = new Intent(this, PersonalCardEditActivity.class);
                startActivity(intent);
                break;
            case R.id.account_status_logined_rt:
                // A missing manager or an empty cached token is treated as an expired session: a
                // toast is shown, then the login screen opens if a network exists, or else the
                // network hint.
                if (accountManager == null || TextUtils.isEmpty(accountManager.getCachedToken())) {
                    Toast.makeText(this, getText(R.string.toast_session_expired), Toast.LENGTH_SHORT).show();
                    if (ConnectionUtils.isNetworkAvailable(this)) {
                        startActivity(new Intent(this, MainActivity.class));
                    } else {
                        ConnectionUtils.showNetworkHint(this);
                    }
                    break;
                }

                Intent i = new Intent(this, AccountSettingsActivity.class);
                startActivity(i);

                break;
            case R.id.check_update: {
                String channel = null;

                TelephonyManager mTelephonyMgr;
                mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

                try {
                    // The channel is the first line of the lc.txt asset; on an IOException it
                    // stays null and the request is still sent with a null channel.
                    InputStream is = getAssets().open("lc.txt");
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    channel = br.readLine();
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Shows the non-cancelable progress dialog (id 1000) before the check;
                // updateCallback receives the result of checkUpdate.
                showDialog(1000);
                // The request carries the telephony device id and the channel read above.
                DeviceInfo device = new DeviceInfo(mTelephonyMgr.getDeviceId());
                ChannelInfo channelInfo = new ChannelInfo(channel);
                UpdateRequest request = new UpdateRequest(device, channelInfo);

                updateManager.checkUpdate(updateCallback, request);
                break;
            }
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.contacts_setting:
                startActivity(new Intent(this, ContactsSettingSubActivity.class));
                break;
            case R.id.dialer_setting:
                startActivity(new Intent(this, DialerSettingSubActivity.class));
                break;
            case R.id.sms_setting:
                startActivity(new Intent(this, MmsPreferenceActivity.class));
                break;
            case R.id.card_settings:
                startActivity(new Intent(this, PersonalCardSettingsActivity.class));
                break;
            case R.id.feedback:
                // Dialog 4 is the feedback editor built in onCreateDialog.
                showDialog(4);
                break;
            case R.id.recommend: {
                Intent recommendIntent = new Intent(Intent.ACTION_VIEW);
                recommendIntent.setClass(this, ComposeMessageActivity.class);
                // The sms_body extra pre-fills the message composer with the recommendation text.
                recommendIntent.putExtra("sms_body", getString(R.string.recommend_content));
                startActivity(recommendIntent);
                break;
            }
            case R.id.help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saved so the next updateBackupFlags can check that cached backup info is for the same
        // account.
        lastSessionKey = SettingsUtils.getAccountName(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the click block and allows one new backup-info fetch for this resume.
        clicksBlocked = false;

        backupRequested = true;
        boolean lowPower = false;
        // Only the low-power entry survives the clear, keeping its current value; every other flag
        // is rebuilt by reloadStatus.
        if (adviceFlags.containsKey("low-power")) {
            lowPower = (Boolean)adviceFlags.get("low-power");

            adviceFlags.clear();

            adviceFlags.put("low-power", lowPower);
        } else {
            adviceFlags.clear();
        }

        reloadStatus();

        showUpdateHint();

        queryContacts();
    }

    boolean clicksBlocked;

    /**
     * Replaces the update row label when the update manager knows a newer version. Example: latest
     * versionCode 12 against installed 11 shows the formatted string with that version's name; 11
     * against 11 leaves the label unchanged.
     */
    private void showUpdateHint() {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        UpdateInfo updateInfo = updateManager.getLatestUpdateInfo();
        if (updateInfo != null && updateInfo.versionCode > packageInfo.versionCode) {
            String text = getString(R.string.settings_update_available, updateInfo.versionName);
            ((TextView)checkUpdateItem.findViewById(R.id.text_view)).setText(text);
        }
    }

    /**
     * Builds dialogs for showDialog. Activity calls this once per id and reuses the dialog
     * afterwards, so code here, such as pre-filling the feedback text, runs only on first display.
     * Unknown ids fall back to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 5:
                AlertDialog.Builder cancelBuilder = new AlertDialog.Builder(this);
                cancelBuilder.setTitle(R.string.backup_failed_title);
                cancelBuilder.setMessage(R.string.net_failed_hint);
                cancelBuilder.setPositiveButton(R.string.failed_retry,
                        new ContactsSettingsDialogListener(this));
                cancelBuilder.setNegativeButton(R.string.cancel, null);
                dialog = cancelBuilder.create();
                break;
            case 9:
                AlertDialog.Builder noContactBuilder = new AlertDialog.Builder(this);
                noContactBuilder.setTitle(R.string.backup_failed_title);
                noContactBuilder.setMessage(R.string.no_contact_error);
                noContactBuilder.setNegativeButton(R.string.ok, null);
                dialog = noContactBuilder.create();
                break;
            case 6:
                AlertDialog.Builder restoreFailedBuilder = new AlertDialog.Builder(this);
                restoreFailedBuilder.setTitle(R.string.restore_failed_title);
                restoreFailedBuilder.setMessage(R.string.net_failed_hint);
                restoreFailedBuilder.setPositiveButton(R.string.failed_retry,
                        new SettingsRetryClickListener(this));
                restoreFailedBuilder.setNegativeButton(R.string.cancel, null);
                dialog = restoreFailedBuilder.create();
                break;
            case 7:
                AlertDialog.Builder overwriteBuilder = new AlertDialog.Builder(this);
                overwriteBuilder.setTitle(R.string.backup_download);
                overwriteBuilder.setMessage(R.string.restore_warning);
                overwriteBuilder.setPositiveButton(R.string.dlg_yes, new SettingsCancelClickListener(
                        this));
                overwriteBuilder.setNegativeButton(R.string.dlg_no, null);
                dialog = overwriteBuilder.create();
                break;
            case 10:
                AlertDialog.Builder emptyBuilder = new AlertDialog.Builder(this);
                emptyBuilder.setTitle(R.string.restore_failed_title);
                emptyBuilder.setMessage(R.string.nothing_to_restore);
                emptyBuilder.setNegativeButton(R.string.ok, null);
                dialog = emptyBuilder.create();
                break;
            case 4:
                AlertDialog.Builder feedbackBuilder = new AlertDialog.Builder(this);
                feedbackBuilder.setTitle(R.string.dialog_title_feedback);

                LayoutInflater dlgFeedbackInflater = LayoutInflater.from(this);
                View editLayout = dlgFeedbackInflater.inflate(R.layout.freedback_edit_layout, null);

                EditText feedbackEdit = (EditText)editLayout.findViewById(R.id.freed_back_edit);
                // Restores the saved feedback draft and places the cursor at its end; a null or
                // empty draft leaves the field empty.
                String lastFeedback = SettingsUtils.getStringPref(this,
                        "key_feedback_record", null);
                if (!TextUtils.isEmpty(lastFeedback)) {
                    feedbackEdit.setText(lastFeedback);
                    Selection.setSelection(feedbackEdit.getEditableText(), lastFeedback.length());
                }
                // The watcher gets the edit field, and the send button's listener gets the same
                // field to read the text.
                feedbackEdit.addTextChangedListener(new FeedbackTextWatcher(this, feedbackEdit));

                feedbackBuilder.setView(editLayout);
                feedbackBuilder.setPositiveButton(R.string.send, new DisplayNameDialogListener(this,
                        feedbackEdit));
                feedbackBuilder.setNegativeButton(R.string.cancel, null);
                dialog = feedbackBuilder.create();
                break;
            case 8:
                AlertDialog.Builder dxhdHintBuilder = new AlertDialog.Builder(this);
                dxhdHintBuilder.setTitle(R.string.title_hint);

                // The message string is parsed as HTML, so markup in the resource is rendered.
                dxhdHintBuilder.setMessage(Html.fromHtml(getString(R.string.restore_dxhe_hint)));
                dxhdHintBuilder.setPositiveButton(R.string.restore_ok,
                        new RestoreHintClickListener(this));
                dxhdHintBuilder.setNegativeButton(R.string.restore_cancel, null);
                dialog = dxhdHintBuilder.create();
                break;
            case 2000:
                AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
                aboutBuilder.setTitle(R.string.title_about_dialog);

                aboutBuilder.setMessage("VersionCode: " + versionCode);
                dialog = aboutBuilder.create();
                break;
            case 1000:
                dialog = new ProgressDialog(this);
                ((ProgressDialog)dialog).setMessage(getText(R.string.message_check_update));
                // Not cancelable, so it stays until code dismisses it, not on back press.
                dialog.setCancelable(false);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Builds one ProgressReporter shared by the upload task and a callback progress dialog, sets
     * its initial tag, attaches dismiss and end listeners, and then hands task and reporter to
     * SyncTaskManager. The listeners are attached before save so they are in place when the task
     * starts reporting.
     */
    final void startUpload() {

        ProgressReporter progressRpt = new ProgressReporter();

        ContactsUploadTask task = new ContactsUploadTask(this, progressRpt);

        com.daldato.contacts.widget.ProgressDialog progressDialog = com.daldato.contacts.widget.ProgressDialog
                .showCallbackProgressDialog(this, getString(R.string.backup_uploading), progressRpt);

        progressDialog.setOnDismissListener(new SettingsDismissListener(this));

        progressRpt.setTag(getString(R.string.backup_loading_data), true);

        progressDialog.setEndListener(new UploadProgressEndListener(this));

        SyncTaskManager.getInstance().save(task, progressRpt);
    }

    /**
     * Same flow as startUpload for the download task, except that the tag is set before the dialog
     * is shown and no dismiss listener is attached.
     */
    final void startDownload() {

        ProgressReporter progressRpt = new ProgressReporter();
        ContactsBackupTask task = new ContactsBackupTask(this,
                progressRpt);

        String tag = getString(R.string.backup_initing);
        progressRpt.setTag(tag, true);

        com.daldato.contacts.widget.ProgressDialog progressDialog = com.daldato.contacts.widget.ProgressDialog
                .showCallbackProgressDialog(this, getString(R.string.backup_downloading), progressRpt);

        progressDialog.setEndListener(new SettingsProgressEndListener(this));

        SyncTaskManager.getInstance().save(task, progressRpt);
    }

    /**
     * Consumes the search key for dialogs that use this listener; false for any other key lets
     * normal handling continue.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Thin wrapper for refreshStatus so other classes can ask this activity to redraw its status.
     */
    final void reloadStatus() {
        refreshStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels whatever ProgressBase the task manager reports, if any, when the screen is no
        // longer visible.
        ProgressBase pb = SyncTaskManager.getInstance().getValues();
        if (pb != null) {
            pb.cancel();
        }
    }
}
