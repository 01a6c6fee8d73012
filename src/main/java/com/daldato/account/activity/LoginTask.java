/*
 * Logs in on a worker thread for LoginActivity: loginAndFetchToken calls AccountApi.login with the
 * name, password and package name, then fetches account info with the session token. Errors become
 * numeric codes published as progress, which showLoginError maps on the UI thread to a field error
 * or a connection dialog. onPreExecute shows dialog 3001 and disables the login button.
 * onLoginResult re-enables it and dismisses the dialog; on success it returns the name and token
 * in a result intent, adds the account and finishes the activity.
 */
package com.daldato.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.api.ApiException;
import com.daldato.account.api.AccountApi;
import com.daldato.account.authenticator.AccountManagerHelper;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

class LoginTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Set on the worker thread and read in onLoginResult; they hold meaningful values only after a
     * successful run.
     */
    private String accountName, password;
    private String sessionToken;

    final LoginActivity activity;

    LoginTask(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // Attempt authentication against a network service.
        return loginAndFetchToken(args);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onLoginResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showLoginError(values);
    }

    /**
     * Expects at least two arguments: account name, then password. Returns true only if both API
     * calls complete without throwing.
     */
    protected Boolean loginAndFetchToken(String... args) {

        boolean ret = false;

        accountName = args[0];
        password = args[1];

        try {
            AccountApi api = AccountApi.getInstance(activity.getBaseContext());
            sessionToken = api.login(accountName, password,activity.getPackageName()).token;
            String[] values = api.getAccountInfo(sessionToken);
            // The first value from the account info replaces the typed name, and this value is the
            // one saved and returned.
            accountName = values[0];
            Log.i("LoginActivity", "auth token received");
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
            // Server error codes pass through unchanged; 566 and 565 select the field errors in
            // showLoginError.
            publishProgress(e.getCode());
            e.printStackTrace();
        }

        return ret;

    }

    protected void onLoginResult(Boolean result) {
        // Re-enabled in both outcomes, so a failed login can be retried.
        activity.loginButton.setEnabled(true);
        if(activity.loginDialog != null && activity.loginDialog.isShowing()) {
                activity.dismissDialog(3001);
        }
        if (result) {

           activity.accountName = accountName;
           activity.accountToken = sessionToken;
           Intent intent = new Intent();
           // The result extras use the keys account_name and session_key for whichever caller
           // started this activity for a result.
           intent.putExtra("account_name", accountName);
           intent.putExtra("session_key", sessionToken);
           activity.setResult(Activity.RESULT_OK, intent);

           AccountManagerHelper.addAccount(activity, accountName, sessionToken, null);
           Toast.makeText(activity, activity.getText(R.string.toast_login_successful), Toast.LENGTH_SHORT).show();
           activity.finish();
        }
   }

    @Override
    protected void onPreExecute() {
        activity.showDialog(3001);
        activity.loginButton.setEnabled(false);
    }

    protected void showLoginError(Integer... values) {

        switch (values[0]) {

            case 566:
               activity.showAccountNameError(R.string.error_account_not_exist);
                break;
            case 565:
               activity.showPasswordError(R.string.error_password_not_correct);
                break;
            // Everything else, including 2011 for I/O failures and 2012 for protocol or URI
            // errors, shows connection dialog 1001.
            default:
                ConnectionUtils.showDialog(activity, 1001);
                break;
        }
    }
}
