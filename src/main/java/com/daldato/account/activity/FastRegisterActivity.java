/*
 * Collects a password and its confirmation for a quick registration tied to a phone number, and
 * reminds the user with a notification while the screen is paused. Pausing posts notification id
 * 1. Tapping it reopens this activity with the typed passwords and phone number as extras.
 * Dismissing it makes OnDeletedReceiver set an alarm one day later, and that alarm fires
 * OnTimerReceiver, which posts the same notification again. onResume cancels both the notification
 * and any pending alarm. The state sits in static fields so the receivers, which run without an
 * activity instance, can build the relaunch intent from the latest screen's fields.
 */
package com.daldato.account.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.daldato.contacts.R;

public class FastRegisterActivity extends Activity {
    private static final String TAG = "FastRegisterActivity";

    /**
     * Static so createLaunchIntent, which OnTimerReceiver calls without an instance, can read the
     * text typed on the most recent screen; each onCreate rebinds it.
     */
    static EditText passwordEdit;

    private static EditText confirmPasswordEdit;
    private Button passwordStatusButton;
    private Button confirmStatusButton;
    Button registerButton;
    AsyncTask registerTask;
    InputMethodManager inputMethodManager;
    /**
     * Survives across launches; it changes only when a launch intent carries a phone_number extra.
     */
    static String phoneNumber;

    /**
     * Static and set by each onCreate from whether its launch carries "launch_mode"; while true,
     * every pause finishes the screen.
     */
    private static boolean fromLaunchMode = false;
    /**
     * Shared receivers: the first onCreate registers them with the application, so the reminder
     * still works after this screen is gone.
     */
    private static OnDeletedReceiver deletedReceiver = new OnDeletedReceiver();
    private static OnTimerReceiver timerReceiver = new OnTimerReceiver();
    /**
     * These two intents also serve as markers: each stays null until the first onCreate, and that
     * null is what triggers the one-time receiver registration.
     */
    static Intent deleteIntent;
    static Intent timerIntent;

