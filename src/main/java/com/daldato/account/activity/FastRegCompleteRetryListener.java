package com.daldato.account.activity;

import android.view.View;

class FastRegCompleteRetryListener implements View.OnClickListener {

    final FastRegCompleteActivity activity;

    FastRegCompleteRetryListener(FastRegCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same action as FastRegCompleteClickListener; retry also just calls returnResult.
        activity.returnResult();
    }
}
