/*
 * Runs the account sign-up screen: it checks the name, password and confirmation fields as the
 * user types, runs the name check and the registration as background tasks, and returns the
 * resulting account name and session key to its caller. Any pause other than an explicit exit
 * posts a reminder notification that carries the typed inputs and reopens the screen. Dismissing
 * that reminder broadcasts to OnDeletedReceiver, which sets a day-long alarm, and OnTimerReceiver
 * then counts the reminder in shared preferences and posts it again. The EditText fields and both
 * broadcast intents are static so these receivers can reach them after the activity is gone.
 */
package com.daldato.account.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.contacts.R;

import java.util.regex.Pattern;

public class RegisterActivity extends Activity {

    /**
     * Broadcast actions for the reminder chain: the timer alarm fires TIMER_NOTIFICATION_ACTION,
     * and the notification's delete intent fires NOTIFICATION_DELETED_ACTION.
     */
    static final String TIMER_NOTIFICATION_ACTION = "com.daldato.account.TIMER_NOTIFICATION";
    static final String NOTIFICATION_DELETED_ACTION = "com.daldato.account.NOTIFICATION_DELETED_ACTION";

    private static final Pattern accountNamePattern = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w@.-]*$");
    private static final Pattern chineseCharPattern = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]$");

    /**
     * Static so OnTimerReceiver can copy the current inputs into a reposted reminder; each
     * onCreate rebinds them to the newest screen's views.
     */
    static EditText nameInput;
    static EditText passwordInput;
    static EditText confirmPasswordInput;

    private TextView nameStatusMessage;
    private TextView passwordStatusMessage;
    TextView confirmPasswordStatusMessage;

    private View nameStatusIcon;
    private View passwordStatusIcon;
    View confirmPasswordStatusIcon;

    CheckBox userAgreementCheckBox;

    /**
     * Set from the launch_mode extra in onCreate, so a screen opened from the pause reminder
     * closes itself on its next pause.
     */
    private static boolean finishOnPause = false;

    /**
     * Kept so a running name check can be cancelled when the name status is cleared, a new check
     * starts, or the screen exits or is destroyed.
     */
    AsyncTask nameCheckTask;
    private AsyncTask registerTask;
    String accountName;
    String sessionKey;
    /**
     * Starts at 1000, and clearNameStatus puts it back to 1000.
     */
    int nameCheckState = 1000;
    private boolean registerInProgress = false;

    ProgressDialog progressDialog;

    /**
     * Cleared only by exitRegister, so a deliberate exit posts no reminder while any other pause
     * does.
     */
    boolean notifyOnPause = true;
    private static OnDeletedReceiver deletedReceiver = new OnDeletedReceiver();
    private static OnTimerReceiver timerReceiver = new OnTimerReceiver();

    /**
     * Rebuilt on every onCreate and null only before the first one, which is how onCreate knows
     * the static receivers are not yet registered.
     */
    static Intent notificationDeletedIntent;
    static Intent timerIntent;

    Handler handler = new RegisterHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(TIMER_NOTIFICATION_ACTION);
        // The first onCreate registers the reminder receivers with the application, so the reminder
        // posted at pause still works after this screen is gone.
        if (timerIntent == null) {
            getApplicationContext().registerReceiver(timerReceiver, filter);
        }
        // setPackage keeps the broadcast inside this app's package.
        timerIntent = new Intent(TIMER_NOTIFICATION_ACTION);
        timerIntent.setPackage(getPackageName());

        IntentFilter deletedFilter = new IntentFilter();
        deletedFilter.addAction(NOTIFICATION_DELETED_ACTION);
        if (notificationDeletedIntent == null) {
            getApplicationContext().registerReceiver(deletedReceiver, deletedFilter);
        }
        notificationDeletedIntent = new Intent(NOTIFICATION_DELETED_ACTION);
        notificationDeletedIntent.setPackage(getPackageName());
        // input boxes
        nameInput = (EditText) findViewById(R.id.reg_name);
        passwordInput = (EditText) findViewById(R.id.reg_password);
        confirmPasswordInput = (EditText) findViewById(R.id.reg_confirm_password);

        // status messages
        nameStatusMessage = (TextView) findViewById(R.id.reg_name_status_message);
        passwordStatusMessage = (TextView) findViewById(R.id.reg_password_status_message);
        confirmPasswordStatusMessage = (TextView) findViewById(R.id.reg_confirm_password_status_message);

        // status icons
        nameStatusIcon = findViewById(R.id.reg_name_status_icon);
        passwordStatusIcon = findViewById(R.id.reg_password_status_icon);
        confirmPasswordStatusIcon = findViewById(R.id.reg_confirm_password_status_icon);

        userAgreementCheckBox = (CheckBox) findViewById(R.id.user_agreement_checkbox);

        // These extras come from the reminder notification's intent and restore what the user had
        // typed.
        final Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("account_name")) {
                Log.i("RegisterActivity", " account name from intent is " + intent.getStringExtra("account_name"));
                nameInput.setText(intent.getStringExtra("account_name"));
            }
            if (intent.hasExtra("password")) {
                passwordInput.setText(intent.getStringExtra("password"));
            }
            if (intent.hasExtra("confirm_password")) {
                confirmPasswordInput.setText(intent.getStringExtra("confirm_password"));
            }
            // Only the intent built in showRegisterNotification carries launch_mode; the one built
            // by OnTimerReceiver does not, so only the former makes the screen finish on pause.
            finishOnPause = intent.hasExtra("launch_mode");
        }

        nameInput.addTextChangedListener(new RegisterNameWatcher(this));
        //username input focus listener
        nameInput.setOnFocusChangeListener(new RegisterNameFocusListener(this));

        //password input focus listener
        passwordInput.setOnFocusChangeListener(new RegisterValidateFocusListener(this));
        passwordInput.addTextChangedListener(new RegisterTextWatcher(this));

        //repassword input focus listener
        confirmPasswordInput.setOnFocusChangeListener(new RegisterPasswordFocusListener(this));
        confirmPasswordInput.addTextChangedListener(new RegisterInputWatcher(this));

        findViewById(R.id.register).setOnClickListener(new RegisterSubmitListener(this));
        findViewById(R.id.back).setOnClickListener(new RegisterButtonClickListener(this));
        findViewById(R.id.user_agreement_title).setOnClickListener(new UserAgreementClickListener(this));
    }

    /**
     * Resets the name field's feedback: cancelling with interruption stops a running check, and
     * AsyncTask then skips its onPostExecute, so an old result is not delivered for the edited
     * name.
     */
    final void clearNameStatus() {
        if (nameCheckTask != null && nameCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
            nameCheckTask.cancel(true);
        }
        if (nameCheckState != 1000) {
            nameCheckState = 1000;
        }

        nameStatusMessage.setVisibility(View.GONE);
        nameStatusIcon.setVisibility(View.GONE);
    }

    final void showNameError(int messageResId) {
        nameStatusMessage.setText(messageResId);
        nameStatusMessage.setVisibility(View.VISIBLE);
        nameStatusIcon.setVisibility(View.VISIBLE);
    }

    final void showPasswordError(int messageResId) {
        passwordStatusMessage.setText(messageResId);
        passwordStatusMessage.setVisibility(View.VISIBLE);
        passwordStatusIcon.setVisibility(View.VISIBLE);
    }

    private void showConfirmPasswordError(int messageResId) {
        confirmPasswordStatusMessage.setText(messageResId);
        confirmPasswordStatusMessage.setVisibility(View.VISIBLE);
        confirmPasswordStatusIcon.setVisibility(View.VISIBLE);
    }

    final void clearPasswordError() {
        passwordStatusMessage.setVisibility(View.GONE);
        passwordStatusIcon.setVisibility(View.GONE);
    }

    final void clearConfirmPasswordError() {
        confirmPasswordStatusMessage.setVisibility(View.GONE);
        confirmPasswordStatusIcon.setVisibility(View.GONE);
    }

    /**
     * Cancels any running check first so at most one name check is in flight, then starts a new
     * one only if the trimmed name is not empty.
     */
    final void attemptNameCheck() {
        // If a name check is already running, cancel it
        if (nameCheckTask != null && nameCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
            nameCheckTask.cancel(true);
        }

        boolean accountNameAvaliable = validateAccountName();

        if (accountNameAvaliable) {
            startNameCheck();
        }
    }

    /**
     * Trims before testing, so a name of only spaces such as "   " shows the empty-name error and
     * returns false.
     */
    final boolean validateAccountName() {
        boolean validated = true;
        String username = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showNameError(R.string.error_account_empty);
            validated = false;
        }
        return validated;
    }

    private void startNameCheck() {
        final String accountName = nameInput.getText().toString().trim();

        // The trimmed name is the task's single parameter; keeping the returned task lets later
        // calls cancel it.
        nameCheckTask = new AccountNameCheckTask(this).execute(new String[]{ accountName });
    }

    /**
     * The password is not trimmed, so spaces alone count as a non-empty password.
     */
    final boolean validatePassword() {
        boolean validated = true;

        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showPasswordError(R.string.error_password_empty);
            validated = false;
        }

        return validated;
    }

    /**
     * An empty confirmation returns false without showing an error, so the field is not flagged
     * before the user types; a non-empty mismatch such as "abc" against "abd" shows the not-equal
     * error.
     */
    final boolean validateConfirmPassword() {
        final String confirmPassword = confirmPasswordInput.getText().toString();
        final String password = passwordInput.getText().toString();

        boolean validated = true;

        if (TextUtils.isEmpty(confirmPassword)) {
            clearConfirmPasswordError();
            validated = false;
        } else {
            if (!password.equals(confirmPassword)) {
                showConfirmPasswordError(R.string.error_passwords_not_equal);
                validated = false;
            } else {
                clearConfirmPasswordError();
            }
        }

        return validated;
    }

    /**
     * Runs registration in the background with the name and password as its two parameters, in
     * that order.
     */
    final void startRegister(String accountName, String password) {
        registerTask = new RegisterTask(this, this).execute(new String[]{ accountName, password });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here means the pending check's onPostExecute is skipped once the screen is
        // destroyed.
        if (nameCheckTask != null && nameCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
            nameCheckTask.cancel(true);
        }
        Log.i("RegisterActivity", "==== destroy ...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("RegisterActivity", "==== pause ...");
        // Because this runs on any pause not preceded by exitRegister, switching to another app
        // leaves a reminder behind.
        if (notifyOnPause) {
            showRegisterNotification();
        }

        if (finishOnPause) {
            finish();
        }
    }

    /**
     * Builds reminder notification id 1: tapping it reopens this screen with the typed name,
     * password, confirmation and launch_mode, and dismissing it sends the deleted broadcast that
     * starts the day-long timer.
     */
    public void showRegisterNotification() {
        Notification notification = new Notification(R.drawable.icon_signup, getText(R.string.notification_register_ticker_text), System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Request code 0 with this intent matches the delete intent OnTimerReceiver attaches, so
        // both reminders lead to the same OnDeletedReceiver.
        notification.deleteIntent = PendingIntent.getBroadcast(this, 0, notificationDeletedIntent, 0);

        final Intent intent = new Intent(this, RegisterActivity.class);
        Log.i("RegisterActivity", "reg name is " + nameInput.getText().toString().trim());
        intent.putExtra("launch_mode", 1000);
        intent.putExtra("account_name", nameInput.getText().toString().trim());
        intent.putExtra("password", passwordInput.getText().toString());
        intent.putExtra("confirm_password", confirmPasswordInput.getText().toString());

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent, so the
        // reminder always reopens with the latest inputs.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this, getText(R.string.notification_register_title),
                getText(R.string.notification_register_content), contentIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 1 is shared with OnTimerReceiver and onResume, so a new reminder replaces the old one
        // and onResume can remove either.
        notificationManager.notify(1, notification);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen removes the reminder and cancels the timer alarm; this pending
        // intent matches the one OnDeletedReceiver scheduled because it uses the same request code
        // and intent.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, timerIntent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarm.cancel(pendingIntent);

        final String accountName = nameInput.getText().toString().trim();
        Log.i("RegisterActivity", "name is " + accountName);
        // Setting the trimmed name back into the field fires the name TextWatcher, as any setText
        // does.
        nameInput.setText(accountName);
    }

    @Override
    public void onBackPressed() {
        exitRegister();
    }

    /**
     * notifyOnPause is cleared before finish because finishing leads to onPause, which would
     * otherwise post a reminder.
     */
    final void exitRegister() {
        notifyOnPause = false;
        if (nameCheckTask != null && nameCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
            nameCheckTask.cancel(true);
        }
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("RegisterActivity", "get result");
        if (resultCode != RESULT_OK) {
            return;
        }

        // When request 3000 succeeds, the account name and session key held in the fields go back
        // to this screen's caller and the screen closes.
        switch (requestCode) {
            case 3000:
                final Intent intent = new Intent();
                intent.putExtra("account_name", accountName);
                intent.putExtra("session_key", sessionKey);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Dialog 5000 is the registration progress dialog, built on the first call and reused
        // afterwards, with its own key listener.
        if (id == 5000) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(R.string.progress_dialog_register_title);
                progressDialog.setMessage(getText(R.string.progress_dialog_register_message));
                progressDialog.setOnKeyListener(new RegisterKeyListener(this));
            }
            dialog = progressDialog;
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * Reschedules the reminder one day after the user dismisses it, as long as fewer than five
     * reminders have been counted.
     */
    public static class OnDeletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int value = prefs.getInt("times_notified", 0);
            Log.i("RegisterActivity", "value is " + value);
            // Trace: dismissals at counts 0 to 4 each set an alarm, and OnTimerReceiver raises the
            // count each time it fires; after the fifth timed reminder the count is 5, so
            // dismissing it sets no more alarms.
            if (value < 5) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, RegisterActivity.timerIntent, 0);
                AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP wakes the device at that wall-clock time, and set replaces any alarm
                // already scheduled for an equal pending intent.
                alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }
    }

    /**
     * Fires when the day-long alarm goes off: counts the reminder in shared preferences, then
     * posts notification id 1 again with the inputs still held in the static fields.
     */
    public static class OnTimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int value = prefs.getInt("times_notified", 0);
            value ++;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("times_notified", value);
            // The count is written before posting, so OnDeletedReceiver reads the new value when
            // this reminder is dismissed.
            editor.commit();

            Notification notification = new Notification(R.drawable.icon_signup, context.getText(R.string.notification_register_ticker_text), System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.deleteIntent = PendingIntent.getBroadcast(context, 0, RegisterActivity.notificationDeletedIntent, 0);
            // There is no launch_mode extra here, so a screen reopened from this reminder does not
            // finish on pause.
            final Intent activityIntent = new Intent(context, RegisterActivity.class);
            activityIntent.putExtra("account_name", RegisterActivity.nameInput.getText().toString().trim());
            activityIntent.putExtra("password", RegisterActivity.passwordInput.getText().toString());
            activityIntent.putExtra("confirm_password", RegisterActivity.confirmPasswordInput.getText().toString());
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, context.getText(R.string.notification_register_title),
                    context.getText(R.string.notification_register_content), contentIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, notification);
        }
    }

}
