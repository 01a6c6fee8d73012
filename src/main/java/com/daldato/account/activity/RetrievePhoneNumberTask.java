/*
 * Background lookup of the phone number bound to an account, run from LoginActivity before
 * password recovery. onPreExecute shows dialog 3000, and requestPhoneNumber calls AccountApi with
 * params[0], reporting failures as integer codes through publishProgress to showPhoneNumberError
 * on the UI thread. onPostExecute dismisses the dialog and, on success, fades the screen before
 * RetrievePasswordLaunchListener opens RetrievePasswordActivity. The phoneNumber and accountName
 * fields carry values from the background step to the later callbacks.
 */
package com.daldato.account.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.api.ApiException;
import com.daldato.account.api.AccountApi;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

class RetrievePhoneNumberTask extends AsyncTask<String, Integer, Boolean> {
    RetrievePhoneNumberTask(LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;

    private String phoneNumber;
    private String accountName;

    @Override
    protected Boolean doInBackground(String... params) {
        return requestPhoneNumber(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handlePhoneNumberResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... errorCode) {
        showPhoneNumberError(errorCode);
    }

    protected Boolean requestPhoneNumber(String... params) {
        boolean result = false;
        try {
            // accountName is stored before the network call, so the message for code 556 can still
            // name the account when the call fails.
            accountName = params[0];
            phoneNumber = AccountApi.getInstance(activity.getBaseContext())
                    .getPhoneNumber(accountName);
            result = true;
        } catch (ClientProtocolException e) {
            // As with login, ClientProtocolException and URISyntaxException give 2012 and other
            // IOExceptions give 2011; the subclass clause has to precede IOException.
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

    protected void handlePhoneNumberResult(Boolean success) {
        // Dismissed only if present and showing; on failure the error raised through
        // onProgressUpdate is left for the user.
        if (activity.verifyDialog != null && activity.verifyDialog.isShowing()) {
            activity.dismissDialog(3000);
        }
        if (success) {
            final Intent intent = new Intent();
            intent.setClass(activity, RetrievePasswordActivity.class);
            // RetrievePasswordActivity receives both the found phone number and the account name
            // as extras.
            intent.putExtra("phone_number", phoneNumber);
            intent.putExtra("account_name", accountName);
            final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade);
            anim.setAnimationListener(new RetrievePasswordLaunchListener(this, intent));
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            // Filled after, so the faded view stays hidden until the listener starts the next
            // screen.
            activity.findViewById(R.id.parent_view).startAnimation(anim);
        }
    }

    @Override
    protected void onPreExecute() {
        activity.showDialog(3000);
    }

    protected void showPhoneNumberError(Integer... errorCode) {
        // Only the first code counts. 556 opens an alert naming the account, with a confirm button
        // that dismisses it; 566 marks the account name field; anything else, including 2011 and
        // 2012, opens dialog 1001.
        switch (errorCode[0]) {
            case 556:
                new AlertDialog.Builder(activity).setTitle(R.string.retrieve_password_fail_title)
                        .setMessage(activity.getString(R.string.no_binded_phone_message, accountName))
                        .setNegativeButton(activity.getText(R.string.button_confirm),
                                new DismissDialogListener(this)).create().show();
                break;
            case 566:
                activity.showAccountNameError(R.string.error_account_not_exist);
                break;
            default:
                ConnectionUtils.showDialog(activity, 1001);
        }
    }
}
