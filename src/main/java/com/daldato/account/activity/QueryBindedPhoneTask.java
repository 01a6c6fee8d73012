/*
 * Looks up the phone bound to an account off the UI thread and, on success, offers to send a
 * recovery code to it. onPreExecute shows dialog 1000, queryBindedPhone calls getBindedPhone and
 * publishes one code on failure, and onQueryBindedPhoneResult dismisses dialog 1000 and shows a
 * confirm dialog. Its positive button, SendCodeDialogListener, reads phoneNumber and bindedPhone
 * from this task, so both fields are package-visible.
 */
package com.daldato.account.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.account.api.AccountApi;
import com.daldato.contacts.R;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

import com.api.ApiException;

class QueryBindedPhoneTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Value passed as params[0], which RetrievePasswordClickListener fills with the activity's
     * accountName; reused in the no-phone message and by SendCodeDialogListener.
     */
    String phoneNumber;

    String bindedPhone;

    final RetrievePasswordActivity activity;

    QueryBindedPhoneTask(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    protected Boolean queryBindedPhone(String... params) {
        phoneNumber = params[0];
        try {
            AccountApi accountApi = AccountApi.getInstance(activity.getBaseContext());
            bindedPhone = accountApi.getBindedPhone(phoneNumber);
            // Overwrites the activity's phoneNumber from the worker thread as soon as the lookup
            // returns.
            activity.phoneNumber = bindedPhone;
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
        return queryBindedPhone(params);
    }

    @Override
    protected void onPreExecute() {
        activity.showDialog(1000);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showQueryBindedPhoneError(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onQueryBindedPhoneResult(result);
    }

    protected void showQueryBindedPhoneError(Integer... errorCode) {
        // 556 gets its own dialog naming the queried value; any other code, 2011 and 2012
        // included, opens dialog 1001.
        switch (errorCode[0]) {
            case 556:
                new AlertDialog.Builder(activity).setTitle(R.string.retrieve_password_title)
                        .setMessage(activity.getString(R.string.no_binded_phone_message, phoneNumber))
                        .create().show();
                break;
            default:
                ConnectionUtils.showDialog(activity, 1001);
                break;
        }
    }

    protected void onQueryBindedPhoneResult(Boolean result) {
        // Closes the progress dialog on both outcomes; the checks skip dismissDialog when
        // recoverProgressDialog is null or not showing.
        if (activity.recoverProgressDialog != null && activity.recoverProgressDialog.isShowing()) {
            activity.dismissDialog(1000);
        }

        // On failure the error was already shown by showQueryBindedPhoneError, so nothing more
        // happens here.
        if (result) {
            new AlertDialog.Builder(activity).setTitle(R.string.retrieve_password_title)
                    .setMessage(activity.getString(R.string.get_binded_phone_message, phoneNumber, bindedPhone))
                    .setPositiveButton(R.string.button_send, new SendCodeDialogListener(this))
                    .setNegativeButton(R.string.button_cancel, new CancelDialogListener(this)).create().show();
        }
    }

}
