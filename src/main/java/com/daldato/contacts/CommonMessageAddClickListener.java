package com.daldato.contacts;

import android.view.View;

/**
 * Opens the dialog that adds a common message.
 */
class CommonMessageAddClickListener implements View.OnClickListener {
    final EditCommonMessageActivity activity;

    CommonMessageAddClickListener(EditCommonMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMessageDialog(2000);
    }
}
