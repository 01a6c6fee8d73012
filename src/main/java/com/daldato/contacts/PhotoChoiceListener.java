/*
 * Handles the photo source dialog: item 0 takes a picture into a new file, item 1 picks an
 * existing image and item 2 opens HeaderPhotoMainActivity. Each choice starts an activity for
 * result with its own request code, 14314, 44132 or 1233, after the dialog is closed.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import com.daldato.contacts.header.HeaderPhotoMainActivity;
import com.daldato.contacts.util.SimCardUtils;

class PhotoChoiceListener implements DialogInterface.OnClickListener {

    final ViewContactActivity activity;

    PhotoChoiceListener(ViewContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        switch (which) {
        case 0:

            // The file is kept on the activity, so it is still known when the capture result comes
            // back.
            activity.photoFile = SimCardUtils.newPhotoFile();
            SimCardUtils.startCapture(activity, activity.photoFile,
                    14314);
            break;

        case 1:

            SimCardUtils.startPick(activity, 44132);
            break;

        case 2:

            Intent i = new Intent(activity, HeaderPhotoMainActivity.class);
            activity.startActivityForResult(i,
                    1233);
            break;
        }

    }

}
