/*
 * Handles a confirmation dialog's click by asking MessageUtils to set the message's status to 129
 * with a DeferredSendRunnable built from this listener, then dismisses the dialog.
 */
package com.daldato.contacts.mms;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    protected final Context context;
    protected boolean enabled;
    protected final long messageId;
    protected final AsyncQueryHandler queryHandler;
    
    /**
     * The context, message id and handler are fixed at construction, and every click reuses them.
     */
    public ConfirmClickListener(final Context context, final long messageId, final AsyncQueryHandler queryHandler) {
        this.context = context;
        this.messageId = messageId;
        this.queryHandler = queryHandler;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        MessageUtils.updateMessageStatus(this.context, this.messageId, 129, new DeferredSendRunnable(this));
        dialogInterface.dismiss();
    }
    
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
