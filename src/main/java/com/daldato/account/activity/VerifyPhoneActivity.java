package com.daldato.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldato.contacts.R;

public class VerifyPhoneActivity extends Activity {

    EditText phoneInput;
    Button phoneStatusButton;
    Button okButton;
    private ProgressBar progressBar;
    CheckBox userAgreementCheckBox;
    private TextView userAgreementTitle;

    private String phoneNumber;

    InputMethodManager inputMethodManager;
    /**
     * countdown and sending are reset whenever observing starts, and sending is reset again when
     * it stops.
     */
    int countdown = 0;
    private VerifySmsObserver smsObserver = null;
    Handler handler = new Handler();
    boolean sending = false;

    Runnable timeoutTask = new ResendCountdownRunnable(this);

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.input_phone_activity);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        phoneInput = (EditText) this.findViewById(R.id.input_phone_no);
        phoneStatusButton = (Button) findViewById(R.id.input_phone_status_btn);
        progressBar = (ProgressBar) findViewById(R.id.input_phone_progress_bar);
        okButton = (Button) findViewById(R.id.input_phone_ok);
        userAgreementCheckBox = (CheckBox) findViewById(R.id.fast_user_agreement_checkbox);
        userAgreementTitle = (TextView) findViewById(R.id.user_agreement_title);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("phone_number")) {
                phoneNumber = intent.getStringExtra("phone_number");
                Log.i("InputPhoneActivity", " phoneNo from intent is " + phoneNumber);
            } else {
                // Used only when the extra is absent; if the intent itself is null the number
                // stays null and the field starts empty.
                phoneNumber = readDevicePhoneNumber();
            }
        }


        // Only numbers of at least 11 characters prefill the field, keeping the last 11, so a
        // 14-character value drops its first 3; the status button is then hidden and the caret
        // placed at the end.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
            phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
            hideStatusButton();
            phoneInput.setText(phoneNumber);
            phoneInput.setSelection(phoneInput.getText().length());
        }

        phoneInput.addTextChangedListener(new VerifyPhoneTextWatcher(this));

        findViewById(R.id.input_phone_ok).setOnClickListener(new VerifyPhoneSubmitListener(this));
        findViewById(R.id.input_phone_back_btn).setOnClickListener(new VerifyPhoneBackListener(this));
        findViewById(R.id.user_agreement_title).setOnClickListener(new VerifyPhoneAgreementListener(this));

        // The observer shares the activity's handler and is registered by startSmsObserving.
        smsObserver = new VerifySmsObserver(this, handler);
    }

    final void returnToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnToLogin();
    }

    /**
     * Read phone number from device line 1.
     *
     * @return phone number or null.
     */
    private String readDevicePhoneNumber() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // getLine1Number can return null or an empty string, and onCreate's isEmpty check covers
        // both.
        final String phone = tm.getLine1Number();

        return phone;
    }

    private void startSmsObserving() {
        // Passing true also watches URIs below the inbox.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/inbox"), true, smsObserver);
        sending = false;
        countdown = 0;

        userAgreementTitle.setVisibility(View.INVISIBLE);
        userAgreementCheckBox.setVisibility(View.INVISIBLE);
        // The submit button is disabled and the agreement hidden so a second request cannot start
        // while one is pending.
        okButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    final void stopSmsObserving() {
        getContentResolver().unregisterContentObserver(smsObserver);
        sending = false;

        userAgreementTitle.setVisibility(View.VISIBLE);
        userAgreementCheckBox.setVisibility(View.VISIBLE);
        okButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);

        String resend = getString(R.string.button_submit);
        okButton.setText(resend);
    }

    /**
     * Observing starts before the task so a code that arrives while the task runs is still seen.
     * The task receives the number, this activity and the uid suffix string as its three
     * parameters. Any exception restores the form through stopSmsObserving.
     */
    final void requestSmsCode(final String phoneNumber) {
        try {
            startSmsObserving();

            final String uidSuffix = getString(R.string.input_phone_uid_suffix);

            final Object[] params = new Object[]{phoneNumber, this, uidSuffix};

            final VerifyPhoneTask task = new VerifyPhoneTask(this);
            task.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
            stopSmsObserving();
        }
    }

    final void hideStatusButton() {
        phoneStatusButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the observer gets no more inbox changes for this
        // screen.
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        findViewById(R.id.parent_view).clearAnimation();
        findViewById(R.id.parent_view).invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("InputPhoneActivity", "get result");
        if (resultCode != RESULT_OK) {
            return;
        }

        // When request 3001 succeeds, the child's result data passes unchanged to this screen's
        // caller and the screen closes.
        switch (requestCode) {
            case 3001:
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }
}
