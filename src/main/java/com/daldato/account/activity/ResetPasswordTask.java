/*
 * Resets an account password with a recovery code on a worker thread and, on success, returns the
 * new session to the caller and stores the account. resetPassword takes the phone number, code and
 * new password as params[0] to params[2] and keeps the token the server returns; a failure
 * publishes one code. showResetPasswordError puts the message on the matching field and focuses
 * it, and onResetPasswordResult closes dialog 1005 and, on success, sets RESULT_OK, adds the
 * account and finishes the activity.
 */
package com.daldato.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.daldato.account.authenticator.AccountManagerHelper;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.account.api.AccountApi;
import com.daldato.contacts.R;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

import com.api.ApiException;

class ResetPasswordTask extends AsyncTask<String, Integer, Boolean> {

    final RetrievePasswordActivity activity;

    ResetPasswordTask(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    private String phoneNumber;

    /**
     * Token from resetPassword, used as the session with no separate login; null until a reset
     * succeeds.
     */
    private String sessionKey;

    /**
     * Fewer than three params throws ArrayIndexOutOfBoundsException before any network call.
     */
    protected Boolean resetPassword(String... params) {
        phoneNumber = params[0];
        String recoverCode = params[1];
        String newPassword = params[2];
        try {
            AccountApi accountApi = AccountApi.getInstance(activity.getBaseContext());
            sessionKey = accountApi.resetPassword(phoneNumber, recoverCode, newPassword).token;
        } catch (ClientProtocolException e) {
            publishProgress(2012);
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            publishProgress(2012);
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            publishProgress(2011);
            e.printStackTrace();
            return false;
        } catch (ApiException e) {
            publishProgress(e.getErrorCode());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return resetPassword(params);
    }

    @Override
    protected void onPreExecute() {
        activity.showDialog(1005);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showResetPasswordError(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResetPasswordResult(result);
    }

    protected void showResetPasswordError(Integer... errorCode) {
        switch (errorCode[0]) {
            // Each field error also requests focus on its input: 559 on the new password, 560 and
            // 554 on the recovery code. Other codes open dialog 1001.
            case 559:
                activity.showNewPasswordError(R.string.error_new_password_invalid);
                activity.newPasswordInput.requestFocus();
                break;
            case 560:
                activity.showRecoverCodeError(R.string.error_recover_code_incorrect);
                activity.recoverCodeInput.requestFocus();
                break;
            case 554:
                activity.showRecoverCodeError(R.string.error_recover_code_expired);
                activity.recoverCodeInput.requestFocus();
                break;
            default:
                ConnectionUtils.showDialog(activity, 1001);
                break;
        }
    }

    protected void onResetPasswordResult(Boolean result) {
        if (activity.loginProgressDialog != null && activity.loginProgressDialog.isShowing()) {
            activity.dismissDialog(1005);
        }

        if (result) {
            Intent retData = new Intent();
            // The phone number doubles as the account name, both in this result and in the account
            // added below.
            retData.putExtra("account_name", phoneNumber);
            retData.putExtra("session_key", sessionKey);
            // The result is set before finish so the caller receives account_name and session_key.
            activity.setResult(Activity.RESULT_OK, retData);
            Toast.makeText(activity, activity.getText(R.string.toast_reset_password_successful), Toast.LENGTH_SHORT).show();
            AccountManagerHelper.addAccount(activity, phoneNumber, sessionKey, null);
            activity.finish();
            // Called right after finish to replace the exit transition: 0 gives no enter
            // animation, and R.anim.fade plays on exit.
            activity.overridePendingTransition(0, R.anim.fade);
        }
    }
}
