/*
 * Saves the held bitmap through MmsShowActivity.saveImage, named by the numeric id at the end of
 * the message URI. A URI ending in /42 saves under "42". A URI without a numeric id is printed and
 * nothing is saved.
 */
package com.daldato.contacts.mms.ui;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.view.View;

import com.daldato.contacts.mms.model.MediaModel;

class SaveImageClickListener implements View.OnClickListener {
    final Bitmap bitmap;
    final MmsShowActivity activity;
    final MediaModel message;

    SaveImageClickListener(MmsShowActivity activity, MediaModel message, Bitmap bitmap) {
        this.activity = activity;
        this.message = message;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        try {
            // ContentUris.parseId throws if the URI's last segment is not numeric.
            this.activity.saveImage("" + ContentUris.parseId(this.message.getUri()), this.bitmap);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
