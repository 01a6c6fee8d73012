/*
 * Acts on the personal card edit screen's photo menu: item 0 captures a new photo with request
 * code 1, item 1 picks from the gallery with request code 2, and item 2 drops the card's photo
 * entry and reloads the avatar.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

import com.daldato.contacts.util.SimCardUtils;

/**
 * 照片操作对话框，点击选项后所触发的事件
 */
class PersonalCardPhotoDialogListener implements DialogInterface.OnClickListener {
    final PersonalCardEditActivity activity;

    PersonalCardPhotoDialogListener(PersonalCardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
        case 0:
            // take photo
            activity.photoFile = SimCardUtils.newPhotoFile();
            SimCardUtils.startCapture(activity, activity.photoFile, 1);
            break;
        case 1:
            // choose from gallery
            SimCardUtils.startPick(activity, 2);
            break;
        case 2:
            // remove photo
            activity.cardData.removeKeyValue("photo");
            activity.loadAvatar();
            break;
        default:
            break;
        }
    }
}
