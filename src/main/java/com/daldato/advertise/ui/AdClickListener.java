/*
 * Forwards every click on the view it is attached to straight to the activity's handleClick,
 * passing on neither the view nor any event data.
 */
package com.daldato.advertise.ui;

import android.view.View;

class AdClickListener implements View.OnClickListener {

    final ADMainActivity activity;

    AdClickListener(ADMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick();
    }
}
