/*
 * Click handler bound to one message item; a click passes that item to the adapter's
 * performItemAction.
 */
package com.daldato.contacts.mms;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
  final MessageListAdapter owner;
  final MessageItem item;

  ItemActionClickListener(MessageListAdapter owner, MessageItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    owner.performItemAction(item);
  }

}
