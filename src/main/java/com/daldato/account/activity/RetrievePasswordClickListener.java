package com.daldato.account.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RetrievePasswordClickListener implements View.OnClickListener {

    final RetrievePasswordActivity activity;

    RetrievePasswordClickListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.recoverCodeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // A null or empty account name starts nothing and shows no message. The query task is
        // stored in queryPhoneTask.
        if (activity.accountName != null && activity.accountName.length() > 0) {
            activity.queryPhoneTask = new QueryBindedPhoneTask(activity).execute(activity.accountName);
        }
    }

}
