/*
 * Restores the account session in the background and reports the outcome. doInBackground returns
 * restoreSession()'s result and treats any of the four caught exceptions as false. onPostExecute
 * passes the result to the listener. If it failed and retryOnFailure is set, the task then starts
 * an AccountChooserTask when the network is available, or shows the network hint otherwise.
 */
package com.daldato.contacts;

import android.content.Context;
import android.os.AsyncTask;

import com.daldato.account.AccountManager;
import com.daldato.contacts.util.ConnectionUtils;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

/**
 * 同步账号信息
 */
class SyncAccountTask extends AsyncTask<Void, Void, Boolean> {

    private boolean retryOnFailure;
    private ResultCallback listener;

    /**
     * 账号接口
     */
    private AccountManager accountManager;
    private Context context;

    public SyncAccountTask(Context context, boolean retryOnFailure, ResultCallback listener) {
        this.context = context;
        this.accountManager = AccountManager.getInstance(context);
        this.retryOnFailure = retryOnFailure;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Starts as false so a caught exception yields false.
        Boolean result = false;
        try {
            result = accountManager.restoreSession();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (com.api.ApiException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        //通知上层同步结果
        onSyncResult(succeeded);
    }

    protected void onSyncResult(Boolean result) {
        // The listener hears this result before any retry starts, and the same listener is passed
        // on to AccountChooserTask.
        if (listener != null) {
            listener.onResult(result);
        }
        if (result == false && retryOnFailure) {

            if (com.daldato.contacts.util.ConnectionUtils.isNetworkAvailable(context)) {
                AccountChooserTask task = new AccountChooserTask(context, listener);
                task.execute(new Void[0]);
            } else {
                ConnectionUtils.showNetworkHint(context);
            }
        }
    }
}
