package com.daldato.contacts.mms;

/**
 * Passes attachment progress from the adapter on to the compose activity.
 */
class ComposeMessageListener implements AttachmentListener {
  final ComposeMessageActivity activity;

  ComposeMessageListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPrepared(MessageListAdapter2 owner) {
    activity.attachmentPrepared = true;
  }

  @Override
  public void onFinished(MessageListAdapter2 owner) {
    activity.onAttachmentFinished();
  }

}
