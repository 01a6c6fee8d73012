package com.daldato.contacts.model;

import android.os.Handler;
import android.os.Message;

/**
 * Tags progress with a sequence number. Each setTag starts a new sequence, and only reports from
 * the current one reach the listener.
 */
public class ProgressReporter extends ProgressBase {

    private int sequence = 0;
    private String tag = "";
    private ResultListener listener;
    private Handler progressHandler = new ProgressHandler(this);

    /**
     * Posts a message that is delivered to handleProgress on the handler's thread.
     *
     * @param what handler passthru message.what
     * @param arg1 handler passthru message.arg1
     * @param arg2 handler passthru message.arg2
     */
    public void postProgress(int what, int arg1, int arg2) {
        // Delivered on the thread whose looper built progressHandler, which is the thread that created
        // this reporter.
        progressHandler.sendMessage(Message.obtain(progressHandler, what, arg1, arg2));
    }

    /**
     * Subclasses may override this to handle their own type of progress.
     *
     * @param what handler passthru message.what
     * @param arg1 handler passthru message.arg1
     * @param arg2 handler passthru message.arg2
     */
    protected void handleProgress(int what, int arg1, int arg2) {

    }

    @Override
    protected final void onProgress(int seqNo, int progress, int quota) {

          // Progress published under an older sequence is dropped.
          if (seqNo == sequence) {
              if (listener != null)
                  listener.onProgress(progress, quota, tag);
          }
    }

    public void setTag(String tag, boolean update) {

        this.tag = tag;
        // Bumping the sequence invalidates progress still in flight for the previous tag.
        ++sequence;
        if (update) {
            reportProgress(0x64, sequence);
        }
    }

    public void advance(int progress, int quota) {

          publishProgress(sequence, progress, quota);
    }

    public void setListener(ResultListener listener) {

        this.listener = listener;
    }

    @Override
    public void onComplete(boolean cancelled, boolean finished) {

        if (listener != null)
            listener.onComplete(cancelled, finished);
    }
}
