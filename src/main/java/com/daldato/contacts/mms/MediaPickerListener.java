/*
 * Handles a second attachment dialog. Item 0 opens an audio picker with request code 17, item 1
 * asks the activity to pick from contacts with 2003, and any other position only dismisses.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

class MediaPickerListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;
    
    MediaPickerListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();            
        // Raised before the switch, so it stays true even when the chosen position launches
        // nothing.
        activity.waitingForResult = true;
        switch (which) {
            case 0:
                // A failure starting the audio picker is printed and swallowed, and
                // waitingForResult is left true.
                try {
                    MessageUtils.selectAudio(activity, 17);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
    
            case 1:
                activity.pickFromContacts(2003);
                break;
    
            default:
                break;
        }
    }
}
