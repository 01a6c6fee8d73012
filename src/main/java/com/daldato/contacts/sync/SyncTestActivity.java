package com.daldato.contacts.sync;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The sync test screen that the dial code *#7962# opens (DialCodeHandler): the counts of the sync
 * client's requests (HttpUtil.stats).
 */
public class SyncTestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyncStats stats = HttpUtil.stats;
        TextView text = new TextView(this);
        text.setText("GET " + stats.getCount + ", failed " + stats.getFailCount + "\nPOST " + stats.postCount
                + ", failed " + stats.postFailCount + "\nreceived " + stats.bytesReceived + " B, sent "
                + stats.postBytes + " B, not sent " + stats.postFailBytes + " B");
        setContentView(text);
    }
}
