/*
 * Creates an account from a name and password on a worker thread, logs it in, and on success
 * stores it and fades into RegisterCompleteActivity. onPreExecute shows dialog 5000;
 * registerAccount calls AccountApi.register then login and publishes one code on failure;
 * showRegisterError maps that code to a name or password message or dialog 1001;
 * handleRegisterResult dismisses dialog 5000 and, on success, writes accountName and sessionKey
 * into RegisterActivity. Unlike FastRegisterTask, it keeps the typed name as the account name.
 */
package com.daldato.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.api.ApiException;
import com.daldato.account.api.AccountApi;
import com.daldato.account.authenticator.AccountManagerHelper;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

/**
 * Registers an account with name and password, then logs it in.
 */
class RegisterTask extends AsyncTask<String, Integer, Boolean> {
    RegisterTask(RegisterActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    final RegisterActivity activity;

    private String accountName;
    private String password;
    private Context context;
    private String authToken;
    private AccountManagerHelper accountAuthenticator;

    @Override
    protected Boolean doInBackground(String... params) {
        return registerAccount(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleRegisterResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... errorCode) {
        showRegisterError(errorCode);
    }

    protected Boolean registerAccount(String... params) {
        // Starts false and is set true only after login returns, so any caught exception leaves
        // the method returning false.
        boolean result = false;
        try {
            accountName = params[0];
            password = params[1];
            final AccountApi api = AccountApi.getInstance(activity.getBaseContext());
            // The register response is discarded; the token comes from a separate login with the
            // same name and password.
            api.register(accountName, password);
            authToken = api.login(accountName, password, activity.getPackageName()).token;
            result = true;
        } catch (ClientProtocolException e) {
            publishProgress(2012);
            e.printStackTrace();
        } catch (URISyntaxException e) {
            publishProgress(2012);
            e.printStackTrace();
        } catch (IOException e) {
            publishProgress(2011);
            e.printStackTrace();
        } catch (ApiException e) {
            publishProgress(e.getErrorCode());
            e.printStackTrace();
        }

        return result;
    }

    protected void handleRegisterResult(Boolean success) {
        // The progress dialog is closed before the result branch so it also closes on failure; the
        // checks skip dismissDialog when progressDialog is null or not showing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.dismissDialog(5000);
        }
        if (success) {
            activity.notifyOnPause = false;

            // The account is added with the login token before the activity fields and the
            // completion intent are set.
            AccountManagerHelper.addAccount(activity, accountName, authToken, null);

            // The activity fields and the intent below carry the same name and token.
            activity.accountName = accountName;
            activity.sessionKey = authToken;
            final Intent intent = new Intent();
            intent.setClass(activity, RegisterCompleteActivity.class);
            intent.putExtra("account_name", accountName);
            intent.putExtra("account_token", authToken);

            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade);
            // RegisterCompleteLaunchListener receives the intent; the completion screen is not
            // started directly here.
            anim.setAnimationListener(new RegisterCompleteLaunchListener(this, intent));
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            activity.findViewById(R.id.parent_view).startAnimation(anim);
        }
    }

    @Override
    protected void onPreExecute() {
        activity.showDialog(5000);
        // Created on the UI thread before the background work starts.
        accountAuthenticator = new AccountManagerHelper(activity);
    }

    protected void showRegisterError(Integer... errorCode) {
        // Name codes: 557 and 568 mean duplicated, 558 invalid and 553 too long; 559 is a password
        // error; all other codes, including 2011 and 2012, open dialog 1001.
        switch (errorCode[0]) {
            case 557:
            case 568:
                activity.showNameError(R.string.error_account_duplicated);
                break;
            case 558:
                activity.showNameError(R.string.error_account_invalid);
                break;
            case 559:
                activity.showPasswordError(R.string.error_password_invalid);
                break;
            case 553:
                activity.showNameError(R.string.error_account_too_long);
                break;
            default:
                ConnectionUtils.showDialog(activity, 1001);
        }
    }
}
