/*
 * Maps a click in the photo options dialog to an action by looking up the option key at the
 * clicked index: take a photo, pick a picture or remove the photo, each carried out through
 * PickPhotoActivity.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.content.DialogInterface;

import com.daldato.contacts.matchv2.CardConstants;
import com.daldato.contacts.model.PersonalCardData;
import com.daldato.contacts.util.SimCardUtils;

import java.util.ArrayList;

class PickPhotoDialogListener implements DialogInterface.OnClickListener {
    final PickPhotoActivity activity;
    final ArrayList options;

    PickPhotoDialogListener(PickPhotoActivity activity, ArrayList list) {
        this.activity = activity;
        this.options = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // options must hold the key strings in dialog order; an unknown key matches no branch and
        // does nothing.
        String opt = (String) options.get(which);
        if ("take_photo".equals(opt)) {
            activity.photoFile = SimCardUtils.newPhotoFile();
            SimCardUtils.startCapture(activity, activity.photoFile, 14314);

        } else if ("pick_picture".equals(opt)) {
            SimCardUtils.startPick(activity, 44132);

        } else if ("remove_photo".equals(opt)) {
            // 如果是名片才作处理
            if (CardConstants.isCardId(activity.identify)) {
                PersonalCardData pd = PersonalCardData.readFromFile();
                pd.removeKeyValue("photo");
                pd.writeToFile();
            }
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
