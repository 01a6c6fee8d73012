/*
 * Click handler that, when clicked, starts EditCommonMessageActivity from the compose activity it
 * was built with, opening the screen for editing common messages.
 */
package com.daldato.contacts.mms;

import android.content.Intent;
import android.view.View;

import com.daldato.contacts.EditCommonMessageActivity;

class CommonMessageEditClickListener implements View.OnClickListener {
    final ComposeMessageActivity activity;

    CommonMessageEditClickListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, EditCommonMessageActivity.class));
    }
}
