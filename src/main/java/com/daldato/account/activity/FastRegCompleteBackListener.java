package com.daldato.account.activity;

import android.view.View;

class FastRegCompleteBackListener implements View.OnClickListener {

    final FastRegCompleteActivity activity;

    FastRegCompleteBackListener(FastRegCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does the same as the confirm listener: both call returnResult.
        activity.returnResult();
    }

}
