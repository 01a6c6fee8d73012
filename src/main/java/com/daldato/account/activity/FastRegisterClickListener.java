package com.daldato.account.activity;

import android.view.View;

class FastRegisterClickListener implements View.OnClickListener {
    final FastRegisterActivity activity;

    FastRegisterClickListener(final FastRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goToVerifyPhone();
    }
}
