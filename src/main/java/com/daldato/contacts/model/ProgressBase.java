/*
 * Base for progress reporting: reportProgress and finish post messages with what 1 and 2 to a
 * LoaderHandler built with this object, while publishProgress calls onProgress directly on the
 * calling thread; max keeps the highest sequence or work value seen.
 */
package com.daldato.contacts.model;

import android.os.Handler;
import android.os.Message;

public abstract class ProgressBase {

    int max = -1;
    private boolean cancelled = false;
    boolean done = false;
    private boolean finished = false;
    Handler handler = new LoaderHandler(this);

    protected void reportProgress(long delay, int workToBeDone) {
        if (workToBeDone > max)
            max = workToBeDone;
        LoadRequest t = new LoadRequest(delay, 0, 0x64, workToBeDone);
        Message msg = Message.obtain(handler, 1, t);
        handler.sendMessage(msg);
    }

    public void finish(boolean wasSuccessful) {
        done = true;
        // arg1 carries the success flag and arg2 the finished flag, which only cancel() sets, so
        // cancel() followed by finish(true) posts 1 and 1.
        Message msg = Message.obtain(handler, 2, wasSuccessful ? 1 : 0, finished ? 1 : 0);
        handler.sendMessage(msg);
    }

    protected void publishProgress(int seqNo, int progress, int quota) {
        if (seqNo > max)
            max = seqNo;
        onProgress(seqNo, progress, quota);
    }

    public void cancel() {
        done = true;
        finished = true;
    }

    /**
     * Runs on the handler's thread once finish() was posted.
     */
    void setFlags(boolean success, boolean cancelled) {
        // The argument order flips here, because onComplete takes the cancelled flag first.
        onComplete(cancelled, success);
    }

    public boolean isDone() {
        return done;
    }

    public abstract void onComplete(boolean cancelled, boolean finished);

    protected abstract void onProgress(int seqNo, int progress, int quota);
}
