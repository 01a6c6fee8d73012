package com.daldato.contacts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.daldato.account.AccountManager;

/**
 * Signs in with the account chosen in AccountChooserTask's list (the only parameter) and reports the
 * outcome to the callback. An account that must sign in again opens the screen the account
 * manager names.
 */
class LoginTask extends AsyncTask<String, Void, Bundle> {
    private final Context context;

    private final ResultCallback callback;

    LoginTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Bundle doInBackground(String... params) {
        try {
            return AccountManager.getInstance(context).getAuthTokenBundle(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bundle result) {
        boolean success = result != null && result.getBoolean("booleanResult");
        if (result != null && result.containsKey("intent")) {
            context.startActivity(result.getParcelable("intent"));
        }
        if (callback != null) {
            callback.onResult(success);
        }
    }
}
