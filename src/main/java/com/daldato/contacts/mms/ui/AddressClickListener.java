/*
 * Opens a dialog, titled with the given title, that offers two choices when the bound view is
 * clicked: add to a new contact or append to an existing contact.
 */
package com.daldato.contacts.mms.ui;

import android.view.View;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.AlertDialog;

class AddressClickListener implements View.OnClickListener {
    final NewMessageActivity activity;
    final String title;

    AddressClickListener(NewMessageActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        CharSequence[] items = new CharSequence[]{this.activity.getText(R.string.menu_add_to_new_contact), this.activity.getText(R.string.menu_append_to_contact)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.title);
        // Index 0 is the new-contact item and index 1 the append item. The option listener gets
        // this object so it can reach the activity and the title.
        builder.setItems(items, new AddressOptionClickListener(this));
        builder.show();
    }
}
