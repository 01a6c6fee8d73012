/*
 * Imports the vCard at the item's URI when the dialog's confirm button is pressed. It uses the
 * activity reached through the parent MmsItemClickListener and the mms package's MessageUtils.
 */
package com.daldato.contacts.mms.ui;

import android.content.DialogInterface;

import com.daldato.contacts.mms.MessageUtils;
import com.daldato.contacts.mms.model.MediaModel;

class ImportClickListener implements DialogInterface.OnClickListener {
    final MediaModel item;
    final MmsItemClickListener parent;

    ImportClickListener(MmsItemClickListener parent, MediaModel item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MessageUtils.importVcard(this.parent.activity, this.item.getUri());
    }
}
