/*
 * Context-menu handler that copies the stored text to the clipboard when the item id is 28. Every
 * item, matched or not, is reported as handled by returning true.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.MenuItem;

class ClipboardMenuListener implements MenuItem.OnMenuItemClickListener {
  final MessageListAdapter owner;
  final String text;

  ClipboardMenuListener(MessageListAdapter owner, String text) {
    this.owner = owner;
    this.text = text;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {

    case 28: {
      ClipboardManager clipboard =
        (ClipboardManager) owner.context.getSystemService(Context.CLIPBOARD_SERVICE);
      clipboard.setText(text);
      break;
    }

    default:
      break;
    }

    return true;
  }
}
