/*
 * Handler that turns message 3333 into a request for the settings activity to show its dialog 10.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class ContactsSettingsUiHandler extends Handler {
    final ContactsSettingsActivity activity;
    private Activity host;

    /**
     * super() ties the handler to the calling thread's looper, so it must be built on a thread
     * that has one, such as the main thread.
     */
    public ContactsSettingsUiHandler( final ContactsSettingsActivity activity, Activity host ) {
        super();
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void handleMessage( Message msg ) {
        // Only message 3333 has an effect, showing dialog 10; every other message is dropped.
        switch (msg.what) {
            case 3333:
                activity.showDialog(10);
                break;
            default:
                break;
        }
    }
}
