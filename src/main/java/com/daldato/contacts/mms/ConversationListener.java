/*
 * Callback with an open step and a close step, each given a MessageListAdapter.
 */
package com.daldato.contacts.mms;

public interface ConversationListener {
  public void onOpen(MessageListAdapter owner);

  public void onClose(MessageListAdapter owner);
}
