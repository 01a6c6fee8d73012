/*
 * Carries out the deletion described by a ConfirmClickListener. A messageId of -1 deletes
 * everything and refreshes the whole draft cache. Any other id deletes that single id and clears
 * only its draft flag.
 */
package com.daldato.contacts.mms;

class DeferredSendRunnable implements Runnable {
    final ConfirmClickListener request;
    
    DeferredSendRunnable(ConfirmClickListener request) {
        this.request = request;
    }

    @Override
    public void run() {
        if (request.messageId == -1L) {
            // Both branches pass token 1801 to the same query handler, so its completion callback
            // sees one token either way.
            Conversation
                .startDeleteAll(request.queryHandler, 1801,
                    request.enabled);
            DraftCache.getInstance().refresh();
        } else {
            Conversation
                .startDelete(request.queryHandler, 1801,
                    request.enabled, request.messageId);
            DraftCache.getInstance().setDraftState(request.messageId, false);
        }        
    }
}
