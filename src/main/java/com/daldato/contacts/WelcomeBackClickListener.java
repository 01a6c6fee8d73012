/*
 * Routes a click on its view to the welcome activity's back handling, so the view acts like the
 * back key.
 */
package com.daldato.contacts;

import android.view.View;

class WelcomeBackClickListener implements View.OnClickListener {
    final WelcomeActivity activity;

    WelcomeBackClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
