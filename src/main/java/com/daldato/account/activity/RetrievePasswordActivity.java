/*
 * Drives the password reset screen: the user asks for a recovery code, enters it with a new
 * password twice, and submits to finish and log in. The account name and phone number arrive as
 * extras, and the phone number fills the optional hint dialog. The validate, show and clear
 * methods are package-private for the listeners created in onCreate, each of which receives this
 * activity. The three progress dialogs are created through onCreateDialog with ids 1000, 1003 and
 * 1005.
 */
package com.daldato.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.contacts.R;

public class RetrievePasswordActivity extends Activity {

	String accountName;
	String phoneNumber;

	EditText recoverCodeInput;
	EditText newPasswordInput;
	private EditText newConfirmPasswordInput;

	private TextView recoverCodeStatusMessage;
	private TextView newPasswordStatusMessage;
	private TextView newConfirmPasswordStatusMessage;

	private View recoverCodeStatusIcon;
	private View newPasswordStatusIcon;
	private View newConfirmPasswordStatusIcon;

	AsyncTask recoverTask;
	AsyncTask submitTask;
	AsyncTask queryPhoneTask;

	/**
	 * Each progress dialog is built on its first onCreateDialog call and reused afterwards.
	 */
	ProgressDialog recoverProgressDialog;
	ProgressDialog resetProgressDialog;
	ProgressDialog loginProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.retrieve_password_activity);

		recoverCodeInput = (EditText) findViewById(R.id.recover_code_box);
		newPasswordInput = (EditText) findViewById(R.id.new_password);
		newConfirmPasswordInput = (EditText) findViewById(R.id.new_confirm_password);

		recoverCodeStatusMessage = (TextView) findViewById(R.id.recover_code_status_message);
		newPasswordStatusMessage = (TextView) findViewById(R.id.new_password_status_message);
		newConfirmPasswordStatusMessage = (TextView) findViewById(R.id.new_confirm_password_status_message);

		recoverCodeStatusIcon = findViewById(R.id.recover_code_status_icon);
		newPasswordStatusIcon = findViewById(R.id.new_password_status_icon);
		newConfirmPasswordStatusIcon = findViewById(R.id.new_confirm_password_status_icon);

		final Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("account_name")) {
				accountName = intent.getStringExtra("account_name");
			}

			if (intent.hasExtra("phone_number")) {
				phoneNumber = intent.getStringExtra("phone_number");
			}

			// The hint dialog shows only when with_hint_dialog is present and true, and it is
			// shown before the text listeners below are attached.
			if (intent.hasExtra("with_hint_dialog")) {
				final boolean withDialog = intent.getBooleanExtra("with_hint_dialog", false);
				if (withDialog) {
					showRecoverHint();
				}
			}
		}

		// Each input gets its own watcher and each button its own listener, all holding this
		// activity.
		recoverCodeInput.addTextChangedListener(new RetrievePasswordInputWatcher(this));
		newPasswordInput.addTextChangedListener(new RetrievePasswordNewPasswordWatcher(this));
		newConfirmPasswordInput.addTextChangedListener(new RetrievePasswordConfirmWatcher(this));

		findViewById(R.id.finish_and_login).setOnClickListener(new RetrievePasswordSubmitListener(this));
		findViewById(R.id.back).setOnClickListener(new RetrievePasswordCloseListener(this));

		findViewById(R.id.button_get_code).setOnClickListener(new RetrievePasswordClickListener(this));
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Ids map to dialogs: 1000 is recovery progress, 1003 is reset progress sharing the
		// recovery title and message, and 1005 is login progress; each has its own key listener.
		if (id == 1000) {
			if (recoverProgressDialog == null) {
				recoverProgressDialog = new ProgressDialog(this);
				recoverProgressDialog.setTitle(R.string.progress_dialog_recover_title);
				recoverProgressDialog.setMessage(getText(R.string.progress_dialog_recover_message));
				recoverProgressDialog.setOnKeyListener(new RetrievePasswordKeyListener(this));
			}
			dialog = recoverProgressDialog;
		} else if (id == 1003) {
			if (resetProgressDialog == null) {
				resetProgressDialog = new ProgressDialog(this);
				resetProgressDialog.setTitle(R.string.progress_dialog_recover_title);
				resetProgressDialog.setMessage(getText(R.string.progress_dialog_recover_message));
				resetProgressDialog.setOnKeyListener(new RetrievePasswordBackKeyListener(this));
			}
			dialog = resetProgressDialog;
		} else if (id == 1005) {
			if (loginProgressDialog == null) {
				loginProgressDialog = new ProgressDialog(this);
				loginProgressDialog.setTitle(R.string.progress_dialog_login_title);
				loginProgressDialog.setMessage(getText(R.string.progress_dialog_login_mesaage));
				loginProgressDialog.setOnKeyListener(new RetrievePasswordSearchKeyListener(this));
			}
			dialog = loginProgressDialog;
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	final void showRecoverCodeError(int messageResId) {
		recoverCodeStatusMessage.setVisibility(View.VISIBLE);
		recoverCodeStatusMessage.setText(messageResId);
		recoverCodeStatusIcon.setVisibility(View.VISIBLE);
	}

	final void clearRecoverCodeError() {
		recoverCodeStatusMessage.setVisibility(View.GONE);
		recoverCodeStatusIcon.setVisibility(View.GONE);
	}

	final void showNewPasswordError(int messageResId) {
		newPasswordStatusMessage.setVisibility(View.VISIBLE);
		newPasswordStatusMessage.setText(messageResId);
		newPasswordStatusIcon.setVisibility(View.VISIBLE);
	}

	final void clearNewPasswordError() {
		newPasswordStatusMessage.setVisibility(View.GONE);
		newPasswordStatusIcon.setVisibility(View.GONE);
	}

	private void showConfirmPasswordError(int messageResId) {
		newConfirmPasswordStatusMessage.setVisibility(View.VISIBLE);
		newConfirmPasswordStatusMessage.setText(messageResId);
		newConfirmPasswordStatusIcon.setVisibility(View.VISIBLE);
	}

	final void clearConfirmPasswordError() {
		newConfirmPasswordStatusMessage.setVisibility(View.GONE);
		newConfirmPasswordStatusIcon.setVisibility(View.GONE);
	}

	/**
	 * The phone number from the intent is the hint string's format argument, and the confirm
	 * button's listener receives this activity.
	 */
	private void showRecoverHint() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.retrieve_password_title)
				.setMessage(getString(R.string.dialog_recover_code_hint, phoneNumber))
				.setPositiveButton(R.string.button_confirm, new RetrievePasswordDismissListener(this))
				.show();
	}

	/**
	 * An empty code shows the empty-code error and returns false; any non-empty code passes with
	 * no further format check.
	 */
	final boolean validateRecoverCode() {
		boolean validated = true;

		String recoverCode = recoverCodeInput.getText().toString();
		if (recoverCode != null && recoverCode.length() > 0) {
			validated = true;
		} else {
			showRecoverCodeError(R.string.error_recover_code_empty);
			validated = false;
		}

		return validated;
	}

	/**
	 * Checks run in order: empty shows the empty error, then fewer than six characters shows the
	 * too-short error, so "abc12" (5) fails and "abc123" (6) passes; spaces count because the text
	 * is not trimmed.
	 */
	final boolean validateNewPassword() {
		boolean validated = true;

		String newPassword = newPasswordInput.getText().toString();
		if (newPassword != null && newPassword.length() > 0) {
			if (newPassword.length() < 6) {
				showNewPasswordError(R.string.error_new_password_too_short);
				validated = false;
			} else {
				validated = true;
			}
		} else {
			showNewPasswordError(R.string.error_new_password_empty);
			validated = false;
		}

		return validated;
	}

	/**
	 * Passes only on an exact, case-sensitive match with the new password; when both fields are
	 * empty they match and this returns true, which leaves the empty case to validateNewPassword.
	 */
	final boolean validateConfirmPassword() {
		boolean validated = true;

		String newConfirmPassword = newConfirmPasswordInput.getText().toString();
		String newPassword = newPasswordInput.getText().toString();
		if (newConfirmPassword != null && newConfirmPassword.equals(newPassword)) {
			validated = true;
		} else {
			showConfirmPasswordError(R.string.error_passwords_not_equal);
			validated = false;
		}

		return validated;
	}

}
