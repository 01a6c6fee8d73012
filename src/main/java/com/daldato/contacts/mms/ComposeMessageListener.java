/*
 * Attachment callback for the compose screen. The prepared step flags that messages should be
 * marked read, and the finished step restarts the message query.
 */
package com.daldato.contacts.mms;

class ComposeMessageListener implements AttachmentListener {
  final ComposeMessageActivity activity;

  ComposeMessageListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPrepared(MessageListAdapter owner) {
    activity.pendingMarkAsRead = true;
  }

  @Override
  public void onFinished(MessageListAdapter owner) {
    activity.startMessageQuery();
  }

}
