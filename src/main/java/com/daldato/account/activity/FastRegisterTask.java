/*
 * Registers a phone-number account with a password on a worker thread, logs it in, and on success
 * stores the account and fades into FastRegCompleteActivity. register makes three AccountApi calls
 * in order: register, getAccountInfo on the returned token to get the final account name, then
 * login with that name. A failure becomes one progress code that showRegisterError turns into a
 * password error or dialog 1001. The register button is disabled in onPreExecute and enabled again
 * in onRegisterResult whatever the result.
 */
package com.daldato.account.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.daldato.account.authenticator.AccountManagerHelper;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.account.api.AccountApi;
import com.daldato.contacts.R;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

import com.api.ApiException;

class FastRegisterTask extends AsyncTask<String, Integer, Boolean> {

    final FastRegisterActivity activity;

    /**
     * Starts as params[0] and is replaced by the first element of getAccountInfo's result; that
     * final value is the one logged in and stored.
     */
    private String accountName;

    /**
     * Token from login, not from register; it is what addAccount and the completion intent
     * receive.
     */
    private String token;

    private String password;

    FastRegisterTask(FastRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.registerButton.setEnabled(false);
    }

    protected Boolean register(String... params) {
        accountName = params[0];
        password = params[1];
        try {
            AccountApi api = AccountApi.getInstance(activity.getBaseContext());
            // If register or getAccountInfo throws, login is never called and token stays null,
            // but the result is then false so it is not used.
            accountName = api.getAccountInfo(api.register(accountName, password, activity.getPackageName()).token)[0];
            token = api.login(accountName, password, activity.getPackageName()).token;
        } catch (ClientProtocolException e) {
            publishProgress(2012);
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            publishProgress(2012);
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            // Caught after its subclass ClientProtocolException, so only other I/O failures map to
            // 2011.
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
        return register(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showRegisterError(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRegisterResult(result);
    }

    protected void onRegisterResult(Boolean result) {
        activity.registerButton.setEnabled(true);
        if (result) {
            activity.notifyOnPause = false;
            AccountManagerHelper.addAccount(activity, accountName, token, null);
            Intent regCompleteIntent = new Intent();
            regCompleteIntent.setClass(activity, FastRegCompleteActivity.class);
            regCompleteIntent.putExtra("account_name", accountName);
            regCompleteIntent.putExtra("account_token", token);
            regCompleteIntent.putExtra("phone_number", FastRegisterActivity.phoneNumber);
            Animation fadeAnim = AnimationUtils.loadAnimation(activity, R.anim.fade);
            // The completion screen is started through AnimationIntentLauncher, which receives the
            // intent, rather than directly here.
            fadeAnim.setAnimationListener(new AnimationIntentLauncher(this, regCompleteIntent));
            // Fill-after keeps parent_view in the faded end state instead of snapping back when
            // the animation ends.
            fadeAnim.setFillEnabled(true);
            fadeAnim.setFillAfter(true);
            activity.findViewById(R.id.parent_view).startAnimation(fadeAnim);
        }
    }

    protected void showRegisterError(Integer... errorCode) {
        switch (errorCode[0]) {
            // 559 marks the password field; every other code, including 2011 and 2012, opens
            // dialog 1001.
            case 559:
                activity.showPasswordError(R.string.error_password_invalid);
                break;
            default:
                ConnectionUtils.showDialog(activity, 1001);
                break;
        }
    }
}
