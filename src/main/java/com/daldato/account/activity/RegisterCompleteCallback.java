/*
 * Reacts to the phone-binding steps of RegisterCompleteActivity as a CallbackHandler. A progress
 * dialog is shown when fetching the number to send to begins. It is hidden when that number
 * arrives, on reset, or on resume once the fetch is no longer running. A zero return code makes
 * the activity's bindPhoneManager upload the SMS; other codes show a toast, show a connection
 * dialog or go back. The dialog field holds the one dialog shown and is null once it is hidden.
 */
package com.daldato.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.daldato.account.CallbackHandler;
import com.daldato.account.util.DialogUtils;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

class RegisterCompleteCallback implements CallbackHandler {

    final RegisterCompleteActivity activity;
    private Dialog dialog;

    RegisterCompleteCallback(RegisterCompleteActivity activity) {
        this.activity = activity;
        this.dialog = null;
    }
    @Override
    public void setStatus(int status, String bindedPhone, int progress) {

    }

    @Override
    public void startGetMoNumber() {
        // Checked first so repeated start calls do not stack a second dialog over the first.
        if (!DialogUtils.isShowing(dialog)) {
            showProgressDialog();
        }
    }

    @Override
    public void confirmMoNumber(String number, int returnCode) {

        hideProgressDialog();
        // Return code zero sends the binding SMS, which ends with the account name. Any other code
        // goes to handleReturnCode.
        if(returnCode!=0) {
            handleReturnCode(returnCode);
        } else {
            activity.bindPhoneManager.uploadSms(activity.accountName, activity.accountName);
        }
    }

    @Override
    public void handleReturnCode(int returnCode) {

        // Codes not listed here are ignored and give the user no feedback.
        switch (returnCode) {
            case 1761:
                Toast.makeText(activity, R.string.toast_success_upload_sms, Toast.LENGTH_SHORT).show();
                activity.onBackPressed();
                break;
            case 569:
            case 1762:
                ConnectionUtils.showDialog(activity, 1001);
                break;
            case 571:
                Toast.makeText(activity, R.string.error_no_sim_card, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResume() {
        // The dialog stays up while the number to send to is still being fetched.
        if(!activity.bindPhoneManager.isGetMoNumberRunning()) {
            hideProgressDialog();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onReset() {
        hideProgressDialog();
    }
    @Override
    public Activity getActivity() {
        return activity;
    }

    private final void showProgressDialog() {
        dialog = ProgressDialog.show(activity, activity.getString(R.string.progress_dialog_title_connect_to_server),
                activity.getString(R.string.progress_dialog_message_please_wait));
    }

    private final void hideProgressDialog() {
        DialogUtils.dismiss(dialog);
        // Cleared after dismissing so the field never keeps a reference to a closed dialog.
        dialog = null;
    }
}
