/*
 * Click handler that shows a dialog titled with the phone number and listing the
 * add-to-new-contact and append-to-contact strings. An AttachmentDialogListener given this
 * listener handles the choice.
 */
package com.daldato.contacts.mms;

import android.view.View;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.AlertDialog;

class NumberMenuClickListener implements View.OnClickListener {
  final String number;
  final ComposeMessageActivity activity;

  NumberMenuClickListener(ComposeMessageActivity activity, String number) {
    this.activity = activity;
    this.number = number;
  }

  @Override
  public void onClick(View v) {
    CharSequence[] menuItems = new CharSequence[] {
        activity.getText(R.string.menu_add_to_new_contact),
        activity.getText(R.string.menu_append_to_contact)};
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    builder.setTitle(number);
    builder.setItems(menuItems, new AttachmentDialogListener(this));
    builder.show();
  }
}
