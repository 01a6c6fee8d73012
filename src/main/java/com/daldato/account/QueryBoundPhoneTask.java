/*
 * In the background, looks up the phone bound to an account and whether this SIM is bound. On the
 * main thread it then moves the manager to a status for the outcome: 4 when bound data was found,
 * 3 when no number is bound, 1 on a server error.
 */
package com.daldato.account;

import android.text.TextUtils;
import android.util.Log;

import com.api.ApiException;

class QueryBoundPhoneTask extends AccountTask {
    private final BindPhoneManager manager;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes those writes visible on
     * the main thread.
     */
    boolean bound;
    String boundPhone;

    public QueryBoundPhoneTask(BindPhoneManager manager, String accountName) {
        super(manager, accountName);
        this.manager = manager;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Log.d("BindPhoneManager", "Task starts.....");
        int acId = 0;
        try {
            boundPhone = BindPhoneManager.fetchPhoneNumber(manager.context, accountName);
            if (TextUtils.isEmpty(boundPhone)) {
                Log.d("BindPhoneManager", "Found that no binded phone....");
                // With no bound number checkBindPhone is skipped and 556 maps to status 3.
                acId = 556;
            } else {
                bound = manager.checkBindPhone();
            }
        } catch (ApiException e) {
            e.printStackTrace();
            acId = 569;
        }
        return acId;
    }

    @Override
    protected void onPostExecute(Integer acId) {
        if (!isCancelledOrCurrent()) return;
        switch (acId) {
        case 0:
            // Manager fields change only for code 0, before the status moves to 4.
            manager.bindedPhone = boundPhone;
            manager.thisSimBinded = bound;
            manager.updateStatus(4);
            break;
        case 556:
            manager.updateStatus(3);
            break;
        case 569:
            manager.updateStatus(1);
            break;
        default:
            manager.callbackHandler.handleReturnCode(acId);
        }
    }
}
