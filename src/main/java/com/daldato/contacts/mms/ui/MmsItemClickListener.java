/*
 * Acts on a tap on one attachment in MmsShowActivity's list. Images are saved in the background,
 * audio and video open in an outside viewer, and vCards ask for confirmation before import. Other
 * non-text kinds show the activity's dialog 1.
 */
package com.daldato.contacts.mms.ui;

import android.view.View;
import android.widget.AdapterView;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.model.MediaModel;
import com.daldato.contacts.widget.AlertDialog;

/**
 * Text items do nothing. The item cast assumes the adapter holds MediaModel objects.
 */
class MmsItemClickListener implements AdapterView.OnItemClickListener {
    final MmsShowActivity activity;

    MmsItemClickListener(MmsShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        MediaModel item = (MediaModel) parent.getItemAtPosition(position);
        if (!item.isText()) {
            if (item.isImage()) {
                // The static imageSaving flag is raised before saveImageAsync is called, so it is
                // already set when the save starts.
                MmsShowActivity.imageSaving = true;
                this.activity.saveImageAsync(item);
            } else if (item.isAudio()) {
                MessageUtils.openMessageAttachment(this.activity, item);
            } else if (item.isVideo()) {
                MessageUtils.openMessageAttachment(this.activity, item);
            } else if (item.isVcard()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(this.activity.getString(R.string.title_hint));
                builder.setMessage(this.activity.getString(R.string.import_from_vcard));
                // Confirming imports the vCard through ImportClickListener; cancel only dismisses.
                builder.setPositiveButton(R.string.ok, new ImportClickListener(this, item));
                builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
                builder.create().show();
            } else {
                this.activity.showDialog(1);
            }
        }
    }
}
