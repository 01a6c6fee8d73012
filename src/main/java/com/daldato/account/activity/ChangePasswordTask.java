/*
 * Runs a password change off the UI thread for ChangePasswordActivity. The three password strings
 * go to AccountApi on the worker thread, and the token it returns replaces the activity's
 * accountToken. Failures become numeric codes sent through publishProgress, so
 * showChangePasswordError runs on the UI thread and picks a field error or a connection dialog.
 * onPreExecute shows dialog 3000 and onPostExecute dismisses it; on success it stores the new
 * token through accountHelper and closes the activity.
 */
package com.daldato.account.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.api.ApiException;
import com.daldato.account.api.AccountApi;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

class ChangePasswordTask extends AsyncTask<String, Integer, Boolean> {

    final ChangePasswordActivity activity;

    ChangePasswordTask(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        return changePassword(args);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onChangePasswordResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showChangePasswordError(values);
    }

    /**
     * Expects at least three arguments, in the order old, new, repeated new; fewer throws
     * ArrayIndexOutOfBoundsException on the worker thread. Returns true only when the API call
     * returns without throwing.
     */
    protected Boolean changePassword(String... args) {
        boolean ret = false;
        String oldPwd = args[0];
        String newPwd = args[1];
        String newPwdRepeat = args[2];
        try {
            AccountApi api = AccountApi.getInstance(activity.getBaseContext());
            // The token is written on the worker thread before ret is set, so
            // onChangePasswordResult can read it after the call.
            activity.accountToken = api.changePassword(activity.accountToken, oldPwd, newPwd, newPwdRepeat);
            ret = true;
        } catch (ClientProtocolException e) {
            publishProgress(2012);
            e.printStackTrace();
        } catch (URISyntaxException e) {
            publishProgress(2012);
            e.printStackTrace();
        } catch (IOException e) {
            // I/O failure while talking to the server
            publishProgress(2011);
            e.printStackTrace();
        } catch (ApiException e) {
            // The server's own error code is passed unchanged, so 565 and 559 reach the
            // field-specific branches of showChangePasswordError.
            publishProgress(e.getCode());
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void onPreExecute() {
        activity.showDialog(3000);
    }

    protected void onChangePasswordResult(Boolean result) {

        // On failure the activity stays open after this, with the error already shown from
        // onProgressUpdate.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.dismissDialog(3000);
        }

        if (result) {
            activity.accountHelper.setToken(activity.accountName, activity.accountToken);
            Toast.makeText(activity, activity.getText(R.string.toast_change_password_successful),
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        }
   }

    protected void showChangePasswordError(Integer... values) {

        switch (values[0]) {

            case 565:
                activity.showOldPasswordError(R.string.error_old_password_not_correct);
                break;
            case 559:
                activity.showNewPasswordError(R.string.error_new_password_invalid);
                break;
            // Any other code, including 2011 for I/O failures and 2012 for protocol or URI errors,
            // opens connection dialog 1001.
            default:
                ConnectionUtils.showDialog(activity, 1001);
                break;
        }
    }
}
