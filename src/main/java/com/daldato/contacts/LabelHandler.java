/*
 * Hides the floating location label when its delayed message 1000 arrives; any other message code
 * is ignored.
 */
package com.daldato.contacts;

import android.os.Handler;
import android.os.Message;

class LabelHandler extends Handler {

    final LocationLabelManager mgr;
    
    LabelHandler(LocationLabelManager mgr) {
        this.mgr = mgr;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                mgr.hideLabel();
                break;
        }
    }
}
