/*
 * Fetches the account list off the main thread while a login progress dialog is shown, then back
 * on the main thread either offers a chooser dialog or starts an activity kept by the account
 * manager. onPreExecute shows the dialog, doInBackground fills the shared accounts field and
 * returns whether the fetch completed, and onPostExecute hands that flag to showResult, which
 * reads accounts only after the background step has set it. Any of the four caught exceptions from
 * the fetch yields false, and on false nothing further is shown.
 */
package com.daldato.contacts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.api.ApiException;
import com.daldato.account.AccountManager;
import com.daldato.contacts.widget.AlertDialog;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

public class AccountChooserTask extends AsyncTask<Void, Void, Boolean> {

    Context context;
    AccountManager accountManager;
    private ProgressDialog progressDialog;
    ResultCallback callback;

    /**
     * Set only by doInBackground and left null when the fetch throws, which is why showResult
     * checks for both null and empty.
     */
    String[] accounts = null;

    public AccountChooserTask(Context context, ResultCallback callback) {
        this.context = context;
        accountManager = AccountManager.getInstance(context);
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result;
        try {
            accounts = accountManager.getAccounts();
            result = true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } catch (ApiException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Runs on the main thread before doInBackground, so the progress dialog is visible before the
     * fetch starts.
     */
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.progress_dialog_title_login);
        progressDialog.setMessage(context
                .getText(R.string.progress_dialog_message_login));
        progressDialog.show();
    };

    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    /**
     * Dismisses the progress dialog first; if dismiss throws, the reference is dropped so later
     * calls skip it.
     */
    protected void showResult(Boolean result) {
        if(progressDialog != null && progressDialog.isShowing()){
            try{
                progressDialog.dismiss();
            }catch(Exception e){
                progressDialog = null;
                e.printStackTrace();
            }
        }
        if (result) {
            if (accounts != null && accounts.length > 0) {
                // One slot more than the accounts: two accounts give three items, the last being
                // the "choose other account" label, and ChoiceDialogClickListener receives the
                // same array the dialog shows.
                String[] displayItems = new String[accounts.length + 1];
                for (int i = 0; i < accounts.length; i++) {
                    displayItems[i] = accounts[i];
                }
                displayItems[displayItems.length - 1] = context
                        .getString(R.string.dialog_option_choose_other_account);
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(R.string.dialog_title_choose_account)
                        .setItems(displayItems, new ChoiceDialogClickListener(this,displayItems));
                builder.create().show();
            } else {
                // With no accounts, launch the intent stored in the account manager's bundle, but
                // only when its "booleanResult" flag is true and an "intent" entry exists.
                Bundle bundle = accountManager.getMainActivityBundle();
                if (bundle.getBoolean("booleanResult")
                        && bundle.containsKey("intent")) {
                    Intent intent = bundle.getParcelable("intent");
                    context.startActivity(intent);
                }
            }
        }
    }

}
