package com.daldato.contacts.mms.ui;

import android.content.DialogInterface;

import com.daldato.contacts.mms.MmsApi;
import com.daldato.contacts.mms.model.MessageItem;

/**
 * Imports the vcard at the item's URI when the confirm button is pressed.
 */
class ImportClickListener implements DialogInterface.OnClickListener {
    final MessageItem item;
    final MmsItemClickListener parent;

    ImportClickListener(MmsItemClickListener parent, MessageItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MmsApi.importVcard(this.parent.activity, this.item.getUri());
    }
}
