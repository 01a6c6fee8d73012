/*
 * Presents a change-password form for an account whose name and token arrive as intent extras, and
 * closes when either is missing. onCreate binds three password fields, each paired with its own
 * message view and icon. It passes this activity to the submit listener and to the three text
 * watchers so they can call back into the show and hide error helpers. hasVisibleError reports
 * whether any of the three fields is currently flagged. A progress dialog for dialog id 3000 is
 * built on first request and reused after that.
 */
package com.daldato.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.account.AccountManager;
import com.daldato.contacts.R;

public class ChangePasswordActivity extends Activity {
    /**
     * Package-private, like the edit fields, so the collaborators handed this activity in onCreate
     * can reach it.
     */
    AsyncTask changeTask;

    AccountManager accountHelper;
    ProgressDialog progressDialog;

    // Auth token & account name of current account
    String accountName = null;
    String accountToken = null;

    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    private TextView oldPasswordStatusMessage;
    private TextView newPasswordStatusMessage;
    private TextView confirmPasswordStatusMessage;
    private View oldPasswordStatusIcon;
    private View newPasswordStatusIcon;
    private View confirmPasswordStatusIcon;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.change_password_activity);

        Intent intent = getIntent();
        if (intent != null) {
            accountName = intent.getStringExtra("account_name");
            accountToken = intent.getStringExtra("account_token");
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty extra closes the
        // screen. finish() does not return from onCreate, so the view setup below still runs
        // before the activity goes away.
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountToken)) {
            finish();
        }

        accountHelper = AccountManager.getInstance(this);

        oldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
        newPasswordEdit = (EditText) findViewById(R.id.new_password_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);

        // Need to show different prompt messages when any error occurs
        oldPasswordStatusMessage = (TextView) findViewById(R.id.old_password_status_message);
        newPasswordStatusMessage = (TextView) findViewById(R.id.new_password_status_message);
        confirmPasswordStatusMessage = (TextView) findViewById(R.id.confirm_password_status_message);

        oldPasswordStatusIcon = findViewById(R.id.old_password_status_icon);
        newPasswordStatusIcon = findViewById(R.id.new_password_status_icon);
        confirmPasswordStatusIcon = findViewById(R.id.confirm_password_status_icon);

        View submitButton = findViewById(R.id.ok_button);
        // The listener and watchers receive the whole activity rather than single views, which
        // lets them use its fields and its package-private error helpers.
        submitButton.setOnClickListener(new ChangePasswordSubmitListener(this));

        oldPasswordEdit.addTextChangedListener(new OldPasswordWatcher(this));
        newPasswordEdit.addTextChangedListener(new NewPasswordWatcher(this));
        confirmPasswordEdit.addTextChangedListener(new ConfirmPasswordWatcher(this));
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Id 3000 is the only dialog this activity builds; any other id goes to the default
        // implementation.
        if (id == 3000) {
            // Created once and cached in progressDialog, so every later request returns the same
            // instance with its key listener already attached.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(R.string.progress_dialog_change_password_title);
                progressDialog.setMessage(getText(R.string.progress_dialog_change_password_message));
                progressDialog.setOnKeyListener(new RegisterCompleteKeyListener(this));
            }
            dialog = progressDialog;
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * Each show method sets the message from a string resource and makes both the message and its
     * icon visible. The matching hide method sets both to GONE, so a message and its icon always
     * change together.
     */
    final void showOldPasswordError(int resId) {
        oldPasswordStatusMessage.setText(resId);
        oldPasswordStatusMessage.setVisibility(View.VISIBLE);
        oldPasswordStatusIcon.setVisibility(View.VISIBLE);
    }

    final void showNewPasswordError(int resId) {
        newPasswordStatusMessage.setText(resId);
        newPasswordStatusMessage.setVisibility(View.VISIBLE);
        newPasswordStatusIcon.setVisibility(View.VISIBLE);
    }

    final void showConfirmPasswordError(int resId) {
        confirmPasswordStatusMessage.setText(resId);
        confirmPasswordStatusMessage.setVisibility(View.VISIBLE);
        confirmPasswordStatusIcon.setVisibility(View.VISIBLE);
    }

    final void hideOldPasswordError() {
        oldPasswordStatusMessage.setVisibility(View.GONE);
        oldPasswordStatusIcon.setVisibility(View.GONE);
    }

    final void hideNewPasswordError() {
        newPasswordStatusMessage.setVisibility(View.GONE);
        newPasswordStatusIcon.setVisibility(View.GONE);
    }

    final void hideConfirmPasswordError() {
        confirmPasswordStatusMessage.setVisibility(View.GONE);
        confirmPasswordStatusIcon.setVisibility(View.GONE);
    }

    /**
     * Only the message views are checked, because show and hide always toggle the icons with them.
     * The result is true when at least one of the three fields shows an error.
     */
    final boolean hasVisibleError() {
        return oldPasswordStatusMessage.getVisibility() == View.VISIBLE
                || newPasswordStatusMessage.getVisibility() == View.VISIBLE
                || confirmPasswordStatusMessage.getVisibility() == View.VISIBLE;
    }
}
