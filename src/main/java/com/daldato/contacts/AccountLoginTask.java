/*
 * Runs a token update for the account held by AccountSettingsActivity off the main thread, with
 * dialog 1000 shown before it starts. Each failure becomes an integer code sent through
 * publishProgress, so that the main thread can react in onProgressUpdate. Code 561 opens
 * MainActivity for a result, and any other code shows connection dialog 1001. When the task
 * finishes, the activity's progress dialog is dismissed whatever the outcome. Only on success does
 * it go on to the change-password screen, passing along the account name and token.
 */
package com.daldato.contacts;

import android.content.Intent;
import android.os.AsyncTask;

import com.api.ApiException;
import com.daldato.account.activity.ChangePasswordActivity;
import com.daldato.contacts.util.ConnectionUtils;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

class AccountLoginTask extends AsyncTask<Void, Integer, Boolean> {
    final AccountSettingsActivity activity;

    AccountLoginTask(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Starts true, and every catch below sets it false, so any thrown exception ends in a
        // false result.
        boolean result = true;

        // ClientProtocolException is a subclass of IOException, so it must be caught before
        // IOException or the later catch would make it unreachable. ClientProtocolException and
        // URISyntaxException report 2012, and other IOExceptions report 2011.
        try {
            activity.accountManager.updateToken(activity.accountName, activity.accountToken);
        } catch (ClientProtocolException e) {
            result = false;
            publishProgress(2012);
            e.printStackTrace();
        } catch (URISyntaxException e) {
            result = false;
            publishProgress(2012);
            e.printStackTrace();
        } catch (IOException e) {
            result = false;
            publishProgress(2011);
            e.printStackTrace();
        } catch (ApiException e) {
            result = false;
            e.printStackTrace();
            // ApiException forwards its own error code, so 561 can only reach onProgressUpdate by
            // this path.
            publishProgress(e.getErrorCode());
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The isShowing check keeps dismiss from running on a dialog that is not on screen. This
        // happens for both true and false results.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (result) {
            // on success, open the change password screen
            Intent i = new Intent(activity, ChangePasswordActivity.class);
            i.putExtra("account_name", activity.accountName);
            i.putExtra("account_token", activity.accountToken);
            activity.startActivity(i);
        }
    }

    @Override
    protected void onPreExecute() {
        activity.showDialog(1000);

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Progress codes that arrive after the task is cancelled are dropped.
        if (this.isCancelled()) {
            return;
        }
        switch (values[0]) {
            // The progress dialog is closed before MainActivity starts with request code 1, so it
            // does not stay over the new screen.
            case 561:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Intent intent = new Intent(activity, com.daldato.account.activity.MainActivity.class);
                activity.startActivityForResult(intent,
                        1);
                break;
            default:
                ConnectionUtils.showDialog(activity,
                        1001);
                break;
        }

    }
}
