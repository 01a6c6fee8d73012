/*
 * Checks an account name against the server off the UI thread and records the outcome in
 * RegisterActivity.nameCheckState. doInBackground calls checkAccountName, which turns each failure
 * into one progress code; onProgressUpdate maps that code to a name error on the activity, and
 * onPostExecute marks a name that passed. onPreExecute first sends message 1001 to the activity's
 * handler, and a success sends 1002 to the same handler.
 */
package com.daldato.account.activity;

import android.os.AsyncTask;

import com.daldato.account.api.AccountApi;
import com.daldato.contacts.R;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

import com.api.ApiException;

/*
 * Checks whether the account exists.
 */
class AccountNameCheckTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Activity whose handler, nameCheckState and name error display this task drives from its
     * UI-thread callbacks.
     */
    final RegisterActivity activity;

    AccountNameCheckTask(RegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the worker thread with the name in params[0]; an empty params array throws
     * ArrayIndexOutOfBoundsException. Returns true only when checkAccountName returns without
     * throwing, and each caught exception publishes exactly one code before returning false.
     */
    protected Boolean checkAccountName(String... params) {
        String accountName = params[0];
        try {
            AccountApi accountApi = AccountApi.getInstance(activity.getBaseContext());
            accountApi.checkAccountName(accountName);
        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so it must be caught first to
            // keep code 2012 instead of 2011.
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
            // Server errors pass their own code through, e.g. 558 leads showAccountNameError to
            // the invalid-name message.
            publishProgress(e.getErrorCode());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return checkAccountName(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showAccountNameError(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onAccountNameChecked(result);
    }

    @Override
    protected void onPreExecute() {
        activity.handler.sendEmptyMessage(1001);
    }

    /**
     * Only errorCode[0] is read, since every publishProgress call in this task passes a single
     * value.
     */
    protected void showAccountNameError(Integer... errorCode) {
        switch (errorCode[0]) {
            // 558, 557 and 568 set nameCheckState to 1003, which blocks later focus checks and
            // submits. Other codes, network codes included, show nothing.
            case 558:
                activity.nameCheckState = 1003;
                activity.showNameError(R.string.error_account_invalid);
                break;
            case 557:
            case 568:
                activity.nameCheckState = 1003;
                activity.showNameError(R.string.error_account_duplicated);
                break;
            default:
                break;
        }
    }

    protected void onAccountNameChecked(Boolean result) {
        if (result) {
            // 1002 marks a name that passed the check. RegisterNameFocusListener skips rechecking
            // it.
            activity.nameCheckState = 1002;
            activity.handler.sendEmptyMessage(1002);
        }

        if (activity.nameCheckState != 1003 && activity.nameCheckState == 1002) {
        }
    }
}
