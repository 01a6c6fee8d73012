/*
 * Background login run from LoginDialogActivity. onPreExecute shows dialog 1000, and
 * doInBackground sends the account name and password to AccountApi and keeps the returned token.
 * Failures become integer codes passed through publishProgress to showLoginError on the UI thread.
 * onPostExecute dismisses the dialog and, on success, registers the account and finishes the
 * activity with the token as its result; the accountName and authToken fields carry values from
 * the background step to that callback.
 */
package com.daldato.account.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.api.ApiException;
import com.daldato.account.api.AccountApi;
import com.daldato.account.authenticator.AccountManagerHelper;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

class LoginDialogTask extends AsyncTask<String, Integer, Boolean> {
    LoginDialogTask(LoginDialogActivity activity) {
        this.activity = activity;
    }

    final LoginDialogActivity activity;

    private String accountName;
    private String password;
    private String authToken;

    @Override
    protected Boolean doInBackground(String... params) {
        return loginAccount(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleLoginResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... errorCode) {
        showLoginError(errorCode);
    }

    /**
     * Expects params[0] as the account name and params[1] as the password; returns true only when
     * login returned without throwing.
     */
    protected Boolean loginAccount(String... params) {
        boolean result = false;
        try {
            accountName = params[0];
            password = params[1];
            final AccountApi api = AccountApi.getInstance(activity.getBaseContext());

            authToken = api.login(accountName, password, activity.getPackageName()).token;

            Log.i(TAG, "auth token received");
            result = true;
        } catch (ClientProtocolException e) {
            // ClientProtocolException is an IOException, so its clause must come before the
            // IOException one; it and URISyntaxException both report 2012, while other I/O
            // failures report 2011.
            publishProgress(2012);
            e.printStackTrace();
        } catch (URISyntaxException e) {
            publishProgress(2012);
            e.printStackTrace();
        } catch (IOException e) {
            publishProgress(2011);
            e.printStackTrace();
        } catch (ApiException e) {
            // Server-side errors pass their own code through, which showLoginError maps to inline
            // messages or a dialog.
            publishProgress(e.getErrorCode());
            e.printStackTrace();
        }

        return result;
    }

    protected void handleLoginResult(Boolean success) {
        // Dismisses only if the dialog exists and is showing, so an already closed dialog is left
        // alone.
        if (activity.loginDialog != null && activity.loginDialog.isShowing()) {
            activity.dismissDialog(1000);
        }
        // On failure nothing else happens here: the error was shown through onProgressUpdate and
        // the activity stays open for another try.
        if (success) {
            AccountManagerHelper.addAccount(activity, accountName, authToken, null);

            final Intent intent = new Intent();
            // These values are needed in authenticatorResponse.
            intent.putExtra("booleanResult", true);
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
            intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
            intent.putExtra("session_key", authToken);

            // The extras bundle becomes the authenticator result so the AccountManager caller
            // receives the account name and token; the same intent is also the activity result.
            activity.setAccountAuthenticatorResult(intent.getExtras());
            activity.setResult(Activity.RESULT_OK, intent);
            Toast.makeText(activity, activity.getText(R.string.toast_login_successful),
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    protected void onPreExecute() {
        activity.showDialog(1000);
    }

    protected void showLoginError(Integer... errorCode) {
        // Only the first code is read. 565 and 566 put their message on passwordErrorView and make
        // it visible; any other code, such as 2011 or 2012 from network failures, opens dialog
        // 1001 through ConnectionUtils.
        switch (errorCode[0]) {
            case 565:
                activity.passwordErrorView
                        .setText(R.string.error_password_not_correct);
                activity.passwordErrorView.setVisibility(View.VISIBLE);
                break;
            case 566:
                activity.passwordErrorView
                        .setText(R.string.error_account_not_exist);
                activity.passwordErrorView.setVisibility(View.VISIBLE);
                break;
            default:
                ConnectionUtils.showDialog(activity, 1001);
        }
    }

    private static final String TAG = "LoginDialogActivity";
}
