/*
 * Handles two messages for a ProgressBase owner: what 1 carries a LoadRequest, publishes its
 * progress and reposts the advanced request on the owner's handler after its delay; what 2 passes
 * arg1 and arg2 to setFlags as two booleans.
 */
package com.daldato.contacts.model;

import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {

    final ProgressBase owner;

    LoaderHandler(ProgressBase owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {

        LoadRequest request;

        switch(msg.what) {
        case 1:
            // Publish progress and schedule the next step
            if (!owner.done) {
                request = (LoadRequest) msg.obj;
                if (request != null) {
                    if (request.attempt >= owner.max) {
                        owner.publishProgress(request.attempt, request.low, request.high);
                        
                        request = request.advance();
                        
                        // Ends the chain after generation 200, so a chain starting at generation 0
                        // publishes at most 201 updates; it also ends once owner.done is set or
                        // attempt is below owner.max.
                        if (request.generation <= 200) {
                            Message next = Message.obtain(owner.handler, 1, request);
                            owner.handler.sendMessageDelayed(next, request.delay);
                        }
                    }
                }
            }
            break;
            
        case 2:
            owner.setFlags(msg.arg1 != 0, msg.arg2 != 0);
            break;
        }
    }
    
}
