/*
 * Dialog button listener that resumes the fragment's shake detection, whichever button was
 * pressed.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class PersonalCardConfirmListener implements DialogInterface.OnClickListener {
    final PersonalCardFragment fragment;

    PersonalCardConfirmListener(PersonalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.resumeShakeDetection();
    }
}
