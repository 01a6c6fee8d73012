/*
 * Handler whose only code, 0, copies the recipient numbers from the container into the activity.
 * It then shows their count followed by "人" on the view-recipients button and clears the
 * suggestion list by dropping its cursor.
 */
package com.daldato.contacts.mms;

import android.os.Handler;
import android.os.Message;

import java.util.List;

@SuppressWarnings(value={"unchecked"})
class ContactListHandler extends Handler {
  final ComposeMessageActivity activity;

  ContactListHandler(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
    case 0:
      List mobileNumbers = activity.recipientsContainer.getRecipientNumbers();
      activity.setRecipientNumbers(mobileNumbers);
      activity.viewRecipientsButton.setText(String.valueOf(mobileNumbers.size()) + "人");
      activity.suggestionAdapter.changeCursor(null);
      break;
    }
  }
}
