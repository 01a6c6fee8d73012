/*
 * Callback with a prepared step and a finished step, each given a MessageListAdapter.
 */
package com.daldato.contacts.mms;

public interface AttachmentListener {
  void onPrepared(MessageListAdapter owner);

  void onFinished(MessageListAdapter owner);

}