    /**
     * Cleared by goToVerifyPhone so that leaving through back does not post the reminder.
     */
    boolean notifyOnPause = true;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fast_register_activity);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Register delay notification receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.daldato.account.TIMER_NOTIFICATION_FAST_REG");
        // The receiver is registered on the application context, not on this activity, so it
        // outlives the screen. The null check limits registration to the first onCreate while the
        // static field is unset.
        if (timerIntent == null) {
            getApplicationContext().registerReceiver(timerReceiver, filter);
        }
        // Assigned after the check, so the next onCreate sees it non-null and skips registration.
        timerIntent = new Intent("com.daldato.account.TIMER_NOTIFICATION_FAST_REG");

        // Register notification deleted receiver
        filter = new IntentFilter();
        filter.addAction("com.daldato.account.NOTIFICATION_DELETED_ACTION_FAST_REG");
        if (deleteIntent == null) {
            getApplicationContext().registerReceiver(deletedReceiver, filter);
        }
        deleteIntent = new Intent("com.daldato.account.NOTIFICATION_DELETED_ACTION_FAST_REG");

        passwordEdit = (EditText) findViewById(R.id.fast_register_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.fast_register_confirm_password);
        passwordStatusButton = (Button) findViewById(R.id.fast_reg_status_btn);
        confirmStatusButton = (Button) findViewById(R.id.fast_reg_confirm_status_btn);
        registerButton = (Button) findViewById(R.id.fast_register);

        // Opens the soft keyboard as soon as the screen shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Update components from launch mode
        final Intent intent = getIntent();
        if (intent != null) {
            // Each extra is read only if present, so a launch without one keeps earlier values;
            // the static phone number carries over from the previous launch.
            if (intent.hasExtra("phone_number")) {
                phoneNumber = intent.getStringExtra("phone_number");
                Log.i(TAG, " phoneNo from intent is " + phoneNumber);
            }

            if (intent.hasExtra("password")) {
                String password = intent.getStringExtra("password");
                passwordEdit.setText(password);
                // Puts the cursor after the restored text.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
            if (intent.hasExtra("confirm_password")) {
                String confirmPassword = intent.getStringExtra("confirm_password");
                confirmPasswordEdit.setText(confirmPassword);
            }
            // Only the presence of launch_mode is tested, so its value is never read here.
            // Relaunches built by createLaunchIntent always carry it.
            fromLaunchMode = intent.hasExtra("launch_mode");
        }

        passwordEdit.setOnFocusChangeListener(new FastRegisterPasswordFocusListener(this));
        passwordEdit.addTextChangedListener(new FastRegisterPasswordWatcher(this));
        confirmPasswordEdit.setOnFocusChangeListener(new FastRegisterConfirmFocusListener(this));
        confirmPasswordEdit.addTextChangedListener(new FastRegisterConfirmWatcher(this));

        View cancelButton = findViewById(R.id.input_phone_back_btn);
        cancelButton.setOnClickListener(new FastRegisterBackListener(this));

        registerButton.setOnClickListener(new FastRegisterSubmitListener(this));
    }

    /**
     * An empty password gets one message and a length of 1 to 5 another; for example "abc" (length
     * 3) fails the six-character minimum. A passing check leaves any error already shown;
     * hidePasswordError clears it.
     */
    final boolean validatePassword() {
        String password = passwordEdit.getText().toString();

        boolean valid = true;
        if (TextUtils.isEmpty(password)) {
            showPasswordError(R.string.error_password_empty);
            valid = false;
        } else if (password.length() < 6) {
            showPasswordError(R.string.fast_reg_password_error_hint);
            valid = false;
        }

        return valid;
    }

    final boolean validateConfirmPassword() {
        String confirmPassword = confirmPasswordEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        boolean valid = true;

        // Emptiness is checked first, so an empty confirmation reports that rather than a
        // mismatch. Only an exact, case-sensitive match hides the error.
        if (TextUtils.isEmpty(confirmPassword)) {
            showConfirmPasswordError(R.string.error_password_empty);
            valid = false;
        } else if (!password.equals(confirmPassword)) {
            showConfirmPasswordError(R.string.error_passwords_not_equal);
            valid = false;
        } else {
            hideConfirmPasswordError();
        }

        return valid;
    }

    final void showPasswordError(int resId) {
        passwordStatusButton.setText(resId);
        passwordStatusButton.setVisibility(View.VISIBLE);
    }

    private void showConfirmPasswordError(int resId) {
        confirmStatusButton.setText(resId);
        confirmStatusButton.setVisibility(View.VISIBLE);
    }

    final void hidePasswordError() {
        passwordStatusButton.setVisibility(View.GONE);
    }

    final void hideConfirmPasswordError() {
        confirmStatusButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "==== destroy ...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "==== pause ...");
        // Every pause while notifyOnPause is set posts the reminder, including pauses caused by
        // another activity covering this one.
        if (notifyOnPause) {
            showRegisterNotification();
        }
        // A screen reopened from the notification always finishes on pause, so the next tap starts
        // a new instance with the saved extras.
        if (fromLaunchMode) {
            finish();
        }
    }

    /**
     * Posts under id 1, the same id that OnTimerReceiver posts and onResume cancels, so at most
     * one reminder shows at a time.
     */
    public void showRegisterNotification() {
        CharSequence tickerText = this.getText(R.string.notification_register_ticker_text);
        Notification notification = new Notification(R.drawable.icon_signup, tickerText, System.currentTimeMillis());

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Register deleted intent
        notification.deleteIntent = PendingIntent.getBroadcast(this, 0, deleteIntent, 0);

        // The launch intent captures the current field contents. FLAG_UPDATE_CURRENT replaces the
        // extras of an existing matching pending intent, so a tap restores what was typed at the
        // latest pause.
        Intent intent = createLaunchIntent(this);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this,
                this.getText(R.string.notification_register_title),
                this.getText(R.string.notification_register_content), contentIntent);

        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.notify(1, notification);
    }

    /**
     * Reads the static fields, so it reflects the most recently created screen.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward, removing any
     * activities above it.
     */
    private static Intent createLaunchIntent(Context context) {
        Intent intent = new Intent(context, FastRegisterActivity.class);
        intent.putExtra("launch_mode", 1000);
        intent.putExtra("password", passwordEdit.getText().toString());
        intent.putExtra("confirm_password", confirmPasswordEdit.getText()
                .toString());
        intent.putExtra("phone_number", phoneNumber);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager mNotificationMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Returning to the screen removes the reminder and stops the one-day cycle. The pending
        // intent built here uses request code 0 and an intent with the same action as the one
        // OnDeletedReceiver scheduled, so it matches that alarm and cancel can remove it.
        mNotificationMgr.cancel(1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, timerIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onBackPressed() {
        goToVerifyPhone();
    }

    /**
     * Clears notifyOnPause before leaving, so the pause this exit causes posts no reminder. The
     * phone number goes on to VerifyPhoneActivity.
     */
    final void goToVerifyPhone() {
        notifyOnPause = false;
        Intent intent = new Intent();
        intent.putExtra("phone_number", phoneNumber);
        intent.setClass(this, VerifyPhoneActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "get result");
        // Request code 3003 passes the child's OK result straight back to this activity's caller;
        // other codes and non-OK results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Return the result directly
                case 3003:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs when the reminder is dismissed and schedules the timer broadcast.
     */
    public static class OnDeletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Register alarm here
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, timerIntent, 0);
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // AlarmManager.INTERVAL_DAY is one day in milliseconds, added to the wall-clock time
            // to match RTC_WAKEUP. A set with a matching pending intent replaces the earlier
            // alarm, so repeated dismissals keep only one.
            long triggerTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    /**
     * Reposts the reminder when the alarm fires, with a new delete intent. This keeps the dismiss,
     * alarm, notify cycle going until onResume cancels it.
     */
    public static class OnTimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            CharSequence tickerText = context.getText(R.string.notification_register_ticker_text);
            Notification notification =
                    new Notification(R.drawable.icon_signup, tickerText, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Register deleted intent
            notification.deleteIntent =
                    PendingIntent.getBroadcast(context, 0, deleteIntent, 0);

            // Builds the tap target from the static edit fields of the last screen created.
            Intent launchIntent = FastRegisterActivity.createLaunchIntent(context);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context,
                    context.getText(R.string.notification_register_title),
                    context.getText(R.string.notification_register_content), contentIntent);

            NotificationManager mNotificationMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationMgr.notify(1, notification);
        }
    }
}
