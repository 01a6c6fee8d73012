package com.daldato.contacts;

import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.View;

import com.daldato.contacts.model.EntityDelta.ValuesDelta;
import com.daldato.contacts.util.SimCardUtils;

/**
 * The contact photo choices of EditContactActivity: 0 takes a photo (then crops it), 1 picks a
 * picture, 2 removes the photo (its row is left without bytes, which saveContact deletes).
 */
class PhotoOptionsListener implements DialogInterface.OnClickListener {

    final EditContactActivity activity;

    PhotoOptionsListener(EditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                activity.photoFile = SimCardUtils.newPhotoFile();
                SimCardUtils.startCapture(activity, activity.photoFile, 14314);
                break;
            case 1:
                SimCardUtils.startPick(activity, 44132);
                break;
            case 2:
                ValuesDelta photo = activity.entitySet.get(0).getMimeEntries(Photo.CONTENT_ITEM_TYPE).get(0);
                photo.put(Photo.PHOTO, (byte[]) null);
                activity.recommendId = -1;
                activity.refreshFields();
                activity.photoHintView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
