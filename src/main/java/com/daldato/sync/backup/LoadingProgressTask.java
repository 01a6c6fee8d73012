/*
 * Animation ticker for one slot: every 100 ms, while the fragment's operating flag for that slot
 * stays true, it posts message 10003 with the slot and a frame number.
 */
package com.daldato.sync.backup;

import android.os.AsyncTask;
import android.os.Message;

public class LoadingProgressTask extends AsyncTask<Void, Void, Void> {

    final LocalAndServerDataFragment fragment;

    int percent;

    int slot;

    public LoadingProgressTask(LocalAndServerDataFragment fragment, int slot, int percent) {
        this.fragment = fragment;
        this.slot = slot;
        this.percent = percent;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadInBackground(params);
    }

    protected Void loadInBackground(Void... params) {
        int k = 0;
        while (fragment.operating[slot]) {
            Message msg = new Message();
            msg.what = 10003;
            msg.arg1 = slot;
            // The frame cycles 1, 2, 3, or 4, 5, 6 when percent is over 100; for example, k = 4
            // gives 4 % 3 = 1, so the frame is 2 or 5.
            msg.arg2 = k % 3;
            if (percent > 100) {
                msg.arg2 += 4;
            } else {
                msg.arg2 += 1;
            }
            k ++;
            fragment.handler.sendMessage(msg);
            // An interruption is logged and the loop goes on; only the operating flag ends it.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
