/*
 * Click handler for a contact attachment. When the contact has a photo, it opens that contact's
 * view with request code 120, so the result returns to the compose screen. Otherwise it asks the
 * screen to refresh its header photo with false.
 */
package com.daldato.contacts.mms;

import android.content.Intent;
import android.view.View;

import com.daldato.contacts.util.IntentHelper;

class AttachmentClickListener implements View.OnClickListener {
  final ContactInfo attachment;
  final ComposeMessageActivity activity;

  AttachmentClickListener(ComposeMessageActivity activity, ContactInfo attachment) {
    this.activity = activity;
    this.attachment = attachment;
  }

  @Override
  public void onClick(View v) {
    if (attachment.hasPhoto()) {
      /* Jump to Contact application */
      Intent intent = IntentHelper.viewContactIntent(
          activity, attachment.getContactId());
      activity.startActivityForResult(intent, 120);
    } else {
      activity.refreshHeaderPhoto(false);
    }
  }
}
