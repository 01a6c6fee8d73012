/*
 * Handles a choice in the capture dialog. Item 0 launches the camera for a still image with
 * request code 11, and item 1 hands off to MessageUtils for video with code 10. The different
 * codes let the activity's onActivityResult tell the two results apart.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class AttachPickerListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;
    
    AttachPickerListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Set before the switch, so it is true even when an out-of-range position launches
        // nothing.
        activity.waitingForResult = true;
        switch (which) {
            case 0:
                // If starting the camera throws, for example because no app handles the intent,
                // the exception is only printed and the dialog stays dismissed.
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    activity.startActivityForResult(intent, 11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
    
            case 1:
                MessageUtils.captureVideo(activity, 10);
                break;
    
            default:
                break;
        }
    }
}
