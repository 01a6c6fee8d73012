/*
 * Asks for the password of an account whose name comes from the launch intent and is shown
 * read-only; a missing name closes the screen. It extends AccountAuthenticatorActivity, the
 * framework base for screens that return a result to an account authenticator. onOkClicked
 * validates the password and checks connectivity, then starts LoginDialogTask with the name and
 * password. A progress dialog for id 1000 is built once and reused.
 */
package com.daldato.account.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

public class LoginDialogActivity extends AccountAuthenticatorActivity {
    private TextView accountNameView;
    private EditText passwordEdit;
    TextView passwordErrorView;
    private AsyncTask loginTask;
    private String accountName;
    ProgressDialog loginDialog;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_dialog_activity);
        Log.i("LoginDialogActivity", "launch LoginDialogActivity");

        accountNameView = (TextView) findViewById(R.id.login_name);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        passwordErrorView = (TextView) findViewById(R.id.login_password_status_message);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("account_name")) {
                accountName = intent.getStringExtra("account_name");
            }
        }

        // Only a missing extra closes the screen; an empty name is accepted. finish() does not
        // stop the rest of onCreate, so the views are still set up.
        if (accountName == null) {
            finish();
        }

        accountNameView.setText(accountName);

        // The watcher gets the activity, so it can reach helpers such as hidePasswordError.
        passwordEdit.addTextChangedListener(new LoginDialogTextWatcher(this));

        View okButton = findViewById(R.id.ok_button);
        okButton.setOnClickListener(new LoginDialogClickListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Id 1000 builds and caches the login progress dialog with its key listener; other ids use
        // the default.
        if (id == 1000) {
            if (loginDialog == null) {
                loginDialog = new ProgressDialog(this);
                loginDialog.setTitle(R.string.progress_dialog_login_title);
                loginDialog.setMessage(getText(R.string.progress_dialog_login_mesaage));
                loginDialog.setOnKeyListener(new LoginDialogKeyListener(this));
            }
            dialog = loginDialog;
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * LoginDialogTask starts only when the password passes validation and a network is available.
     * Without a network, the user gets a toast and the network settings open.
     */
    public void onOkClicked(View view) {
        String password = passwordEdit.getText().toString();

        if (validatePassword(password)) {
            if (ConnectionUtils.isNetworkAvailable(this)) {
                // The task takes the name first, then the password; loginTask keeps the reference.
                loginTask =
                        new LoginDialogTask(this).execute(
                                accountName,
                                password);
            } else {
                Toast.makeText(this, R.string.error_no_connectivity,
                        Toast.LENGTH_SHORT).show();
                ConnectionUtils.openNetworkSettings(this);
            }
        }
    }

    private boolean validatePassword(String password) {
        boolean valid = true;
        // Null or zero length fails, while whitespace counts, so " " passes. A failure shows the
        // error view, and a pass leaves it as it was; hidePasswordError clears it.
        if (password == null || password.length() <= 0) {
            passwordErrorView
                    .setText(R.string.error_password_empty);
            passwordErrorView.setVisibility(View.VISIBLE);
            valid = false;
        }

        return valid;
    }

    final void hidePasswordError() {
        passwordErrorView.setVisibility(View.GONE);
    }
}
