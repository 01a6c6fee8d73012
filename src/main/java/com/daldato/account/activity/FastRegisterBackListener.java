/*
 * Back button of the fast-registration screen: a click hands over to goToVerifyPhone, and the
 * listener keeps no state.
 */
package com.daldato.account.activity;

import android.view.View;

class FastRegisterBackListener implements View.OnClickListener {
    final FastRegisterActivity activity;

    FastRegisterBackListener(final FastRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goToVerifyPhone();
    }
}
