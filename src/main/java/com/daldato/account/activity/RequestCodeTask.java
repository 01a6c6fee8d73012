/*
 * Asks the server to send a password-recovery code for a phone number off the UI thread and
 * reports the outcome with toasts. onPreExecute shows dialog 1003; requestCode calls
 * sendRecoverCode and publishes one code on failure; showRequestCodeError turns that code into a
 * toast, and onRequestCodeResult dismisses dialog 1003 and toasts success. SendCodeDialogListener
 * starts it with the queried value and the bound phone.
 */
package com.daldato.account.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.daldato.account.api.AccountApi;
import com.daldato.contacts.R;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

import com.api.ApiException;

class RequestCodeTask extends AsyncTask<String, Integer, Boolean> {

    final RetrievePasswordActivity activity;

    RequestCodeTask(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * params[0], the only value sent to sendRecoverCode.
     */
    private String phoneNumber;

    /**
     * Holds params[1], which SendCodeDialogListener fills with the bound phone; it is not passed
     * to sendRecoverCode.
     */
    private String code;

    @Override
    protected void onPreExecute() {
        activity.showDialog(1003);
    }

    protected Boolean requestCode(String... params) {
        phoneNumber = params[0];
        code = params[1];
        try {
            AccountApi accountApi = AccountApi.getInstance(activity.getBaseContext());
            accountApi.sendRecoverCode(phoneNumber);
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
        return requestCode(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showRequestCodeError(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRequestCodeResult(result);
    }

    protected void onRequestCodeResult(Boolean result) {
        // Closes the progress dialog on both outcomes; the checks skip dismissDialog when
        // resetProgressDialog is null or not showing.
        if (activity.resetProgressDialog != null && activity.resetProgressDialog.isShowing()) {
            activity.dismissDialog(1003);
        }

        if (result) {
            Toast.makeText(activity, activity.getText(R.string.toast_send_code_successful), Toast.LENGTH_SHORT).show();
        }
    }

    protected void showRequestCodeError(Integer... errorCode) {
        // 926 and 927 share the too-frequent toast and 928 and 929 the limit toast; every other
        // code, 2011 and 2012 included, gets the generic failure toast, so a failure here never
        // opens a dialog.
        switch (errorCode[0]) {
            case 926:
            case 927:
                Toast.makeText(activity, activity.getText(R.string.error_request_code_too_frequent), Toast.LENGTH_SHORT).show();
                break;
            case 928:
            case 929:
                Toast.makeText(activity, activity.getText(R.string.error_request_code_limit_exceed), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, activity.getText(R.string.toast_send_code_failed), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
