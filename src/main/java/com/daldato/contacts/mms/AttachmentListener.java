package com.daldato.contacts.mms;

public interface AttachmentListener {
  void onPrepared(MessageListAdapter2 owner);

  void onFinished(MessageListAdapter2 owner);

}
