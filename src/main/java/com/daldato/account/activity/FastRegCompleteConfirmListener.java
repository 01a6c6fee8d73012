package com.daldato.account.activity;

import android.view.View;

class FastRegCompleteConfirmListener implements View.OnClickListener {

    final FastRegCompleteActivity activity;

    FastRegCompleteConfirmListener(FastRegCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same action as FastRegCompleteBackListener; confirm also just calls returnResult.
        activity.returnResult();
    }
}
