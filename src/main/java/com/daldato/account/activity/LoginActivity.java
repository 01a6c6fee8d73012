/*
 * Signs the user in with an account name and password. The name field is pre-filled from the
 * launch intent or, failing that, from a stored property. validateAccountName and validatePassword
 * check the input and report through per-field status buttons. checkAccountName and login each
 * start a background task that is handed this activity. Two progress dialogs with different titles
 * are built on first request for ids 3000 and 3001. OK results from child screens are forwarded to
 * this activity's caller; for request code 1002 the returned name and token are also added as an
 * account and a success toast is shown.
 */
package com.daldato.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldato.account.AccountManager;
import com.daldato.account.authenticator.AccountManagerHelper;
import com.daldato.contacts.R;

public class LoginActivity extends Activity {
    private Button accountNameStatusButton;
    private Button passwordStatusButton;
    EditText accountNameEdit;
    EditText passwordEdit;

    Button loginButton;
    private AsyncTask verifyTask;
    private AsyncTask accountNameTask;
    ProgressDialog verifyDialog;

    String accountName;
    String accountToken;

    ProgressDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.login_activity);

        accountNameEdit = (EditText) findViewById(R.id.login_name);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        accountNameStatusButton = (Button) findViewById(R.id.login_name_status_btn);
        passwordStatusButton = (Button) findViewById(R.id.login_password_status_btn);
        loginButton = (Button) findViewById(R.id.button_login);

        final Intent intent = getIntent();
        // An account_name extra wins even when its value is null; that leaves the field empty
        // instead of falling back to the stored name.
        if (intent.hasExtra("account_name")) {
            String accountName = intent.getStringExtra("account_name");
            accountNameEdit.setText(accountName == null ? "" : accountName);
        } else {
            PreferenceManager.getDefaultSharedPreferences(this);
            // With no extra, the stored name is used; a null result leaves the field as it is.
            String accountName =
                    AccountManager.readProperty(this, "account_name", null);
            if (accountName != null) {
                accountNameEdit.setText(accountName);
            }
        }

        // If account name exists, directly goto input password
        String typedName = accountNameEdit.getText().toString().trim();
        // The name is trimmed first, so a whitespace-only name does not move focus to the
        // password.
        if (!TextUtils.isEmpty(typedName)) {
            passwordEdit.requestFocus();
        }

        accountNameEdit.addTextChangedListener(new LoginAccountNameWatcher(this));
        passwordEdit.addTextChangedListener(new LoginInputWatcher(this));

        View okButton = findViewById(R.id.button_login);
        okButton.setOnClickListener(new LoginSubmitListener(this));

        View retrievePasswordButton = findViewById(R.id.retrieve_password);
        retrievePasswordButton.setOnClickListener(new LoginRetrievePasswordListener(this));

        View registerButton = findViewById(R.id.login_register_btn);
        registerButton.setOnClickListener(new LoginToVerifyPhoneListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any animation left on the root view and redraws it each time the screen returns.
        View parent = findViewById(R.id.parent_view);
        parent.clearAnimation();
        parent.invalidate();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Each of the two ids gets its own cached dialog with its own key listener; any other id
        // falls back to the default.
        if (id == 3000) {
            if (verifyDialog == null) {
                verifyDialog = new ProgressDialog(this);
                verifyDialog.setTitle(R.string.progress_dialog_verify_title);
                verifyDialog.setMessage(getText(R.string.progress_dialog_verify_message));
                verifyDialog.setOnKeyListener(new LoginSearchKeyBlocker(this));
            }
            dialog = verifyDialog;
        } else if (id == 3001) {
            if (loginDialog == null) {
                loginDialog = new ProgressDialog(this);
                loginDialog.setTitle(R.string.progress_dialog_login_title);
                loginDialog.setMessage(getText(R.string.progress_dialog_login_mesaage));
                loginDialog.setOnKeyListener(new LoginSearchKeyListener(this));
            }
            dialog = loginDialog;
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    void checkAccountName(String accountName) {
        // Each call starts a new task and overwrites the stored reference to the previous one;
        // login does the same with verifyTask.
        accountNameTask = new RetrievePhoneNumberTask(this).execute(accountName);
    }

    final void login(String accountName, String password) {
        verifyTask = new LoginTask(this).execute(accountName, password);
    }

    void showAccountNameError(int resId) {
        accountNameStatusButton.setText(resId);
        accountNameStatusButton.setVisibility(View.VISIBLE);
    }

    final void showPasswordError(int resId) {
        passwordStatusButton.setText(resId);
        passwordStatusButton.setVisibility(View.VISIBLE);
    }

    final void hideAccountNameError() {
        accountNameStatusButton.setVisibility(View.GONE);
    }

    final void hidePasswordError() {
        passwordStatusButton.setVisibility(View.GONE);
    }

    final boolean validateAccountName() {
        // Trimmed before the check, so "  " counts as empty. Only emptiness is tested, not format.
        String accountName = accountNameEdit.getText().toString().trim();

        boolean valid = true;
        if (TextUtils.isEmpty(accountName)) {
            showAccountNameError(R.string.error_account_empty);
            valid = false;
        }

        return valid;
    }

    final boolean validatePassword() {
        // Not trimmed, so a password of a single space passes.
        String password = passwordEdit.getText().toString();

        boolean valid = true;
        if (TextUtils.isEmpty(password)) {
            showPasswordError(R.string.error_password_empty);
            valid = false;
        }

        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only OK results are handled. Code 1000 just relays the child's intent, while 1002 also
        // reads the name and token from it and registers them through
        // AccountManagerHelper.addAccount before finishing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Return the result directly
                case 1000:
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 1002:
                    setResult(RESULT_OK, intent);
                    accountName = intent.getStringExtra("account_name");
                    accountToken = intent.getStringExtra("account_token");

                    AccountManagerHelper.addAccount(this, accountName, accountToken, null);
                    Toast.makeText(this, getText(R.string.toast_login_successful),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
